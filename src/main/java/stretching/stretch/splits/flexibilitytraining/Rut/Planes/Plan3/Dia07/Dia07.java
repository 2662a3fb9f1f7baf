/*
 * Shows day 7 of a stretching plan as a list of fifteen exercises, each with a name, an animated
 * GIF and a seconds count, and runs a short countdown before the routine itself starts. onCreate
 * fills class-wide static fields with the day's texts, asset names and video references and writes
 * them into the list; the info dialog reads the same fields later. Tapping a row opens a detail
 * screen for that exercise, while the continue and pause buttons drive a countdown that begins at
 * 10 seconds and keeps its remaining time so it can resume. Every tick checks the isPaused and
 * isCanceled flags, and onPause and onResume use those flags to halt and restart the countdown. If
 * the countdown finishes with neither flag set, it opens ActivityFrags and finishes this activity
 * together with those below it in the task that share its affinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * One screen per plan day: the layout is shared, and everything specific to day 7 is assigned in
 * onCreate.
 */
public class Dia07 extends AppCompatActivity {

    //PREFERENCIAS
    private SharedPreferences sharedPref;

    //VIEWS
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left in the countdown.
     */
    private TextView textView;
    /**
     * Shows the start prompt before the first tick, and is emptied by every tick that runs.
     */
    private TextView textView2;

    //TEXTOSTTS
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit, info and exercise-row taps, and by onPause; a tick that sees it set
     * stops the timer and leaves timeRemaining as it was.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise-row taps and by the back action. The timer treats it the same as
     * isPaused, but it also keeps onPause from scheduling a restart.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds the next countdown starts from. Each tick that runs overwrites it, so a restart
     * continues where the last one stopped: a timer halted at 6300 ms starts again from 6300 ms,
     * not from 10000.
     */
    private long timeRemaining = 10000;
    /**
     * The timer most recently created by start(), or null before the first start. start() cancels
     * it before replacing it, and onPause checks it for null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was actually running, and consumed by onResume so the
     * countdown restarts exactly once.
     */
    private boolean resumeCountdown = false;

    /**
     * Static screen data is shared across the class rather than held per instance. Each onCreate
     * overwrites it with the day-7 values, and DialogInfo reads it back.
     */
    public static int imagenFondo;
    /**
     * Day number as text; onCreate writes it to the header, and the info dialog writes it to its
     * own day field.
     */
    public static String nDia;
    /**
     * Seconds per exercise and seconds of rest, both kept as text because they are only ever
     * passed to setText.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Exercise names, one per list row, in the order the rows appear. ejercicio01 is also spoken
     * when the countdown ends.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;

    /**
     * Exercise descriptions, sent to the detail screen as the "desc" extra of the matching row.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    /**
     * Video references copied from Videos, sent as the "video" extra of the matching row.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Asset file names of the GIFs. onCreate reads them from assets, and the row taps send them as
     * the "gif" extra.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    /**
     * String and drawable resource ids. They are ints, so setText and setImageResource look up the
     * resource instead of printing the number.
     */
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int textPlanes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked before the layout is set, so the screen is not recreated on rotation.
        // Recreation would rerun onCreate and lose the running timer object.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // Every value below must be assigned before the views and DialogInfo read them, so this
        // block runs first.
        nDia = "7";

        textDia= R.string.dia7;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        // Header image, title, description and day number come from the values just assigned.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        // This local TextView hides the static int textDia for the rest of onCreate; the static
        // field is not read after this point.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Only timeSerie reaches the list rows; timePause is shown only in the info dialog.
        timeSerie = "30";
        timePause = "15";

        // Each exercise sets four parallel fields: name and description from string resources, the
        // GIF asset name, and the Videos reference. They must stay in step because the row taps
        // send all four together.
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = "est_19.gif";
        video01 = Videos.est_19;

        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = "est_20.gif";
        video02 = Videos.est_20;

        ejercicio03 = getResources().getString(R.string.est_26);
        desc03 = getResources().getString(R.string.Desc_est_26);
        gif03 = "est_26.gif";
        video03 = Videos.est_26;

        ejercicio04 = getResources().getString(R.string.est_27);
        desc04 = getResources().getString(R.string.Desc_est_27);
        gif04 = "est_27.gif";
        video04 = Videos.est_27;

        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = "est_32.gif";
        video05 = Videos.est_32;

        ejercicio06 = getResources().getString(R.string.est_49);
        desc06 = getResources().getString(R.string.Desc_est_49);
        gif06 = "est_49.gif";
        video06 = Videos.est_49;

        ejercicio07 = getResources().getString(R.string.est_61);
        desc07 = getResources().getString(R.string.Desc_est_61);
        gif07 = "est_61.gif";
        video07 = Videos.est_61;

        ejercicio08 = getResources().getString(R.string.est_47);
        desc08 = getResources().getString(R.string.Desc_est_47);
        gif08 = "est_47.gif";
        video08 = Videos.est_47;

        ejercicio09 = getResources().getString(R.string.est_63);
        desc09 = getResources().getString(R.string.Desc_est_63);
        gif09 = "est_63.gif";
        video09 = Videos.est_63;

        // Rows 10 to 15 are z02, z03 and z04 twice, so rows 13–15 show and send the same content
        // as rows 10–12.
        ejercicio10 = getResources().getString(R.string.z02);
        desc10 = getResources().getString(R.string.Desc_z02);
        gif10 = "z02.gif";
        video10 = Videos.z02;

        ejercicio11 = getResources().getString(R.string.z03);
        desc11 = getResources().getString(R.string.Desc_z03);
        gif11 = "z03.gif";
        video11 = Videos.z03;

        ejercicio12 = getResources().getString(R.string.z04);
        desc12 = getResources().getString(R.string.Desc_z04);
        gif12 = "z04.gif";
        video12 = Videos.z04;

        ejercicio13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = "z02.gif";
        video13 = Videos.z02;

        ejercicio14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = "z03.gif";
        video14 = Videos.z03;

        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = "z04.gif";
        video15 = Videos.z04;

        // textNN views are filled in the same order as the exercise fields, so a row's label
        // matches what its tap sends.
        TextView e1 = findViewById(R.id.text01);
        e1.setText(ejercicio01);
        TextView e2 = findViewById(R.id.text02);
        e2.setText(ejercicio02);
        TextView e3 = findViewById(R.id.text03);
        e3.setText(ejercicio03);
        TextView e4 = findViewById(R.id.text04);
        e4.setText(ejercicio04);
        TextView e5 = findViewById(R.id.text05);
        e5.setText(ejercicio05);
        TextView e6 = findViewById(R.id.text06);
        e6.setText(ejercicio06);
        TextView e7 = findViewById(R.id.text07);
        e7.setText(ejercicio07);
        TextView e8 = findViewById(R.id.text08);
        e8.setText(ejercicio08);
        TextView e9 = findViewById(R.id.text09);
        e9.setText(ejercicio09);
        TextView e10 = findViewById(R.id.text10);
        e10.setText(ejercicio10);
        TextView e11 = findViewById(R.id.text11);
        e11.setText(ejercicio11);
        TextView e12 = findViewById(R.id.text12);
        e12.setText(ejercicio12);
        TextView e13 = findViewById(R.id.text13);
        e13.setText(ejercicio13);
        TextView e14 = findViewById(R.id.text14);
        e14.setText(ejercicio14);
        TextView e15 = findViewById(R.id.text15);
        e15.setText(ejercicio15);


        // This local GifImageView is named gif01, which hides the static String gif01. Dia07.gif01
        // is therefore needed to reach the file name, here and in the click listeners below.
        GifImageView gif01 = findViewById(R.id.gif01);
        try {
            // Reads the whole asset into memory with IOUtils and hands the bytes to the view
            // before starting its animation. If the file is missing, open throws IOException and
            // the block is skipped.
            final byte[] bytes2 = IOUtils.toByteArray(getAssets().open(Dia07.gif01));
            gif01.setBytes(bytes2);
            gif01.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        // The same load-and-animate steps repeat for each of the other fourteen GIFs; only the
        // view id and the qualified asset field change.
        GifImageView gif02 = findViewById(R.id.gif02);
        try {
            final byte[] bytes2 = IOUtils.toByteArray(getAssets().open(Dia07.gif02));
            gif02.setBytes(bytes2);
            gif02.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif03 = findViewById(R.id.gif03);
        try {
            final byte[] bytes2 = IOUtils.toByteArray(getAssets().open(Dia07.gif03));
            gif03.setBytes(bytes2);
            gif03.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        // From row 4 on, the byte array is named after its row, which does not change the
        // behaviour.
        GifImageView gif04 = findViewById(R.id.gif04);
        try {
            final byte[] b4 = IOUtils.toByteArray(getAssets().open(Dia07.gif04));
            gif04.setBytes(b4);
            gif04.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif05 = findViewById(R.id.gif05);
        try {
            final byte[] b5 = IOUtils.toByteArray(getAssets().open(Dia07.gif05));
            gif05.setBytes(b5);
            gif05.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif06 = findViewById(R.id.gif06);
        try {
            final byte[] b6 = IOUtils.toByteArray(getAssets().open(Dia07.gif06));
            gif06.setBytes(b6);
            gif06.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif07 = findViewById(R.id.gif07);
        try {
            final byte[] b7 = IOUtils.toByteArray(getAssets().open(Dia07.gif07));
            gif07.setBytes(b7);
            gif07.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif08 = findViewById(R.id.gif08);
        try {
            final byte[] b8 = IOUtils.toByteArray(getAssets().open(Dia07.gif08));
            gif08.setBytes(b8);
            gif08.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif09 = findViewById(R.id.gif09);
        try {
            final byte[] b9 = IOUtils.toByteArray(getAssets().open(Dia07.gif09));
            gif09.setBytes(b9);
            gif09.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif10 = findViewById(R.id.gif10);
        try {
            final byte[] b10 = IOUtils.toByteArray(getAssets().open(Dia07.gif10));
            gif10.setBytes(b10);
            gif10.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            final byte[] b11 = IOUtils.toByteArray(getAssets().open(Dia07.gif11));
            gif11.setBytes(b11);
            gif11.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif12 = findViewById(R.id.gif12);
        try {
            final byte[] b12 = IOUtils.toByteArray(getAssets().open(Dia07.gif12));
            gif12.setBytes(b12);
            gif12.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            final byte[] b13 = IOUtils.toByteArray(getAssets().open(Dia07.gif13));
            gif13.setBytes(b13);
            gif13.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            final byte[] b14 = IOUtils.toByteArray(getAssets().open(Dia07.gif14));
            gif14.setBytes(b14);
            gif14.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            final byte[] b15 = IOUtils.toByteArray(getAssets().open(Dia07.gif15));
            gif15.setBytes(b15);
            gif15.startAnimation();
        } catch (final IOException e) {
            // the GIF stays empty if the asset can't be read
        }

        // Each row shows the same exercise time, "30".
        TextView t1 = findViewById(R.id.secs01);
        t1.setText(timeSerie);
        TextView t2 = findViewById(R.id.secs02);
        t2.setText(timeSerie);
        TextView t3 = findViewById(R.id.secs03);
        t3.setText(timeSerie);
        TextView t4 = findViewById(R.id.secs04);
        t4.setText(timeSerie);
        TextView t5 = findViewById(R.id.secs05);
        t5.setText(timeSerie);
        TextView t6 = findViewById(R.id.secs06);
        t6.setText(timeSerie);
        TextView t7 = findViewById(R.id.secs07);
        t7.setText(timeSerie);
        TextView t8 = findViewById(R.id.secs08);
        t8.setText(timeSerie);
        TextView t9 = findViewById(R.id.secs09);
        t9.setText(timeSerie);
        TextView t10 = findViewById(R.id.secs10);
        t10.setText(timeSerie);
        TextView t11 = findViewById(R.id.secs11);
        t11.setText(timeSerie);
        TextView t12 = findViewById(R.id.secs12);
        t12.setText(timeSerie);
        TextView t13 = findViewById(R.id.secs13);
        t13.setText(timeSerie);
        TextView t14 = findViewById(R.id.secs14);
        t14.setText(timeSerie);
        TextView t15 = findViewById(R.id.secs15);
        t15.setText(timeSerie);

        // The fifteen row containers below act as the tap targets for the detail screen.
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

        // Every row listener follows the same pattern with its own number. A tap halts any running
        // countdown, then opens DetailActCls with the row's name, description, GIF asset name and
        // video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set, so the next tick cancels the timer. Because isCanceled is
                // set, onPause then leaves resumeCountdown false, and the countdown does not
                // restart on return until continue is tapped.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // Without the Dia07 qualifier, gif01 would refer to the captured local
                // GifImageView, not the asset name.
                intent.putExtra("gif", Dia07.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 2.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia07.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 3.
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia07.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 4.
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia07.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 5.
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia07.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 6.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia07.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 7.
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia07.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 8.
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia07.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 9.
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia07.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 10.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia07.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 11.
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia07.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 12.
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia07.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 13, which repeats exercise 10's content.
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia07.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 14, which repeats exercise 11's content.
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia07.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Same as the first row, for exercise 15, which repeats exercise 12's content.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia07.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //COUNTER PROGRESS
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill from the opposite side. Falling progress
        // values then show as the bar draining in the other direction.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick that runs empties this view.
        textView2.setText(R.string.start);

        //VOZ CONFIG
        ttsManager = new TTSManager();
        // A single speech helper serves this activity, and every voice cue below goes through its
        // initQueue.
        ttsManager.init(this);

        //BUTTONS AND MENUS CONFIG
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close shares the back-key path, so it also cancels the countdown and returns to
                // the plan screen.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu is built with this activity and the reference is not kept.
                new DialogMenu(Dia07.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the countdown stops at its next tick. onPause then sees
                // isPaused already set and schedules no restart, leaving the user to tap continue
                // after leaving the settings screen.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // This is assigned before any timer or cue can read it, because those only run from taps
        // handled after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info dialog does not pause the activity, so onResume never restarts the
                // countdown after it is closed; the countdown stays halted until continue is
                // tapped.
                isPaused = true;
                new DialogInfo(Dia07.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new timer in start(). start() first cancels any timer left
                // over from an earlier start().
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getBoolean returns true when "voz" has never been saved, so voice cues are on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer notices this flag within about 100 ms, at its next tick, and stops
                // without updating timeRemaining.
                isPaused = true;
            }
        });
        // The launching intent is passed to onNewIntent. That method is not overridden here, so
        // the inherited handling applies.
        Intent i = getIntent();
        onNewIntent(i);
    }

    /**
     * Starts or resumes the countdown from timeRemaining. It is called by the continue button and
     * by onResume, so both flags are cleared first; if they were not, the new timer would cancel
     * itself on its first tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Only one timer may run at a time. Without this cancel, a second continue tap would leave
        // two timers updating the same views and both able to open the routine.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer ticks every 100 ms. When resuming at 6300 ms, for example, it counts down from
        // 6300.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Paused and canceled are checked on every tick, so setting either flag anywhere
                // in this class stops the countdown within one interval.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds. 7450 ms shows "7", and the last 999 ms
                    // show "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second: 10000 ms gives 100 and 7450 ms gives 74,
                    // so a full countdown runs the value from about 100 down toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time on every tick that runs is what lets a later
                    // start() resume instead of restarting from 10 seconds.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A flag set after the last tick still blocks the end actions, so a screen that
                // has been left never launches the routine.
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" has been saved as false.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getApplicationContext());

                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise's name is the spoken cue, since the routine that opens
                    // next begins with it.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                Intent intent = new Intent(Dia07.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to the routine screen with no transition.
                overridePendingTransition(0,0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so the back key from the routine does not return to this
                // countdown.
                finishAffinity();
            }
        }.start();

        // The start cue is spoken after the timer is created, so it plays again on every resume,
        // including automatic resumes from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * The instance only builds and shows the dialog in its constructor, and callers do not keep a
     * reference to it. It is an inner class, so it can read the activity's static day data
     * directly.
     */
    public class DialogInfo{
        //INFO DEL EJERCICIO
        DialogInfo(Context contexto){
            // The dialog uses the context passed in, which is this activity.
            final Dialog dialog = new Dialog(contexto);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background set the dialog's
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, with bottom gravity, make the dialog a sheet at the
            // foot of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The style resource sets the show and dismiss animation. It is set on the window
            // attributes before show().
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDiaDialog = dialog.findViewById(R.id.textDia);
            // The day is shown from nDia, the text form, not from the textDia resource id.
            textDiaDialog.setText(nDia);

            TextView titulodial = dialog.findViewById(R.id.textPlanes);
            // These setText calls take resource ids, while the time fields below take the static
            // strings.
            titulodial.setText(textPlanes);
            TextView titulodial2 = dialog.findViewById(R.id.textRutina);
            titulodial2.setText(textRutina);

            TextView desdial = dialog.findViewById(R.id.textDesc);
            desdial.setText(textDesc);

            TextView time = dialog.findViewById(R.id.textTimeEx);
            time.setText(timeSerie);
            TextView timePausa = dialog.findViewById(R.id.textTimeRest);
            timePausa.setText(timePause);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            // OK only dismisses the dialog. Because the dialog is cancelable, back and outside
            // taps close it too, and none of these restart the countdown.
            Button okButton = dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The dialog appears as soon as the constructor runs.
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        // A countdown counts as running only if a timer exists and neither flag is set. A
        // countdown already paused by a tap stays paused after the activity returns to the
        // foreground.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the next tick cancel the timer while timeRemaining keeps its last
        // value. For example, leaving the app at 4200 ms resumes from about 4200 ms.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so one pause produces exactly one restart.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    //FUNCIONALIDAD BOTON ATRAS CELULAR
    @Override
    public void onBackPressed() {
        // Setting isCanceled first stops any running timer at its next tick and keeps onFinish
        // from opening the routine after this screen has closed.
        isCanceled = true;
        // The superclass back handling is skipped; this activity finishes and the plan screen is
        // started explicitly instead.
        finish();
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }
}
