/*
 * Builds a stretching-routine screen that labels itself day "3". It fills fifteen exercise rows,
 * each with a name, an animated GIF loaded from the app assets and a seconds label, and then waits
 * for the user to run a short start countdown before handing off to ActivityFrags. onCreate stores
 * the exercise data and header texts in public static fields, and the row clicks and the info
 * dialog read those same fields later. The countdown state is shared through isPaused, isCanceled
 * and timeRemaining. start() builds a fresh timer from timeRemaining, and every button that stops
 * it only sets a flag, which the next tick obeys. When the countdown ends unpaused, optional
 * whistle and voice cues play, ActivityFrags opens and the task's activities are finished.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03;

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
import android.widget.FrameLayout;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * All wiring happens in onCreate. Each new instance overwrites the static fields below, so at any
 * moment they hold the values of the most recently created instance.
 */
public class Dia03 extends AppCompatActivity {

    /**
     * Durations are kept as text because they are only displayed and never parsed. timeSerie fills
     * every row's seconds label and the dialog, while timePause appears only in the dialog.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Display names of the fifteen exercises, read from string resources in onCreate. ejercicio01
     * is also spoken when the countdown finishes, as the first exercise of the routine.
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
     * Descriptions forwarded as the "desc" extra when the matching row is tapped; they are not
     * shown on this screen.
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
     * Asset file names, not resource ids. Each one is opened with getAssets().open to animate its
     * row and is also sent as the "gif" extra. Inside onCreate, local GifImageView variables reuse
     * these names, which is why the code writes Dia03.gifNN to reach the static string.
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
     * Values taken from Videos and passed on unchanged as the "video" extra; this class never
     * plays them.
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
     * nDia is the day label text. The int fields hold resource ids, so they go to setText(int) or
     * setImageResource and are never shown as numbers.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int textPlanes;

    /**
     * Drawable id for the header image, assigned in onCreate just before it is applied.
     */
    public static int imagenFondo;

    /**
     * Countdown views bound in onCreate. textView shows whole seconds left, and textView2 holds
     * the start prompt until the first tick blanks it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Created and initialised in onCreate before any listener can fire. Every spoken cue goes
     * through it and is gated on the "voz" preference.
     */
    private TTSManager ttsManager = null;

    /**
     * isPaused is set by the pause, info and edit buttons, by row clicks and by onPause.
     * isCanceled is set by row clicks and by back. Either flag makes the next onTick cancel the
     * timer and makes onFinish return without doing anything.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds the countdown still has. It starts at 10000 (10 s) and is overwritten on every
     * tick, so calling start() after a pause resumes instead of restarting. Nothing in this
     * instance sets it back to 10000.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that found the countdown running and the next onResume, which
     * consumes it.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences, assigned in onCreate before any click can arrive. The "voz" and
     * "pito" flags are read from it at use time, both defaulting to true, so changes made in the
     * settings screen apply on the next cue.
     */
    private SharedPreferences sharedPref;


    /**
     * Builds the whole screen in one pass: header, fifteen rows, GIFs, durations, row and button
     * listeners, countdown views and speech. The countdown is not started here; it waits for the
     * continue button or an onResume restart.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait orientation so that turning the device does not change the orientation. A
        // recreated instance would start its countdown again from 10000 ms.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day label and header text ids. DialogInfo reads these same fields, so they must be set
        // before the info button is reachable, which holds because clicks only arrive after
        // onCreate returns.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;

        imagenFondo = R.drawable.est_plans_04;

        // Header image, title and description come from the fields just assigned rather than from
        // literals, so they match what DialogInfo shows.
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView tRutina = findViewById(R.id.titulo);
        tRutina.setText(textRutina);

        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);

        TextView tDia = findViewById(R.id.textDia);
        tDia.setText(nDia);

        // "30" goes into every row's seconds label and the dialog's exercise time, and "15" only
        // into the dialog's rest time. Neither value drives the countdown, which runs from
        // timeRemaining.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes four matching values: the name and description from string resources,
        // the GIF asset name and the Videos entry. When swapping an exercise, change all four
        // together, because the row label, the GIF, the detail screen and the final voice cue each
        // read them separately.
        ejercicio01 = getResources().getString(R.string.est_50);
        desc01 = getResources().getString(R.string.Desc_est_50);
        gif01 = "est_50.gif";
        video01 = Videos.est_50;

        ejercicio02 = getResources().getString(R.string.est_51);
        desc02 = getResources().getString(R.string.Desc_est_51);
        gif02 = "est_51.gif";
        video02 = Videos.est_51;

        // Slot numbers follow the on-screen row order, not the resource numbering. Slot 3 uses
        // est_37 after est_50 and est_51.
        ejercicio03 = getResources().getString(R.string.est_37);
        desc03 = getResources().getString(R.string.Desc_est_37);
        gif03 = "est_37.gif";
        video03 = Videos.est_37;

        ejercicio04 = getResources().getString(R.string.est_38);
        desc04 = getResources().getString(R.string.Desc_est_38);
        gif04 = "est_38.gif";
        video04 = Videos.est_38;

        ejercicio05 = getResources().getString(R.string.est_75);
        desc05 = getResources().getString(R.string.Desc_est_75);
        gif05 = "est_75.gif";
        video05 = Videos.est_75;

        ejercicio06 = getResources().getString(R.string.est_76);
        desc06 = getResources().getString(R.string.Desc_est_76);
        gif06 = "est_76.gif";
        video06 = Videos.est_76;

        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = "est_06.gif";
        video07 = Videos.est_06;

        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = "est_07.gif";
        video08 = Videos.est_07;

        ejercicio09 = getResources().getString(R.string.est_35);
        desc09 = getResources().getString(R.string.Desc_est_35);
        gif09 = "est_35.gif";
        video09 = Videos.est_35;

        ejercicio10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gif10 = "est_36.gif";
        video10 = Videos.est_36;

        ejercicio11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gif11 = "est_40.gif";
        video11 = Videos.est_40;

        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = "est_63.gif";
        video12 = Videos.est_63;

        ejercicio13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = "est_39.gif";
        video13 = Videos.est_39;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        // Last of fifteen slots. The layout must contain matching text15, gif15, secs15 and
        // layoutEjer15 views, or the lookups below return null.
        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = "est_30.gif";
        video15 = Videos.est_30;

        (this.<TextView>findViewById((R.id.text01))).setText(ejercicio01);
        (this.<TextView>findViewById((R.id.text02))).setText(ejercicio02);
        (this.<TextView>findViewById((R.id.text03))).setText(ejercicio03);
        (this.<TextView>findViewById((R.id.text04))).setText(ejercicio04);
        (this.<TextView>findViewById((R.id.text05))).setText(ejercicio05);
        (this.<TextView>findViewById((R.id.text06))).setText(ejercicio06);
        (this.<TextView>findViewById((R.id.text07))).setText(ejercicio07);
        (this.<TextView>findViewById((R.id.text08))).setText(ejercicio08);
        (this.<TextView>findViewById((R.id.text09))).setText(ejercicio09);
        (this.<TextView>findViewById((R.id.text10))).setText(ejercicio10);
        (this.<TextView>findViewById((R.id.text11))).setText(ejercicio11);
        (this.<TextView>findViewById((R.id.text12))).setText(ejercicio12);
        (this.<TextView>findViewById((R.id.text13))).setText(ejercicio13);
        (this.<TextView>findViewById((R.id.text14))).setText(ejercicio14);
        (this.<TextView>findViewById((R.id.text15))).setText(ejercicio15);

        // Each GIF file is read whole into a byte array, handed to its view and animated. An
        // IOException, for example when the named asset is absent, is swallowed, so that row stays
        // blank while the rest of the screen loads normally.
        GifImageView gif01 = this.findViewById(R.id.gif01);
        try {
            // Dia03.gif01 is the static file name. A plain gif01 here would refer to the
            // GifImageView local declared on the line above.
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif01));
            gif01.setBytes(bytes);
            gif01.startAnimation();
        } catch (IOException ex) {
        }

        // Same load as slot 1. The local view variable again hides the static name, so the
        // qualified form is required.
        GifImageView gif02 = this.findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif02));
            gif02.setBytes(bytes);
            gif02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif03 = this.findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif03));
            gif03.setBytes(bytes);
            gif03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif04 = this.findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif04));
            gif04.setBytes(bytes);
            gif04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif05 = this.findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif05));
            gif05.setBytes(bytes);
            gif05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif06 = this.findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif06));
            gif06.setBytes(bytes);
            gif06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif07 = this.findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif07));
            gif07.setBytes(bytes);
            gif07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif08 = this.findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif08));
            gif08.setBytes(bytes);
            gif08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif09 = this.findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif09));
            gif09.setBytes(bytes);
            gif09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif10 = this.findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif10));
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif11 = this.findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif11));
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif12 = this.findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif12));
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif13 = this.findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif13));
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif14 = this.findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif14));
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException ex) {
        }

        // Last GIF load. A failure here is silent too, so a blank final row points to the asset
        // name stored in gif15.
        GifImageView gif15 = this.findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(Dia03.gif15));
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch (IOException ex) {
        }

        (this.<TextView>findViewById((R.id.secs01))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs02))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs03))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs04))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs05))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs06))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs07))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs08))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs09))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs10))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs11))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs12))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs13))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs14))).setText(timeSerie);
        (this.<TextView>findViewById((R.id.secs15))).setText(timeSerie);

        // Row containers are looked up once. Each one gets a listener that stops the countdown and
        // opens the detail screen for its own slot.
        LinearLayout layoutEjer01 = this.findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = this.findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = this.findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = this.findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = this.findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = this.findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = this.findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = this.findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = this.findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = this.findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = this.findViewById(R.id.layoutEjer15);

        // Opening details sets both flags. isCanceled makes a running timer cancel itself on its
        // next tick. Because isPaused is already true when onPause runs, resumeCountdown stays
        // false, so coming back does not restart the countdown; the user presses continue, which
        // resumes from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                // The keys titulo, desc, gif and video are the only
                                                // link to DetailActCls. The gif extra carries the
                                                // asset file name, not the decoded bytes.
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio01);
                                                intent.putExtra("desc", desc01);
                                                // Qualified because the GifImageView local gif01 is
                                                // in scope inside this anonymous listener.
                                                intent.putExtra("gif", Dia03.gif01);
                                                intent.putExtra("video", video01);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio02);
                                                intent.putExtra("desc", desc02);
                                                intent.putExtra("gif", Dia03.gif02);
                                                intent.putExtra("video", video02);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio03);
                                                intent.putExtra("desc", desc03);
                                                intent.putExtra("gif", Dia03.gif03);
                                                intent.putExtra("video", video03);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio04);
                                                intent.putExtra("desc", desc04);
                                                intent.putExtra("gif", Dia03.gif04);
                                                intent.putExtra("video", video04);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio05);
                                                intent.putExtra("desc", desc05);
                                                intent.putExtra("gif", Dia03.gif05);
                                                intent.putExtra("video", video05);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio06);
                                                intent.putExtra("desc", desc06);
                                                intent.putExtra("gif", Dia03.gif06);
                                                intent.putExtra("video", video06);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio07);
                                                intent.putExtra("desc", desc07);
                                                intent.putExtra("gif", Dia03.gif07);
                                                intent.putExtra("video", video07);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio08);
                                                intent.putExtra("desc", desc08);
                                                intent.putExtra("gif", Dia03.gif08);
                                                intent.putExtra("video", video08);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio09);
                                                intent.putExtra("desc", desc09);
                                                intent.putExtra("gif", Dia03.gif09);
                                                intent.putExtra("video", video09);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio10);
                                                intent.putExtra("desc", desc10);
                                                intent.putExtra("gif", Dia03.gif10);
                                                intent.putExtra("video", video10);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio11);
                                                intent.putExtra("desc", desc11);
                                                intent.putExtra("gif", Dia03.gif11);
                                                intent.putExtra("video", video11);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio12);
                                                intent.putExtra("desc", desc12);
                                                intent.putExtra("gif", Dia03.gif12);
                                                intent.putExtra("video", video12);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio13);
                                                intent.putExtra("desc", desc13);
                                                intent.putExtra("gif", Dia03.gif13);
                                                intent.putExtra("video", video13);
                                                startActivity(intent);
                                            }
                                        }
        );

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio14);
                                                intent.putExtra("desc", desc14);
                                                intent.putExtra("gif", Dia03.gif14);
                                                intent.putExtra("video", video14);
                                                startActivity(intent);
                                            }
                                        }
        );

        // Same as the other rows. Slot 15's values are read from the static fields at click time,
        // so they reflect the latest onCreate.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPaused = true;
                                                isCanceled = true;
                                                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                                                intent.putExtra("titulo", ejercicio15);
                                                intent.putExtra("desc", desc15);
                                                intent.putExtra("gif", Dia03.gif15);
                                                intent.putExtra("video", video15);
                                                startActivity(intent);
                                            }
                                        }
        );

        // Rotated half a turn, which mirrors the bar. onTick writes l / 100 as progress: 10000 ms
        // left gives 100, and 4300 ms gives 43. The bar's maximum comes from the layout.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start prompt stays visible until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // The speech helper is built before any listener can queue text. The pause, start and
        // finish cues all use this single instance.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(this);

        // Close goes through onBackPressed, so it also cancels the countdown and opens Plan4Est.
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The menu dialog is built with this activity as its context. Unlike info and edit, it
        // leaves the countdown running.
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMenu dialogMenu = new DialogMenu(Dia03.this);
            }
        });

        // The settings screen can change "voz" and "pito". The countdown is paused but not
        // canceled, and because isPaused is already true when onPause runs, it is not resumed
        // automatically on return.
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Info pauses the countdown first. Dismissing the dialog does not resume it; only continue
        // does.
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia03.this);
            }
        });

        // Continue is the only button that starts or resumes the countdown, and it always runs
        // from the current timeRemaining.
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        // The pause cue is queued first, then the flag is set. The timer stops on its next onTick,
        // and timeRemaining keeps the last tick's value so continue picks up from there.
        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override that method.
        this.onNewIntent(this.getIntent());
    }


    /**
     * Starts or resumes the countdown from timeRemaining. Both flags are cleared first, because
     * onTick and onFinish bail out while either is set. Any earlier timer is cancelled so two
     * timers never write into the same views and timeRemaining. For example, after a pause at 6200
     * ms, the new timer runs for 6200 ms.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The second argument, 100, is the tick interval in milliseconds. That gives ten ticks per
        // second and progress steps of about one unit of l / 100.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long l) {
                // Flags are checked on every tick instead of the buttons cancelling the timer
                // directly. Pause, row clicks and back therefore only set a field, and the timer
                // stops itself within one tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds come from integer division: l = 7450 shows 7, and anything
                    // below 1000 shows 0.
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    // Example: 7450 ms left gives progress 74. The cast to int is safe because l
                    // never exceeds the starting 10000.
                    int i = (int) (l / 100);
                    progressBar.setProgress(i);
                    // Saving l is what lets start() resume after a pause instead of beginning
                    // again at 10000.
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends while paused or canceled does nothing, so a late finish cannot
                // open the routine after the user has left or paused.
                if (isPaused || isCanceled) return;
                // The whistle and the voice cue each follow their own preference, and both are on
                // when the preference is unset.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getApplicationContext());
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name shown in row 1, which is the exercise the routine begins
                    // with.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens the routine with no transition animation. finishAffinity then finishes
                // this activity and those below it in the task that share its affinity, so back
                // from the routine does not return here.
                Intent intent = new Intent(Dia03.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer is running. It plays on every start, including
        // resumes, whenever "voz" is on.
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
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts only a countdown that onPause itself stopped. start() clears isPaused again and
     * continues from timeRemaining. A countdown stopped by pause, info, edit or a row click stays
     * stopped.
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
     * Setting isCanceled makes any running timer stop at its next tick and keeps onFinish from
     * opening the routine. super.onBackPressed is not called; this screen finishes and Plan4Est is
     * started explicitly.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * Summary dialog for the day. Constructing it builds and shows the dialog immediately; callers
     * keep no reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context c) {
            // The title is removed and the window background made transparent, so only the
            // layout's own shape shows. setCancelable(true) lets the back key close the dialog.
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, height fitted to content, pinned to the bottom by the gravity set below,
            // with the DialogAnimation style for enter and exit. These window calls come after
            // setContentView.
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses the dialog. A countdown paused by the info button stays paused
            // until continue is pressed.
            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown last, once every text field has been filled from the activity's static fields.
            dialog.show();
        }
    }
}
