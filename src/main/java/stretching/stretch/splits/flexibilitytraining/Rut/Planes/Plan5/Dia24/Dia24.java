/*
 * Shows one day of a stretching plan: a screen listing fifteen exercises, each with a name, an
 * animated GIF and a seconds label, and a short countdown before the routine itself starts.
 * onCreate fills a set of public static fields with the day's content and then copies them into
 * the views, so the rows and the info dialog read the same values. The play button starts a
 * 10-second countdown that ticks every 100 ms and updates the timer text and the progress bar.
 * When it ends, it plays an optional whistle and speech, opens ActivityFrags and closes this
 * activity and the ones below it with the same affinity. Pausing and stopping work only through
 * the isPaused and isCanceled flags, which the tick callback polls, and onPause and onResume stop
 * and restart a running countdown while the screen is hidden.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia24.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Keeps the countdown state in instance fields and the day's content in static fields; the static
 * ones are overwritten each time onCreate runs, so any class reading them sees whatever the last
 * created instance wrote.
 */
public class Dia24 extends AppCompatActivity {

    /**
     * Created and given this activity in onCreate; every spoken cue (start, pause, first exercise
     * name) goes through initQueue on it, and only when the "voz" preference is true, which
     * defaults to true when unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Countdown views, found once in onCreate and updated from onTick: progressBar gets the
     * remaining time in tenths of a second, textView the whole seconds left, and textView2 shows
     * the start prompt until the first running tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Default shared preferences; each cue reads its flag with getBoolean at the moment it is due,
     * so a change made in UserSettingsActivity applies to the next cue without recreating this
     * screen.
     */
    private SharedPreferences sharedPref;

    /**
     * Apart from start(), these two flags are the only way to stop the timer. onTick polls them and
     * cancels at the next tick, up to 100 ms later. Either flag alone is enough, and start() clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left in the countdown, starting at 10000. onTick overwrites it on every tick
     * that is not stopped, so start() resumes from the last shown value: paused at 6400 ms, the
     * next start() builds a timer for 6400 ms. Nothing in this class resets it to 10000 within an
     * instance.
     */
    private long timeRemaining = 10000;
    /**
     * The current timer, or null until start() first runs. start() calls cancel on any previous
     * one before replacing it, and onPause treats a non-null value as a sign that a countdown was
     * begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was running unpaused, and consumed by onResume, which
     * clears it before calling start().
     */
    private boolean resumeCountdown = false;

    /**
     * nDia is shown as plain text, while textDia, textPlanes, textRutina, textDesc and textCoach
     * hold string resource ids and imagenFondo a drawable id, so setText(int) and setImageResource
     * resolve them against the current resources.
     */
    public static String nDia;
    public static int textDia;

    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;

    /**
     * Exercise and rest lengths as text, shown in each row's seconds label and in the info dialog;
     * the countdown does not read them, since its length comes only from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Asset file names of the exercise GIFs, opened from the app's assets in onCreate and passed
     * on as the "gif" extra.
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
     * Localized exercise names, fetched from string resources in onCreate; slot 01 is also spoken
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
     * Localized descriptions, sent only as the "desc" extra of the detail screen.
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
     * Values taken from the Videos class and passed as the "video" extra; this class does nothing
     * else with them.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the orientation locked, rotating the device does not change the configuration, so a
        // running countdown is not torn down by turning the phone.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be set before any findViewById below; every id used in this method is
        // looked up in it, and a missing one would make findViewById return null and the following
        // call throw.
        setContentView(R.layout.activity_clase_est_planes);

        // All static day fields are written here, before any view or dialog reads them; DialogInfo
        // relies on them being set by the time the info button can be pressed.
        nDia = "24";
        textDia = R.string.dia24;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);

        TextView textTipo = findViewById(R.id.desc);
        textTipo.setText(textDesc);

        TextView textoDia = findViewById(R.id.textDia);
        textoDia.setText(nDia);

        // Both are strings because they go straight into TextViews; they are not parsed anywhere
        // in this class.
        timeSerie = "20";
        timePause = "15";

        // Each of the fifteen slots is filled with the same four steps: name and description from
        // resources, GIF asset name, and the Videos entry. Slot N feeds textN, gifN, secsN and
        // layoutEjerN, so the order here is the order of the rows on screen.
        ejercicio01 = getResources().getString(R.string.est_26);
        desc01 = getResources().getString(R.string.Desc_est_26);
        gif01 = "est_26.gif";
        video01 = Videos.est_26;

        ejercicio02 = getResources().getString(R.string.est_27);
        desc02 = getResources().getString(R.string.Desc_est_27);
        gif02 = "est_27.gif";
        video02 = Videos.est_27;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_10);
        desc05 = getResources().getString(R.string.Desc_est_10);
        gif05 = "est_10.gif";
        video05 = Videos.est_10;

        ejercicio06 = getResources().getString(R.string.est_11);
        desc06 = getResources().getString(R.string.Desc_est_11);
        gif06 = "est_11.gif";
        video06 = Videos.est_11;

        ejercicio07 = getResources().getString(R.string.est_04);
        desc07 = getResources().getString(R.string.Desc_est_04);
        gif07 = "est_04.gif";
        video07 = Videos.est_04;

        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = "est_40.gif";
        video08 = Videos.est_40;

        ejercicio09 = getResources().getString(R.string.est_45);
        desc09 = getResources().getString(R.string.Desc_est_45);
        gif09 = "est_45.gif";
        video09 = Videos.est_45;

        ejercicio10 = getResources().getString(R.string.est_46);
        desc10 = getResources().getString(R.string.Desc_est_46);
        gif10 = "est_46.gif";
        video10 = Videos.est_46;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif";
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_73);
        desc12 = getResources().getString(R.string.Desc_est_73);
        gif12 = "est_73.gif";
        video12 = Videos.est_73;

        ejercicio13 = getResources().getString(R.string.est_74);
        desc13 = getResources().getString(R.string.Desc_est_74);
        gif13 = "est_74.gif";
        video13 = Videos.est_74;

        ejercicio14 = getResources().getString(R.string.est_70);
        desc14 = getResources().getString(R.string.Desc_est_70);
        gif14 = "est_70.gif";
        video14 = Videos.est_70;

        // Slot 15 is the last; a sixteenth exercise would need its own static fields, view ids and
        // click listener as well as another block here.
        ejercicio15 = getResources().getString(R.string.est_71);
        desc15 = getResources().getString(R.string.Desc_est_71);
        gif15 = "est_71.gif";
        video15 = Videos.est_71;

        // Row titles take the strings already resolved above, so they show in the current locale.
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

        // Each GIF is read fully into memory with IOUtils.toByteArray and handed to the
        // GifImageView as bytes before its animation starts. The local stream shadows the static
        // field of the same name, which is why the asset name is qualified as Dia24.gif01.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // A missing or unreadable asset throws IOException, which is swallowed: that row simply
        // shows no animation and the rest of onCreate goes on.
        try {
            final InputStream gif01 = getAssets().open(Dia24.gif01);
            gifImageView01.setBytes(IOUtils.toByteArray(gif01));
            gifImageView01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            final InputStream gif02 = getAssets().open(Dia24.gif02);
            gifImageView02.setBytes(IOUtils.toByteArray(gif02));
            gifImageView02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            final InputStream gif03 = getAssets().open(Dia24.gif03);
            gifImageView03.setBytes(IOUtils.toByteArray(gif03));
            gifImageView03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            final InputStream gif04 = getAssets().open(Dia24.gif04);
            gifImageView04.setBytes(IOUtils.toByteArray(gif04));
            gifImageView04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            final InputStream gif05 = getAssets().open(Dia24.gif05);
            gifImageView05.setBytes(IOUtils.toByteArray(gif05));
            gifImageView05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            final InputStream gif06 = getAssets().open(Dia24.gif06);
            gifImageView06.setBytes(IOUtils.toByteArray(gif06));
            gifImageView06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            final InputStream gif07 = getAssets().open(Dia24.gif07);
            gifImageView07.setBytes(IOUtils.toByteArray(gif07));
            gifImageView07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            final InputStream gif08 = getAssets().open(Dia24.gif08);
            gifImageView08.setBytes(IOUtils.toByteArray(gif08));
            gifImageView08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            final InputStream gif09 = getAssets().open(Dia24.gif09);
            gifImageView09.setBytes(IOUtils.toByteArray(gif09));
            gifImageView09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            final InputStream gif10 = getAssets().open(Dia24.gif10);
            gifImageView10.setBytes(IOUtils.toByteArray(gif10));
            gifImageView10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            final InputStream gif11 = getAssets().open(Dia24.gif11);
            gifImageView11.setBytes(IOUtils.toByteArray(gif11));
            gifImageView11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            final InputStream gif12 = getAssets().open(Dia24.gif12);
            gifImageView12.setBytes(IOUtils.toByteArray(gif12));
            gifImageView12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            final InputStream gif13 = getAssets().open(Dia24.gif13);
            gifImageView13.setBytes(IOUtils.toByteArray(gif13));
            gifImageView13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            final InputStream gif14 = getAssets().open(Dia24.gif14);
            gifImageView14.setBytes(IOUtils.toByteArray(gif14));
            gifImageView14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            final InputStream gif15 = getAssets().open(Dia24.gif15);
            gifImageView15.setBytes(IOUtils.toByteArray(gif15));
            gifImageView15.startAnimation();
        } catch (IOException e) {
        }

        // Every row shows the same exercise length, timeSerie.
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(timeSerie);
        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        // Each row layout is the tap target that opens the detail screen for its exercise.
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

        // Opening a detail screen sets both flags, so a running countdown stops at its next tick.
        // Because the flags are already set when onPause runs, resumeCountdown stays false and the
        // countdown does not restart on return; the user must press play, which resumes from
        // timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extras are keyed "titulo", "desc", "gif" and "video"; DetailActCls must read
                // the same keys, and the gif value is an asset file name, not image data.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        // Same pattern as the other rows, bound to slot 15.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        // Rotated 180 degrees so the bar fills from the opposite end; it receives at most
        // timeRemaining / 100, which is 100 for the default 10000 ms.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Voz
        ttsManager = new TTSManager();
        // Initialized with this activity before any button can trigger speech.
        ttsManager.init(this);

        // Closing goes through onBackPressed, so it cancels the countdown and returns to Plan5Est
        // the same way as the back key.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built with this activity as its context; no flag is set here,
                // so a running countdown keeps going while it is shown.
                new DialogMenu(Dia24.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which is enough to stop the countdown at its next tick;
                // onPause then sees the pause and does not plan a restart.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners above are attached but before any of them can run, since
        // clicks are only delivered after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog pauses the countdown, and closing it does not resume; play must
                // be pressed again.
                isPaused = true;
                new DialogInfo(Dia24.this);
            }
        });

        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play always cancels the current timer and builds a fresh one from timeRemaining,
                // so pressing it while already running restarts from the last tick's value.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue is queued before the flag is set; the timer itself stops at
                // its next tick, keeping timeRemaining at that tick's value.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent; this class does not override it, so only the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining. Both flags are cleared first so the new
     * timer's ticks are not cancelled at once; this is the only method that resets them.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A 100 ms interval gives ten progress steps per second, which matches the division by 100
        // in onTick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from start(), cancelling from inside the tick is the only stop path. The
                // fields that were shown and the saved remaining time are left as they were at the
                // previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, rounded down: 7350 ms shows "7", and anything under 1000
                    // ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left: 7350 ms gives progress 73, so the default run goes
                    // from 100 toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every running tick so a later start() can continue from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A stop that arrives after the last tick must not launch the routine, so the
                // whole finish path is skipped when either flag is set.
                if (isPaused || isCanceled) return;
                // Whistle and voice each follow their own preference, and both are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise's name is queued as the lead-in to the routine.
                    ttsManager.initQueue(ejercicio01);
                }
                // Emptied before leaving so the bar does not stay at the last tick's value while
                // the next screen opens.
                progressBar.setProgress(0);

                // Iniciar la siguiente actividad
                Intent intent = new Intent(Dia24.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 and 0 turns off the transition animation between the two screens.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from ActivityFrags does not come to any of them.
                finishAffinity();
            }
        }.start();

        // Runs on every start(), including the automatic restart from onResume, so the start cue
        // is spoken again each time the countdown resumes.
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
        // Setting isPaused stops the timer at its next tick and leaves timeRemaining at that
        // tick's value, so the restart continues from there rather than from 10000.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown stopped by onPause itself is restarted; one the user paused, or one
        // stopped by a row tap, stays stopped.
        if (resumeCountdown) {
            // Cleared before start() so a later resume without a new pause cannot restart the
            // timer a second time.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled stops a running timer at its next tick and makes onFinish do nothing,
        // so the routine cannot open after leaving this screen.
        isCanceled = true;
        finish();
        // The superclass back handling is not called; this activity is finished and Plan5Est
        // started explicitly, so back always lands on the plan screen.
        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);
    }

    /**
     * All work happens in the constructor: creating a DialogInfo builds and shows the dialog at
     * once, and the callers keep no reference to the object.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, which is why this comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also dismisses the dialog.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width fills the screen and height wraps the content; this is set after
            // setContentView so it applies to the inflated layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Uses the DialogAnimation style for showing and hiding, and places the window at the
            // bottom edge.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textoDia = dialog.findViewById(R.id.textDia);
            // nDia and the time fields are plain strings, while textPlanes, textRutina, textDesc
            // and textCoach are resource ids resolved by setText(int); all come from the values
            // onCreate stored.
            textoDia.setText(nDia);

            TextView titulo = dialog.findViewById(R.id.textPlanes);
            titulo.setText(textPlanes);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);

            TextView descripcion = dialog.findViewById(R.id.textDesc);
            descripcion.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest times come from timeSerie and timePause as bare numbers, with no
            // unit added here.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; it does not touch isPaused, so a countdown paused by the info
            // button stays paused.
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
