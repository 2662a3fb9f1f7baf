/*
 * Shows one day of a stretching plan: a screen that lists fifteen exercises, each with a name, an
 * animated GIF read from the app's assets and a fixed series time, plus a ten-second countdown
 * that leads into the routine. onCreate fills the public static fields with the day's texts, asset
 * names and video references, binds them to the layout and wires every button. The private start
 * method runs the countdown, and when it ends it opens ActivityFrags and calls finishAffinity,
 * which finishes this activity and those below it in the task that share its affinity. The flags
 * isPaused and isCanceled are shared by the click handlers, the lifecycle callbacks and the timer:
 * setting either one makes the running timer cancel itself on its next tick. timeRemaining keeps
 * the leftover time, so a later start continues from where the countdown stopped. The inner
 * DialogInfo class shows a bottom sheet built from the same static day data.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16;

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
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for day 16 of plan 2; all of its state lives in the fields below, and onCreate must
 * finish before any button can call start.
 */
public class Dia16 extends AppCompatActivity {

    /**
     * Created and initialized in onCreate, then used to queue spoken cues when the "voz"
     * preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences. They are read with default true for the "voz" (speech) and
     * "pito" (whistle) keys, so both cues play until the user turns them off.
     */
    private SharedPreferences sharedPref;
    /**
     * Countdown bar. Each tick sets its progress to the remaining milliseconds divided by 100.
     */
    private ProgressBar progressBar;
    /**
     * Shows the remaining whole seconds of the countdown.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first tick clears it.
     */
    private TextView textView2;
    /**
     * Set by pause, info, edit, the exercise rows and onPause. The running timer checks it on
     * every tick and in onFinish, and cancels or skips the launch when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves through an exercise row or the back action; it stops the timer the
     * same way isPaused does. start clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left on the countdown, starting at 10000 (ten seconds). Each tick
     * overwrites it, so after a pause at 6200 ms the next start builds a new 6200 ms timer instead
     * of restarting from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * The timer that is currently running, or null before the first start. start cancels the old
     * one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was actively running; onResume reads it, clears it and
     * restarts the countdown.
     */
    private boolean resumeCountdown = false;

    /**
     * Day data kept in static fields, so the values belong to the class rather than to one
     * instance and are visible outside it. Each onCreate overwrites them with day 16's values.
     * timeSerie and timePause are shown as literal text in seconds.
     */
    public static String timeSerie, nDia, timePause;
    /**
     * Video references for the fifteen exercises, taken from constants in Videos and passed on as
     * the "video" extra when a row is tapped.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * String and drawable resource IDs, not text. They are shown through setText(int) and
     * setImageResource, which look up the resource, so they must stay valid R IDs.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    /**
     * Localized exercise names, read from string resources in onCreate. The first one is also
     * spoken when the countdown finishes.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Localized descriptions, passed as the "desc" extra to the detail screen.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,  desc11, desc12, desc13, desc14, desc15;
    /**
     * Asset file names of the animated GIFs, opened through getAssets() and also passed as the
     * "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    // ---------------------------------------------------------------------------------------------
    // ON CREATE
    // ---------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the whole screen in order: day information, series times, exercise data, GIF
        // loading, row listeners, countdown views, speech and buttons. Every static field is
        // assigned before any listener that reads it can run.
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // -------------------------------------------------------------------------------------------
        // INFORMACION RUTINA
        // ------------------------------------------------------------------------------------------

        nDia = "16";
        // The static int textDia holds a string resource ID. Further down, a local TextView with
        // the same name hides it for the rest of onCreate, so any later use of textDia in this
        // method refers to the view.
        textDia = R.string.dia16;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        // Fills the header with the background image, the routine title and the description from
        // the IDs set above.
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView rutina = findViewById(R.id.titulo);
        rutina.setText(textRutina);
        TextView descripcion = findViewById(R.id.desc);
        descripcion.setText(textDesc);
        // nDia is a String, so the day number is shown as literal text "16" and not looked up as a
        // resource.
        final TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // -------------------------------------------------------------------------------------------
        // TIEMPO SERIES
        // ------------------------------------------------------------------------------------------

        timeSerie = "30";
        // Rest time in seconds. It appears only in the info dialog and does not drive any timer
        // shown here.
        timePause = "15";

        // -------------------------------------------------------------------------------------------
        // NOMBRE EJERCICIO
        // ------------------------------------------------------------------------------------------

        ejercicio01 = getResources().getString(R.string.est_54);
        // Each exercise slot gets four matching values, its name, description, GIF asset and
        // video, with the same number suffix. The rows and detail intents below pair them by that
        // suffix, so a change to one exercise must change all four lines of that slot.
        desc01 = getResources().getString(R.string.Desc_est_54);
        gif01= "est_54.gif";
        video01= Videos.est_54;
        ejercicio02 = getResources().getString(R.string.est_58);
        desc02 = getResources().getString(R.string.Desc_est_58);
        gif02= "est_58.gif";
        video02= Videos.est_58;
        ejercicio03 = getResources().getString(R.string.est_59);
        desc03 = getResources().getString(R.string.Desc_est_59);
        gif03= "est_59.gif";
        video03= Videos.est_59;
        ejercicio04 = getResources().getString(R.string.est_30);
        desc04 = getResources().getString(R.string.Desc_est_30);
        gif04= "est_30.gif";
        video04= Videos.est_30;
        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05= "est_61.gif";
        video05= Videos.est_61;
        ejercicio06 = getResources().getString(R.string.est_62);
        desc06 = getResources().getString(R.string.Desc_est_62);
        gif06= "est_62.gif";
        video06= Videos.est_62;
        ejercicio07 = getResources().getString(R.string.est_64);
        desc07 = getResources().getString(R.string.Desc_est_64);
        gif07= "est_64.gif";
        video07= Videos.est_64;
        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08= "est_65.gif";
        video08= Videos.est_65;
        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09= "est_66.gif";
        video09= Videos.est_66;
        ejercicio10 = getResources().getString(R.string.est_69);
        desc10 = getResources().getString(R.string.Desc_est_69);
        gif10= "est_69.gif";
        video10= Videos.est_69;
        ejercicio11 = getResources().getString(R.string.est_75);
        desc11 = getResources().getString(R.string.Desc_est_75);
        gif11= "est_75.gif";
        video11= Videos.est_75;
        ejercicio12 = getResources().getString(R.string.est_76);
        desc12 = getResources().getString(R.string.Desc_est_76);
        gif12= "est_76.gif";
        video12= Videos.est_76;
        ejercicio13 = getResources().getString(R.string.est_77);
        desc13 = getResources().getString(R.string.Desc_est_77);
        gif13= "est_77.gif";
        video13= Videos.est_77;
        ejercicio14 = getResources().getString(R.string.est_78);
        desc14 = getResources().getString(R.string.Desc_est_78);
        gif14= "est_78.gif";
        video14= Videos.est_78;
        ejercicio15 = getResources().getString(R.string.est_79);
        desc15 = getResources().getString(R.string.Desc_est_79);
        gif15= "est_79.gif";
        video15= Videos.est_79;


        TextView exer01 = findViewById(R.id.text01);
        // Writes the fifteen exercise names into their row labels, text01 through text15, in slot
        // order.
        exer01.setText(ejercicio01);
        TextView exer02 = findViewById(R.id.text02);
        exer02.setText(ejercicio02);
        TextView exer03 = findViewById(R.id.text03);
        exer03.setText(ejercicio03);
        TextView exer04 = findViewById(R.id.text04);
        exer04.setText(ejercicio04);
        TextView exer05 = findViewById(R.id.text05);
        exer05.setText(ejercicio05);
        TextView exer06 = findViewById(R.id.text06);
        exer06.setText(ejercicio06);
        TextView exer07 = findViewById(R.id.text07);
        exer07.setText(ejercicio07);
        TextView exer08 = findViewById(R.id.text08);
        exer08.setText(ejercicio08);
        TextView exer09 = findViewById(R.id.text09);
        exer09.setText(ejercicio09);
        TextView exer10 = findViewById(R.id.text10);
        exer10.setText(ejercicio10);
        TextView exer11 = findViewById(R.id.text11);
        exer11.setText(ejercicio11);
        TextView exer12 = findViewById(R.id.text12);
        exer12.setText(ejercicio12);
        TextView exer13 = findViewById(R.id.text13);
        exer13.setText(ejercicio13);
        TextView exer14 = findViewById(R.id.text14);
        exer14.setText(ejercicio14);
        TextView exer15 = findViewById(R.id.text15);
        exer15.setText(ejercicio15);

        //-------------------------------------------------------------------------------------------
        // GIFS
        // ------------------------------------------------------------------------------------------

        final GifImageView foto01 = findViewById(R.id.gif01);
        // Reads the whole GIF asset into memory with IOUtils.toByteArray and hands the bytes to
        // GifImageView, which then starts animating. If opening or reading the asset throws
        // IOException, the empty catch leaves that view without an animation and onCreate goes on
        // to the next one. The same block repeats for all fifteen slots.
        try {
            InputStream inputStream01 = getAssets().open(gif01);
            byte[] bytes01 = IOUtils.toByteArray(inputStream01);
            foto01.setBytes(bytes01);
            foto01.startAnimation();
        } catch (IOException ex01) { }

        // Same load as slot 01, for the second exercise's asset.
        final GifImageView foto02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream02 = getAssets().open(gif02);
            byte[] bytes02 = IOUtils.toByteArray(inputStream02);
            foto02.setBytes(bytes02);
            foto02.startAnimation();
        } catch (IOException ex11) { }

        final GifImageView foto03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream03 = getAssets().open(gif03);
            byte[] bytes03 = IOUtils.toByteArray(inputStream03);
            foto03.setBytes(bytes03);
            foto03.startAnimation();
        } catch (IOException ex21) { }

        final GifImageView foto04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream04 = getAssets().open(gif04);
            byte[] bytes04 = IOUtils.toByteArray(inputStream04);
            foto04.setBytes(bytes04);
            foto04.startAnimation();
        } catch (IOException ex3) { }

        final GifImageView foto05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream05 = getAssets().open(gif05);
            byte[] bytes05 = IOUtils.toByteArray(inputStream05);
            foto05.setBytes(bytes05);
            foto05.startAnimation();
        } catch (IOException ex4) { }

        final GifImageView foto06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream06 = getAssets().open(gif06);
            byte[] bytes06 = IOUtils.toByteArray(inputStream06);
            foto06.setBytes(bytes06);
            foto06.startAnimation();
        } catch (IOException ex5) { }

        final GifImageView foto07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream07 = getAssets().open(gif07);
            byte[] bytes07 = IOUtils.toByteArray(inputStream07);
            foto07.setBytes(bytes07);
            foto07.startAnimation();
        } catch (IOException ex6) { }

        final GifImageView foto08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream08 = getAssets().open(gif08);
            byte[] bytes08 = IOUtils.toByteArray(inputStream08);
            foto08.setBytes(bytes08);
            foto08.startAnimation();
        } catch (IOException ex7) { }

        final GifImageView foto09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream09 = getAssets().open(gif09);
            byte[] bytes09 = IOUtils.toByteArray(inputStream09);
            foto09.setBytes(bytes09);
            foto09.startAnimation();
        } catch (IOException ex8) { }

        final GifImageView foto10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream10 = getAssets().open(gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10);
            foto10.setBytes(bytes10);
            foto10.startAnimation();
        } catch (IOException ex9) { }

        final GifImageView foto11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream11 = getAssets().open(gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11);
            foto11.setBytes(bytes11);
            foto11.startAnimation();
        } catch (IOException ex10) { }

        final GifImageView foto12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream12 = getAssets().open(gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            foto12.setBytes(bytes12);
            foto12.startAnimation();
        } catch (IOException ex12) { }

        final GifImageView foto13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream13 = getAssets().open(gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            foto13.setBytes(bytes13);
            foto13.startAnimation();
        } catch (IOException ex13) { }

        final GifImageView foto14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream14 = getAssets().open(gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            foto14.setBytes(bytes14);
            foto14.startAnimation();
        } catch (IOException ex14) { }

        // Last GIF slot. Any asset that is missing is skipped silently, as in the blocks above.
        final GifImageView foto15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream15 = getAssets().open(gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            foto15.setBytes(bytes15);
            foto15.startAnimation();
        } catch (IOException ex15) { }

        // -------------------------------------------------------------------------------------------
        // SERIES
        // ------------------------------------------------------------------------------------------

        TextView serie01 = findViewById(R.id.secs01);
        // Every row shows the same series time, "30", because all fifteen labels read the single
        // timeSerie field.
        serie01.setText(timeSerie);
        TextView serie02 = findViewById(R.id.secs02);
        serie02.setText(timeSerie);
        TextView serie03 = findViewById(R.id.secs03);
        serie03.setText(timeSerie);
        TextView serie04 = findViewById(R.id.secs04);
        serie04.setText(timeSerie);
        TextView serie05 = findViewById(R.id.secs05);
        serie05.setText(timeSerie);
        TextView serie06 = findViewById(R.id.secs06);
        serie06.setText(timeSerie);
        TextView serie07 = findViewById(R.id.secs07);
        serie07.setText(timeSerie);
        TextView serie08 = findViewById(R.id.secs08);
        serie08.setText(timeSerie);
        TextView serie09 = findViewById(R.id.secs09);
        serie09.setText(timeSerie);
        TextView serie10 = findViewById(R.id.secs10);
        serie10.setText(timeSerie);
        TextView serie11 = findViewById(R.id.secs11);
        serie11.setText(timeSerie);
        TextView serie12 = findViewById(R.id.secs12);
        serie12.setText(timeSerie);
        TextView serie13 = findViewById(R.id.secs13);
        serie13.setText(timeSerie);
        TextView serie14 = findViewById(R.id.secs14);
        serie14.setText(timeSerie);
        TextView serie15 = findViewById(R.id.secs15);
        serie15.setText(timeSerie);


        // GENERAL VIEWS
        final LinearLayout ejercicioA = findViewById(R.id.layoutEjer01);
        // Row containers for the fifteen exercises. Letters A to O match slots 01 to 15 in order.
        final LinearLayout ejercicioB = findViewById(R.id.layoutEjer02);
        final LinearLayout ejercicioC = findViewById(R.id.layoutEjer03);
        final LinearLayout ejercicioD = findViewById(R.id.layoutEjer04);
        final LinearLayout ejercicioE = findViewById(R.id.layoutEjer05);
        final LinearLayout ejercicioF = findViewById(R.id.layoutEjer06);
        final LinearLayout ejercicioG = findViewById(R.id.layoutEjer07);
        final LinearLayout ejercicioH = findViewById(R.id.layoutEjer08);
        final LinearLayout ejercicioI = findViewById(R.id.layoutEjer09);
        final LinearLayout ejercicioJ = findViewById(R.id.layoutEjer10);
        final LinearLayout ejercicioK = findViewById(R.id.layoutEjer11);
        final LinearLayout ejercicioL = findViewById(R.id.layoutEjer12);
        final LinearLayout ejercicioM = findViewById(R.id.layoutEjer13);
        final LinearLayout ejercicioN = findViewById(R.id.layoutEjer14);
        final LinearLayout ejercicioO = findViewById(R.id.layoutEjer15);


        // Tapping a row sets both flags, so a running countdown cancels on its next tick, and
        // onPause then sees the flags and does not schedule an automatic restart. The countdown
        // stays stopped after the user returns until continuar is tapped. The row's name,
        // description, GIF asset and video go to DetailActCls under the keys "titulo", "desc",
        // "gif" and "video".
        ejercicioA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        // Same as row A, for slot 02.
        ejercicioB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        // Same pattern for slot 05. Each of the remaining listeners differs only in the numbered
        // fields it sends.
        ejercicioE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioG.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioH.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioI.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioJ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        ejercicioN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        // Last row, slot 15. As with all the rows, it stops the countdown before leaving.
        ejercicioO.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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


        // -------------------------------------------------------------------------------------------
        // COUNTDOWN TIMER
        // ------------------------------------------------------------------------------------------

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it reversed. Its progress drops from about 100 at
        // 10000 ms toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // -------------------------------------------------------------------------------------------
        // VOZ
        // ------------------------------------------------------------------------------------------

        ttsManager = new TTSManager();
        // Initialized with this activity before any button can queue speech. It is created once
        // per onCreate.
        ttsManager.init(this);


        // -------------------------------------------------------------------------------------------
        // BOTONES
        // -------------------------------------------------------------------------------------------

        //boton salir
        ImageView botonsalir = findViewById(R.id.buttonClose);
        // The close icon follows the same path as the system back action: cancel the countdown,
        // finish and open Plan2Est.
        botonsalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //boton menú desplegable
        ImageView botonmenu = findViewById(R.id.buttonMenu);
        // Opens the shared menu dialog. It does not touch the countdown flags, so a running
        // countdown keeps going.
        botonmenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(Dia16.this);
            }
        });

        //boton editar
        ImageView botonEditar = findViewById(R.id.buttonEditar);
        // Sets only isPaused before opening settings. onPause then finds the timer paused and
        // leaves resumeCountdown false, so the countdown does not restart on return.
        botonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //boton información
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preferences are assigned here, during onCreate, before any listener or the timer can
        // read them.
        ImageView botonInfo = findViewById(R.id.buttonInfo);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog appears over this activity, and isPaused is set first, so the
                // countdown stops on its next tick and stays stopped after the dialog closes until
                // continuar is tapped.
                isPaused = true;
                new DialogInfo(Dia16.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        // Starts the countdown, or continues it from timeRemaining if it was stopped earlier.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Announces the pause when speech is enabled, then sets isPaused. The timer
                // cancels on its next tick, and timeRemaining keeps the value from the last tick
                // that ran.
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        // Hands the intent that launched the activity to onNewIntent after every view and listener
        // is ready.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags and builds a fresh timer over the remaining time, with 100 as the tick
     * interval. An existing timer is cancelled first; otherwise two timers would tick against the
     * same views and both could reach onFinish. The start cue is queued after the timer starts,
     * only when speech is on.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Apart from start(), a timer cannot be stopped from outside here. Setting isPaused
                // or isCanceled makes its next tick cancel it, so it may run up to one more 100 ms
                // interval after the flag is set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 7350 ms left shows "7" and sets progress to
                    // 73.
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on every tick lets a later start resume from the last shown
                    // time, at most one tick behind the real stop point.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer that reaches its end after the user paused or left must not launch the
                // routine, so both flags are checked again here.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name of the first exercise each play only when their
                // preference is true, and both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                // Empties the bar before the next screen opens.
                progressBar.setProgress(0);

                // Opens the routine without a transition animation. finishAffinity then finishes
                // this activity and those below it that share its affinity, so back does not
                // return to this list.
                Intent intent = new Intent(Dia16.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        // A countdown that is still running stops while the screen is hidden, so it cannot open
        // the routine in the background. onResume starts it again from timeRemaining.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Pausing through the flag relies on the timer's next tick to cancel it; the saved
        // timeRemaining is what onResume continues from.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        // Restarts only a countdown that onPause stopped. A countdown that the user paused, or
        // left through a row, settings or info, stays stopped.
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag comes first, so any tick or onFinish still pending does nothing. Then this
        // screen finishes and the plan overview for plan 2 opens.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Inner, non-static class, so it can read the activity's static day data. All of its work
     * happens in the constructor, which builds the dialog and shows it at once.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // The dialog has no title bar, can be dismissed by back or an outside tap, and has a
            // transparent window background so only the layout's own shape shows. It spans the
            // full width, wraps its content's height, sits at the bottom of the screen and uses
            // the DialogAnimation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textView;
            // One TextView variable is reused for each field. nDia, timeSerie and timePause are
            // Strings shown as they are, while textPlanes, textRutina, textDesc and textCoach are
            // resource IDs that setText(int) resolves.
            textView = dialog.findViewById(R.id.textDia);
            textView.setText(nDia);
            textView = dialog.findViewById(R.id.textPlanes);
            textView.setText(textPlanes);
            textView = dialog.findViewById(R.id.textRutina);
            textView.setText(textRutina);
            textView = dialog.findViewById(R.id.textDesc);
            textView.setText(textDesc);
            textView = dialog.findViewById(R.id.textTimeEx);
            textView.setText(timeSerie);
            textView = dialog.findViewById(R.id.textTimeRest);
            textView.setText(timePause);
            textView = dialog.findViewById(R.id.textCoach);
            textView.setText(textCoach);

            Button bOK = dialog.findViewById(R.id.buttonOk);
            bOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The countdown stays paused, because the info button
                    // set isPaused before this dialog was built.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
