/*
 * Sets up a routine screen whose day label is "7": onCreate fills public static fields with
 * fifteen exercises (name, description, GIF asset name, video reference) plus timing strings and
 * resource ids, then binds them to the layout's rows and starts each row's GIF. Tapping a row
 * stops the countdown and opens DetailActCls for that exercise. A separate countdown is driven by
 * the isPaused and isCanceled flags, which start, the button handlers and the lifecycle callbacks
 * all share. When it runs out with neither flag set, ActivityFrags is opened and this activity and
 * those below it with the same affinity are finished. Back or close goes to Plan2Est, and the info
 * button shows DialogInfo, built from the same static values.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07;

import android.app.ActionBar;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia07.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The countdown state lives in the instance fields below and is changed by start, the click
 * handlers, the timer callbacks and the lifecycle methods.
 */
public class Dia07 extends AppCompatActivity {

    /**
     * Seconds per exercise and seconds of rest, kept as strings because they go straight into
     * TextView.setText; onCreate sets "30" and "15", and DialogInfo reads both.
     */
    public static String timeSerie, timePause;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; every handler that sends text to it is registered after
     * that point, so it is never null when they fire.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings, info and exercise-row taps and by onPause; cleared only by
     * start. While it is true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise-row taps and by onBackPressed, and cleared by start. It has the same
     * effect on ticks and onFinish as isPaused, but the pause, settings and info buttons leave it
     * alone.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds the next start counts down from. Each live tick overwrites it, so after a
     * pause, start resumes from the last shown value rather than from ten seconds; nothing in this
     * class sets it back to 10000.
     */
    private long timeRemaining = 10000; // 10 seconds by default
    private CountDownTimer countDownTimer;
    /**
     * Records across onPause and onResume whether the countdown was running when the screen was
     * hidden.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences; the keys "voz" and "pito" are both read with true as the default
     * when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Public static, so the values belong to the class rather than to one screen and each onCreate
     * overwrites them; the row listeners, onFinish and DialogInfo read them back from here at the
     * moment they run.
     */
    public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * These hold resource ids, not text. Inside onCreate the name textDia is hidden by a local
     * TextView, so only this field keeps R.string.dia7.
     */
    public static int imagenFondo, textDia, textRutina, textDesc, textPlanes, textCoach;

    /**
     * Builds the whole screen in one pass: resources and statics first, then titles, GIFs, seconds
     * labels and row listeners, then the countdown views and text-to-speech, and finally the
     * toolbar, play and pause buttons. The order matters where a handler reads a field: ttsManager
     * exists and sharedPref is assigned before the pause and play listeners that use them are
     * registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not recreate the activity and lose
        // timeRemaining and the flags.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day label, coach text, description, plan name and background picture for this screen;
        // the titulo view shows the textRutina string.
        nDia = "7";
        textDia = R.string.dia7;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        ImageView imagenFondoView = findViewById(R.id.image);
        imagenFondoView.setImageResource(imagenFondo);
        TextView textDiaView = findViewById(R.id.titulo);
        textDiaView.setText(textRutina);
        TextView textDescView = findViewById(R.id.desc);
        textDescView.setText(textDesc);
        // From here on, textDia in this method means this view, not the static int.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // These feed every secsNN label and DialogInfo only; the countdown itself runs on
        // timeRemaining.
        timeSerie = "30";
        timePause = "15";

        // Each exercise gets four matching values: localized name, localized description, a GIF
        // file name in assets and a reference from Videos. The GIF name must match an asset file
        // exactly, or the load further down fails without any message.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = "est_63.gif";
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = "est_75.gif";
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = "est_76.gif";
        video04 = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = "est_19.gif";
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = "est_20.gif";
        video06 = Videos.est_20;

        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = "est_10.gif";
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = "est_11.gif";
        video08 = Videos.est_11;

        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = "est_26.gif";
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = "est_02.gif";
        video11 = Videos.est_02;

        // Exercises 12 and 13 reuse the resources of 9 and 10, so their rows show and open the
        // same content.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        // Exercise 15 repeats exercise 1, whose name is also the one spoken when the countdown
        // finishes.
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        // Row titles: view textNN gets exercise NN, so the on-screen order follows the numbering
        // above.
        TextView tituloetiqueta01 = findViewById(R.id.text01);
        tituloetiqueta01.setText(ejercicio01);
        TextView tituloetiqueta02 = findViewById(R.id.text02);
        tituloetiqueta02.setText(ejercicio02);
        TextView tituloetiqueta03 = findViewById(R.id.text03);
        tituloetiqueta03.setText(ejercicio03);
        TextView tituloetiqueta04 = findViewById(R.id.text04);
        tituloetiqueta04.setText(ejercicio04);
        TextView tituloetiqueta05 = findViewById(R.id.text05);
        tituloetiqueta05.setText(ejercicio05);
        TextView tituloetiqueta06 = findViewById(R.id.text06);
        tituloetiqueta06.setText(ejercicio06);
        TextView tituloetiqueta07 = findViewById(R.id.text07);
        tituloetiqueta07.setText(ejercicio07);
        TextView tituloetiqueta08 = findViewById(R.id.text08);
        tituloetiqueta08.setText(ejercicio08);
        TextView tituloetiqueta09 = findViewById(R.id.text09);
        tituloetiqueta09.setText(ejercicio09);
        TextView tituloetiqueta10 = findViewById(R.id.text10);
        tituloetiqueta10.setText(ejercicio10);
        TextView tituloetiqueta11 = findViewById(R.id.text11);
        tituloetiqueta11.setText(ejercicio11);
        TextView tituloetiqueta12 = findViewById(R.id.text12);
        tituloetiqueta12.setText(ejercicio12);
        TextView tituloetiqueta13 = findViewById(R.id.text13);
        tituloetiqueta13.setText(ejercicio13);
        TextView tituloetiqueta14 = findViewById(R.id.text14);
        tituloetiqueta14.setText(ejercicio14);
        TextView tituloetiqueta15 = findViewById(R.id.text15);
        tituloetiqueta15.setText(ejercicio15);

        // Each GIF is read whole from assets into a byte array with IOUtils.toByteArray and handed
        // to its GifImageView, whose animation starts at once. An IOException, such as a
        // misspelled asset name, is swallowed, which leaves that view empty while the remaining
        // GIFs still load.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException e) {
        }
        //Segundos
        TextView secs01 = findViewById(R.id.secs01);
        // All fifteen rows show the same per-exercise seconds value.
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

        // Row NN opens DetailActCls with its own exercise, reading the static fields ending in NN
        // at tap time.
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
                // Both flags are set before leaving, so the next tick cancels the countdown and
                // onPause sees nothing running. Coming back from the detail screen therefore
                // leaves the countdown stopped, with timeRemaining kept, until play is pressed.
                isPaused = true;
                isCanceled = true;
                // The extra keys titulo, desc, gif and video are shared by all fifteen row
                // listeners.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                Dia07.this.startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                Dia07.this.startActivity(intent);
            }
        });

        // The timer view shows whole seconds; timer2 shows the start prompt until the first live
        // tick clears it.
        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // Must be initialised with this activity before any initQueue call from the handlers or
        // from start.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Close behaves like the back action: it cancels the countdown and opens Plan2Est.
        final ImageView imageButtonInicio = (ImageView) findViewById(R.id.buttonClose);
        imageButtonInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });
        // Opening the menu touches neither flag, so a running countdown keeps going behind it.
        final ImageView imageButtonMenu = (ImageView) findViewById(R.id.buttonMenu);
        imageButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia07.this);
            }
        });
        final ImageView imageButtonEditar = (ImageView) findViewById(R.id.buttonEditar);
        imageButtonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set. The countdown stops on its next tick, and onPause then
                // sees it as stopped, so returning from settings does not restart it.
                isPaused = true;
                Intent intentSettings = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intentSettings);
            }

        });
        // Assigned here, before the pause listener that reads it is registered and before any
        // countdown can start.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        final ImageView imageButtonInfo = (ImageView) findViewById(R.id.buttonInfo);
        imageButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag stops the countdown on its next tick; closing the dialog does not
                // resume it, so the user restarts it with play.
                isPaused = true;
                new DialogInfo(Dia07.this);
            }

        });
        // Play always goes through start, which cancels any existing timer first, so a second tap
        // replaces the countdown rather than adding another, and it continues from timeRemaining.
        final ImageView imageButtonPlay = (ImageView) findViewById(R.id.continuar);
        imageButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }

        });

        final ImageView imageButtonPausa = (ImageView) findViewById(R.id.pausa);
        imageButtonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause text goes to the speech manager only when "voz" is on, and it is sent
                // even if no countdown is running.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // There is no cancel call here: the running timer sees the flag on its next tick
                // and cancels itself, and timeRemaining keeps the last displayed value.
                isPaused = true;
            }

        });
        // Passes the launching intent to onNewIntent; this class does not override that method.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Clears both flags, cancels the previous timer if there is one, and starts a new one that
     * counts down from timeRemaining.
     */
    private void start() {
        isPaused = false;
        isCanceled = false; // Reset the isCanceled flag to allow restarting
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The second argument is 100 ms, which matches the tenth-of-a-second progress computed in
        // onTick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that arrives after a pause or cancel stops this timer instead of updating
                // the views, so timeRemaining stays at its last live value.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update display with the remaining time in seconds
                    textView2.setText("");
                    // Example: with 7350 ms left, the label shows 7 (7350 / 1000) and the bar gets
                    // 73 (7350 / 100); a full 10000 ms gives 100.
                    int seconds = (int) (millisUntilFinished / 100); // Progress in tenths of a second
                    progressBar.setProgress(seconds);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    cancel();
                }
            }

            // Runs when the countdown reaches zero. With both flags clear it plays the whistle if
            // "pito" is on, speaks the first exercise name if "voz" is on, resets the bar and
            // opens ActivityFrags with no transition animation.
            @Override
            public void onFinish() {
                // A timer that was paused or cancelled right at the end must not open
                // ActivityFrags.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0); // Reset the progress bar when the timer finishes
                Intent intent = new Intent(Dia07.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity also closes the activities below this one in the task that share
                // its affinity, so back from ActivityFrags does not return here.
                finishAffinity();
            }
        };
        countDownTimer.start();
        // The start prompt is sent after the timer starts, on every call, including a restart from
        // onResume.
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
        // The timer then cancels itself on its next tick while hidden, and timeRemaining holds the
        // point where onResume restarts.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start, so a later resume without a new pause does not restart
        // again; start also clears the isPaused that onPause set.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Marks the countdown cancelled, so neither a late tick nor onFinish opens ActivityFrags after
     * leaving. It then finishes this screen and opens Plan2Est explicitly.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true; // Cancel the timer
        finish();
        Intent intent = new Intent(this, Plan2Est.class);
        startActivity(intent);

    }

    /**
     * Builds and shows the dialog entirely from its constructor; callers keep no reference to the
     * instance.
     */
    public class DialogInfo {
        DialogInfo(Context ctx) {
            Dialog dialog = new Dialog(ctx);
            // The title feature must be requested before setContentView, or the platform rejects
            // the request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent background, full parent width, content height, pinned to the bottom with
            // the DialogAnimation style; setCancelable(true) lets the back key close it too.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The four resource ids are qualified with Dia07 because the local TextViews here
            // reuse their names.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia07.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia07.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia07.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia07.textCoach);
            // OK only dismisses the dialog; it does not restart the countdown that the info button
            // paused.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
