/*
 * Shows one stretching routine of fifteen exercises with a start countdown, then moves on to
 * ActivityFrags when the countdown runs out. onCreate fills public static fields with the
 * routine's header resources and each exercise's name, description, GIF asset name and video
 * value, copies them into the layout, starts the GIFs and wires every button. The countdown is
 * driven by start() and two flags, isPaused and isCanceled. Exercise taps, the pause, edit and
 * info buttons, back and onPause set those flags, and the timer checks them on each tick and again
 * at finish. timeRemaining keeps the last ticked value, so a later start() resumes instead of
 * restarting. DialogInfo is an inner class whose constructor builds and shows a bottom dialog from
 * the same static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07;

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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Exercise slots 1 to 7 hold est_49, est_61, est_59, est_60, est_63, est_12 and est_13. Slots 8 to
 * 14 repeat that list in the same order, and slot 15 reuses est_49, so changing one stretch
 * usually means editing two or three slots. The fields are static, so they are shared by every
 * instance and readable from other classes, and each onCreate overwrites them.
 */
public class WEnt07 extends AppCompatActivity {
    // Rutinas
    public static int imagenFondo;
    /**
     * textTitulo, textDesc and textCoach hold string resource ids rather than text. setText(int)
     * resolves them here and again inside DialogInfo, so they must stay valid string ids.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Display text only, in seconds: it fills every secs row and the info dialog, but it never
     * feeds the countdown, which runs from timeRemaining (10000 ms). Changing it does not change
     * how long the start timer lasts.
     */
    public static String timeSerie;
    /**
     * Shown only in the info dialog's rest field; nothing else in this class reads it.
     */
    public static String timePause;

    // Ejercicios 1
    public static String ejercicio01;
    /**
     * When a slot's row is tapped, its ejercicio, desc, gif and video values go to DetailActCls as
     * the "titulo", "desc", "gif" and "video" extras.
     */
    public static String desc01;
    /**
     * Asset file name, opened through getAssets().open in onCreate and also passed on as the gif
     * extra. A name with no matching asset leaves that GIF view blank, because the IOException is
     * swallowed.
     */
    public static String gif01;
    /**
     * Copied from a static field of Videos when onCreate runs, so it holds whatever that field
     * referenced at that moment.
     */
    public static String video01;

    // Ejercicios 2
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    // Ejercicios 3
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    // Ejercicios 4
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;

    // Ejercicios 5
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    // Ejercicios 6
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    // Ejercicios 7
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    // Ejercicios 8
    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;

    // Ejercicios 9
    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;

    // Ejercicios 10
    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;

    // Ejercicios 11
    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;

    // Ejercicios 12
    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;

    // Ejercicios 13
    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;

    // Ejercicios 14
    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;

    // Ejercicios 15
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;



    /**
     * These are looked up near the end of onCreate. After that they are written from the timer
     * callbacks in start(), and textView2 also receives the start prompt once.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Apart from start(), these two flags are the only way to stop the timer. Each tick checks
     * them, so a stop takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * isPaused and isCanceled are always tested together, so either one stops the timer in the
     * same way. Only start() clears them.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left. It is updated on each running tick and never reset, so after a stop
     * start() resumes from the last tick: stopped at 6400 ms, the new timer runs 6400 ms. The
     * initial 10000 gives a ten second countdown and a first progress value of 100.
     */
    private long timeRemaining = 10000;
    /**
     * Only one timer reference is kept. start() calls cancel() on the previous one before
     * replacing it, so an older countdown is told to stop before a new one writes to the same
     * views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set to true in onPause only when a countdown was running, and cleared by onResume before it
     * restarts the timer.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences, assigned in onCreate before any button can be tapped. The keys
     * read are "voz" for the voice cues and "pito" for the whistle, and each counts as on when
     * absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Initialised in onCreate with this activity. initQueue is the only call made on it here, for
     * the start, pause and first-exercise announcements.
     */
    private TTSManager ttsManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With portrait forced, turning the device does not recreate the activity. A recreation
        // would rebuild it with a fresh 10000 ms countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Inicio Rutinas
            imagenFondo = R.drawable.est_warm_07;
            textTitulo = R.string.est_warm_07;
            textDesc = R.string.Desc_estiramientoa;
            // The coach text appears only in DialogInfo; the main layout gets just the image,
            // title and description.
            textCoach = R.string.est_plans_03_coach;
            ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
            ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
            ((TextView) findViewById(R.id.desc)).setText(textDesc);
            // Kept as strings because they are only ever passed to setText, once per secs row and
            // in the info dialog.
            timeSerie = "30";
            timePause = "15";

        // Inicio Ejercicios
            // Ejercicio 01
            ejercicio01 = getResources().getString(R.string.est_49);
            // getString resolves the text now, in the current locale, so exercise slots hold
            // finished strings while the header fields keep resource ids.
            desc01 =getResources().getString(R.string.Desc_est_49);
            gif01 = "est_49.gif";
            video01 = Videos.est_49;

            // Ejercicio 02
            ejercicio02 = getResources().getString(R.string.est_61);
            desc02 =getResources().getString(R.string.Desc_est_61);
            gif02 = "est_61.gif";
            video02 = Videos.est_61;

            // Ejercicio 03
            ejercicio03 = getResources().getString(R.string.est_59);
            desc03 =getResources().getString(R.string.Desc_est_59);
            gif03 = "est_59.gif";
            video03 = Videos.est_59;

            // Ejercicio 04
            ejercicio04 = getResources().getString(R.string.est_60);
            desc04 =getResources().getString(R.string.Desc_est_60);
            gif04 = "est_60.gif";
            video04 = Videos.est_60;

            // Ejercicio 05
            ejercicio05 = getResources().getString(R.string.est_63);
            desc05 =getResources().getString(R.string.Desc_est_63);
            gif05 = "est_63.gif";
            video05 = Videos.est_63;

            // Ejercicio 06
            ejercicio06 = getResources().getString(R.string.est_12);
            desc06 =getResources().getString(R.string.Desc_est_12);
            gif06 = "est_12.gif";
            video06 = Videos.est_12;

            // Ejercicio 07
            ejercicio07 = getResources().getString(R.string.est_13);
            desc07 =getResources().getString(R.string.Desc_est_13);
            gif07 = "est_13.gif";
            video07 = Videos.est_13;

            // Ejercicio 08
            ejercicio08 = getResources().getString(R.string.est_49);
            desc08 =getResources().getString(R.string.Desc_est_49);
            gif08 = "est_49.gif";
            video08 = Videos.est_49;

            // Ejercicio 09
            ejercicio09 = getResources().getString(R.string.est_61);
            desc09 =getResources().getString(R.string.Desc_est_61);
            gif09 = "est_61.gif";
            video09 = Videos.est_61;

            // Ejercicio 10
            ejercicio10 = getResources().getString(R.string.est_59);
            desc10 =getResources().getString(R.string.Desc_est_59);
            gif10 = "est_59.gif";
            video10 = Videos.est_59;

            // Ejercicio 11
            ejercicio11 = getResources().getString(R.string.est_60);
            desc11 =getResources().getString(R.string.Desc_est_60);
            gif11 = "est_60.gif";
            video11 = Videos.est_60;

            // Ejercicio 12
            ejercicio12 = getResources().getString(R.string.est_63);
            desc12 =getResources().getString(R.string.Desc_est_63);
            gif12 = "est_63.gif";
            video12 = Videos.est_63;

            // Ejercicio 13
            ejercicio13 = getResources().getString(R.string.est_12);
            desc13 =getResources().getString(R.string.Desc_est_12);
            gif13 = "est_12.gif";
            video13 = Videos.est_12;

            // Ejercicio 14
            ejercicio14 = getResources().getString(R.string.est_13);
            desc14 =getResources().getString(R.string.Desc_est_13);
            gif14 = "est_13.gif";
            video14 = Videos.est_13;

            // Ejercicio 15
            ejercicio15 = getResources().getString(R.string.est_49);
            desc15 =getResources().getString(R.string.Desc_est_49);
            gif15 = "est_49.gif";
            video15 = Videos.est_49;



        // Introducir Ejercicios en todos los layouts
            ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
            ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
            ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
            ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
            ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
            ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
            ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
            ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
            ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
            ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
            ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
            ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
            ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
            ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
            ((TextView) findViewById(R.id.text15)).setText(ejercicio15);


            // Gif
                GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
                // The whole asset is read into memory and the bytes are handed to the GIF view
                // before its animation starts. Each GIF has its own try, so one missing asset
                // leaves only that view empty and the remaining GIFs still load.
                try {
                    gifView01.setBytes(IOUtils.toByteArray(this.getAssets().open(gif01)));
                    gifView01.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
                try {
                    gifView02.setBytes(IOUtils.toByteArray(this.getAssets().open(gif02)));
                    gifView02.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
                try {
                    gifView03.setBytes(IOUtils.toByteArray(this.getAssets().open(gif03)));
                    gifView03.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
                try {
                    gifView04.setBytes(IOUtils.toByteArray(this.getAssets().open(gif04)));
                    gifView04.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
                try {
                    gifView05.setBytes(IOUtils.toByteArray(this.getAssets().open(gif05)));
                    gifView05.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
                try {
                    gifView06.setBytes(IOUtils.toByteArray(this.getAssets().open(gif06)));
                    gifView06.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
                try {
                    gifView07.setBytes(IOUtils.toByteArray(this.getAssets().open(gif07)));
                    gifView07.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
                try {
                    gifView08.setBytes(IOUtils.toByteArray(this.getAssets().open(gif08)));
                    gifView08.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
                try {
                    gifView09.setBytes(IOUtils.toByteArray(this.getAssets().open(gif09)));
                    gifView09.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
                try {
                    gifView10.setBytes(IOUtils.toByteArray(this.getAssets().open(gif10)));
                    gifView10.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
                try {
                    gifView11.setBytes(IOUtils.toByteArray(this.getAssets().open(gif11)));
                    gifView11.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
                try {
                    gifView12.setBytes(IOUtils.toByteArray(this.getAssets().open(gif12)));
                    gifView12.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
                try {
                    gifView13.setBytes(IOUtils.toByteArray(this.getAssets().open(gif13)));
                    gifView13.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
                try {
                    gifView14.setBytes(IOUtils.toByteArray(this.getAssets().open(gif14)));
                    gifView14.startAnimation();
                } catch (IOException e) { }

                GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
                try {
                    gifView15.setBytes(IOUtils.toByteArray(this.getAssets().open(gif15)));
                    gifView15.startAnimation();
                } catch (IOException e) { }


            // Segundos
                ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
                ((TextView) findViewById(R.id.secs15)).setText(timeSerie);


        // OnClick en ejercicios
            // layoutEjer 01 - 15
                LinearLayout exerciseLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
                // findViewById returns null for an id missing from activity_clase, and the
                // setOnClickListener calls below would then throw, so all fifteen layoutEjer ids
                // must exist there.
                LinearLayout exerciseLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
                LinearLayout exerciseLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
                LinearLayout exerciseLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
                LinearLayout exerciseLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
                LinearLayout exerciseLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
                LinearLayout exerciseLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
                LinearLayout exerciseLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
                LinearLayout exerciseLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
                LinearLayout exerciseLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
                LinearLayout exerciseLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
                LinearLayout exerciseLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
                LinearLayout exerciseLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
                LinearLayout exerciseLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
                LinearLayout exerciseLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

            // Action 01
            exerciseLayout01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting both flags stops a running countdown at its next tick. It also keeps
                    // onPause from setting resumeCountdown, so coming back from the detail screen
                    // leaves the timer stopped at timeRemaining until continue is tapped.
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    // DetailActCls looks these values up by these four key strings, so any rename
                    // has to match on that side.
                    intent.putExtra("titulo", ejercicio01);
                    intent.putExtra("desc", desc01);
                    intent.putExtra("gif", gif01);
                    intent.putExtra("video", video01);
                    startActivity(intent);
                }
            });
            // Action 02
            exerciseLayout02.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 03
            exerciseLayout03.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 04
            exerciseLayout04.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 05
            exerciseLayout05.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 06
            exerciseLayout06.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 07
            exerciseLayout07.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 08
            exerciseLayout08.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 09
            exerciseLayout09.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 10
            exerciseLayout10.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 11
            exerciseLayout11.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 12
            exerciseLayout12.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 13
            exerciseLayout13.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 14
            exerciseLayout14.setOnClickListener(new View.OnClickListener() {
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
                }
            });
            // Action 15
            exerciseLayout15.setOnClickListener(new View.OnClickListener() {
                // Row 15 sends the same values as rows 1 and 8, since those three slots hold the
                // same exercise.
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
                }
            });



        // Preparar timer y sonido
            progressBar = findViewById(R.id.progressBar);  // Progress
            // Rotating 180 degrees draws the filled part from the opposite end to an unrotated
            // bar, as the tick values fall toward zero.
            progressBar.setRotation(180);  // Rotar progress
            textView = findViewById(R.id.timer);
            textView2 = findViewById(R.id.timer2);
            // The start prompt stays until the first running tick replaces it with an empty
            // string.
            textView2.setText(R.string.start);
            ttsManager = new TTSManager();
            // Initialised here, before any button or timer callback can call initQueue.
            ttsManager.init(this);


        // Menu
            // Boton cerrar
            ImageView buttonClose = findViewById(R.id.buttonClose);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The close icon goes through onBackPressed, so it cancels the countdown and
                    // opens MainActivity just as the back key does.
                    onBackPressed();
                }
            });

            // Boton menu
            ImageView buttonMenu = findViewById(R.id.buttonMenu);
            buttonMenu.setOnClickListener(new View.OnClickListener() {
                // Unlike the edit and info buttons, this tap leaves both flags unchanged, so a
                // running countdown is not stopped by opening the menu.
                public void onClick(View v) {
                    // Mostrar menu
                    DialogMenu dialogMenu = new DialogMenu(WEnt07.this);

                }
            });

            // Boton Editar
            ImageView buttonEditar = findViewById(R.id.buttonEditar);
            buttonEditar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only isPaused is set, which is enough for onPause not to set
                    // resumeCountdown, so the countdown stays stopped after returning from
                    // settings. Changes to "voz" or "pito" made there take effect at the next cue,
                    // because sharedPref is read each time a cue is due.
                    isPaused = true;
                    // Abrir UserSettingsActivity
                    startActivity(new Intent(getApplication(), UserSettingsActivity.class));
                }
            });

            // SharedPref
            sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            // Boton info
            ImageView buttonInfo = findViewById(R.id.buttonInfo);
            buttonInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The countdown is paused before the dialog is built. Dismissing the dialog
                    // does not restart it; only continue or an onResume after an automatic pause
                    // calls start().
                    isPaused = true;
                    // Mostrar info
                    WEnt07.DialogInfo dialogInfo = new WEnt07.DialogInfo(WEnt07.this);
                }
            });


        // Boton continuar
            ImageView buttonContinuar = findViewById(R.id.continuar);
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each tap rebuilds the timer from timeRemaining. Tapping continue while it is
                    // already running restarts from the last tick value and queues the start
                    // announcement again.
                    start();
                }
            });

        // Boton pausa
            ImageView buttonPausa = findViewById(R.id.pausa);
            buttonPausa.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // VOZ
                    if (sharedPref.getBoolean("voz", true)) {
                        // The pause cue is queued only when "voz" is on or unset; the flag below
                        // is set either way.
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }

                    // The timer keeps running until its next tick sees this flag and cancels
                    // itself. timeRemaining keeps the value from the last running tick, which is
                    // where continue resumes.
                    isPaused = true;
                }
            });


        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // only the inherited handling runs.
        onNewIntent(getIntent());

    }


    /**
     * Clears both flags and starts a new helper timer from timeRemaining with a step argument of
     * 100. This is the only place the flags are cleared, and it is reached from the continue
     * button and from onResume.
     */
    private void start() {
        // Reanudar el temporizador desde el tiempo restante
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The first argument is the remaining time, so a timer stopped at 3200 ms resumes with
        // 3200 ms rather than the full 10000.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está pausado o cancelado
                if (isPaused || isCanceled) {
                    // The timer cancels itself from inside its own tick. onFinish repeats the same
                    // flag check, so a stopped countdown does not open the next screen.
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt; after the first running tick this just writes an
                    // empty string again.
                    textView2.setText("");
                    // Actualizar la barra de progreso correctamente
                    int progress = (int) (millisUntilFinished / 100);
                    // Progress counts tenths of a second left: 10000 ms gives 100 and 4570 ms
                    // gives 45. The seconds text above uses integer division, so 4570 ms shows 4.
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // The hand-off runs in order: the optional whistle, the optional voice cue, a reset of
            // the bar, then the launch of ActivityFrags.
            public void onFinish() {
                // If pause, an exercise tap or back set a flag just before the end, the method
                // returns here, so neither a sound nor navigation happens.
                if (isPaused || isCanceled) return;
                // Verificar si la opción de activar el pito es verdadera en SharedPreferences
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el pito
                    SoundPool.playWhistle(getApplicationContext());
                }
                // The spoken cue is the first exercise's name, read from the static field that
                // onCreate filled.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }

                // Reiniciar el progreso
                progressBar.setProgress(0);

                // Ir a la siguiente actividad
                Intent intent = new Intent(WEnt07.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both animation resources turns off the transition into ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity ends this activity and the ones below it in the task that share
                // its affinity, so back from ActivityFrags does not come here.
                finishAffinity(); // Cierra todas las actividades
            }
        }.start();

        // VOZ
        if (sharedPref.getBoolean("voz", true)) {
            // Queued after the timer starts, on every start() call, including each resume after a
            // pause.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause itself stopped is restarted. One stopped by the pause
        // button, an exercise tap or the edit or info buttons stays stopped.
        if (resumeCountdown) {
            // Cleared before start() so a later onResume without a new automatic pause does not
            // start the timer again.
            resumeCountdown = false;
            start();
        }
    }

    /**
     * super is not called. Instead the method sets the cancel flag, finishes, and opens
     * MainActivity explicitly, so leaving this screen by back or close always starts MainActivity,
     * whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        // Cancelar cualquier timer en curso
        isCanceled = true;

        // Cerrar la actividad
        finish();

        // Iniciar la actividad principal
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }


    // Dialog Info
    public class DialogInfo {

        /**
         * Creating the object is what shows the dialog: the constructor configures it, fills it
         * and calls show(). The info button's handler keeps no use of the reference afterwards.
         */
        DialogInfo(Context context) {
            // Mostrar información en el dialogo
            Dialog dialog = new Dialog(context);

            // Esconder el title bar del dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Permite cerrar el dialogo con el botón atrás
            dialog.setCancelable(true);

            // A transparent window background leaves only the background drawn by the dialog_info
            // layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // Ajustes
            Window window = dialog.getWindow();
            // Full screen width and height from the content; together with the bottom gravity
            // below, the dialog sits as a full-width panel at the foot of the screen.
            window.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Introducir info a los text views
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);


            // Botón OK del dialog
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; the countdown that the info button paused stays
            // stopped until continue is tapped.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Mostrar dialog
            dialog.show();

        }
    }


}
