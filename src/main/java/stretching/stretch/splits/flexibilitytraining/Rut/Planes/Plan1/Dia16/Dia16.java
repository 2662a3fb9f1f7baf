/*
 * Builds the screen for day 16 of a stretching plan and runs the short countdown that starts its
 * routine. onCreate writes the day's labels, fifteen exercises (name, description, GIF asset name,
 * video value) and the work and rest times into static fields, then binds them to the layout and
 * wires the row and header buttons. The continue button calls start, which runs a countdown from
 * timeRemaining; each tick updates a seconds label and a progress bar and saves the time left. The
 * flags isPaused and isCanceled are set by the pause button, row taps, settings, info, back and
 * onPause, and the next tick cancels the timer when either is set. If the countdown ends with
 * neither flag set, it plays a whistle and speech depending on preferences, opens ActivityFrags
 * and closes this task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia16 extends AppCompatActivity {

    /**
     * Receives millisUntilFinished / 100 on each tick; for example, 9 500 ms left sets 95.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, written by each tick.
     */
    private TextView textView;
    /**
     * Holds the start prompt until the first running tick blanks it.
     */
    private TextView textView2;
    /**
     * These static fields are overwritten on every onCreate and outlive the instance. DialogInfo
     * reads them through Dia16, so it always shows the values from the latest creation.
     */
    public static String nDia;
    /**
     * The int fields hold Android resource ids (string or drawable), not text. setText(int) and
     * setImageResource resolve them when they are bound.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    /**
     * Seconds stored as text and shown unchanged. The countdown length comes from timeRemaining,
     * not from these values.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Each numbered group of four describes one exercise: localized name, localized description,
     * file name of its GIF under assets, and the Videos value passed on as the "video" extra.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;
    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;
    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;
    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;
    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;
    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;
    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;
    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;
    /**
     * Assigned in onCreate before any listener can run. It is read for the keys "voz" (speech) and
     * "pito" (whistle), both defaulting to true.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate. It speaks the pause, start and exercise prompts through
     * initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, settings, info and row-tap handlers and by onPause. Only start clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back, and cleared only by start. Either flag makes the running timer
     * stop itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, starting at 10 000. Each tick saves its value here so that continuing
     * resumes instead of restarting; for example, a pause at 6 300 ms makes the next start build a
     * 6 300 ms timer.
     */
    private long timeRemaining = 10000;
    /**
     * Stays null until the first start. onPause uses that to tell whether a countdown has ever
     * run.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records in onPause whether a live countdown was stopped by leaving the screen, so onResume
     * knows to restart it.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before any findViewById below, because every id is looked up in this layout.
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is shown literally as the day number, while the other values are resource ids
        // resolved by the views.
        nDia = "16";
        textDia = R.string.dia16;
        textRutina = R.string.musculo_6;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        // An ImageView despite its name. It shows the plan's background drawable.
        ImageView layout = findViewById(R.id.image);
        layout.setImageResource(imagenFondo);
        final TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(textRutina);
        final TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);
        final TextView textViewDia = findViewById(R.id.textDia);
        textViewDia.setText(nDia);

        // timeSerie fills every row's seconds label and the info dialog. timePause appears only in
        // the info dialog.
        timeSerie = "30";
        timePause = "15";

        // getString resolves the text in the current locale once, at creation. A locale change
        // takes effect only when the activity is created again.
        ejercicio01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = "est_07.gif";
        video01 = Videos.est_07;

        ejercicio02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = "est_28.gif";
        video02 = Videos.est_28;

        ejercicio03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = "est_29.gif";
        video03 = Videos.est_29;

        ejercicio04 = getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = "est_33.gif";
        video04 = Videos.est_33;

        ejercicio05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = "est_34.gif";
        video05 = Videos.est_34;

        ejercicio06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = "est_35.gif";
        video06 = Videos.est_35;

        ejercicio07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = "est_36.gif";
        video07 = Videos.est_36;

        ejercicio08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = "est_37.gif";
        video08 = Videos.est_37;

        ejercicio09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = "est_38.gif";
        video09 = Videos.est_38;

        ejercicio10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = "est_43.gif";
        video10 = Videos.est_43;

        ejercicio11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = "est_44.gif";
        video11 = Videos.est_44;

        ejercicio12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = "est_56.gif";
        video12 = Videos.est_56;

        ejercicio13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = "est_57.gif";
        video13 = Videos.est_57;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = "est_63.gif";
        video14 = Videos.est_63;

        // The fifteenth exercise uses the same est_07 resources as the first, so rows 1 and 15
        // show the same name, GIF and video.
        ejercicio15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = "est_07.gif";
        video15 = Videos.est_07;

        // Every id from text01 to text15 must exist in the layout, because a null result would
        // make setText throw a NullPointerException.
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

        // Reads the whole GIF asset into a byte array, hands it to the GifImageView and starts the
        // animation. If the asset can't be opened or read, the IOException is caught and only this
        // row is left without animation.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        // Follows the same load pattern for the second exercise. Each block is independent, so one
        // bad asset does not stop the rest from loading.
        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }

        // The last GIF is the est_07 asset, the same file as row 1, read a second time.
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {
        }

        // Every row shows the same timeSerie value, here "30".
        TextView textSeg01 = findViewById(R.id.secs01);
        textSeg01.setText(timeSerie);

        TextView textSeg02 = findViewById(R.id.secs02);
        textSeg02.setText(timeSerie);

        TextView textSeg03 = findViewById(R.id.secs03);
        textSeg03.setText(timeSerie);

        TextView textSeg04 = findViewById(R.id.secs04);
        textSeg04.setText(timeSerie);

        TextView textSeg05 = findViewById(R.id.secs05);
        textSeg05.setText(timeSerie);

        TextView textSeg06 = findViewById(R.id.secs06);
        textSeg06.setText(timeSerie);

        TextView textSeg07 = findViewById(R.id.secs07);
        textSeg07.setText(timeSerie);

        TextView textSeg08 = findViewById(R.id.secs08);
        textSeg08.setText(timeSerie);

        TextView textSeg09 = findViewById(R.id.secs09);
        textSeg09.setText(timeSerie);

        TextView textSeg10 = findViewById(R.id.secs10);
        textSeg10.setText(timeSerie);

        TextView textSeg11 = findViewById(R.id.secs11);
        textSeg11.setText(timeSerie);

        TextView textSeg12 = findViewById(R.id.secs12);
        textSeg12.setText(timeSerie);

        TextView textSeg13 = findViewById(R.id.secs13);
        textSeg13.setText(timeSerie);

        TextView textSeg14 = findViewById(R.id.secs14);
        textSeg14.setText(timeSerie);

        TextView textSeg15 = findViewById(R.id.secs15);
        textSeg15.setText(timeSerie);

        // Each LinearLayout is a whole exercise row, and the whole row is the tap target.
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

        // Sets both flags before leaving so a running countdown cancels on its next tick. Because
        // isPaused is already true when onPause runs, resumeCountdown stays false and returning
        // shows a stopped timer until continue is pressed. The extras are keyed "titulo", "desc",
        // "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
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
                startActivity(intent);
            }
        });

        // Uses the same pattern as the other rows. It passes the fifteenth group, which holds the
        // est_07 values.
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
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turns the bar 180 degrees, so it is drawn mirrored while its value falls during the
        // countdown.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt before the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised with this activity as its context. Speech is queued later through initQueue.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close button through onBackPressed, so it gets the same cancel,
                // finish and return to Plan1Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructs DialogMenu with this activity. No flag is set here, so a running
                // countdown keeps ticking.
                final DialogMenu showDialog = new DialogMenu(Dia16.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before opening settings. onPause then sees isPaused and does not schedule
                // a restart, so the countdown waits for continue on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners above are registered but before any of them can fire, since
        // clicks arrive only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while the info sheet is shown. Dismissing the sheet does
                // not restart it.
                isPaused = true;
                final DialogInfo showDialog = new DialogInfo(Dia16.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start resumes from the time saved by the last tick, or from 10 000 ms if no
                // countdown has run yet.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause message only when the "voz" preference is on (default true).
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only raises the flag. The timer stops itself in onTick, and timeRemaining keeps
                // the last tick's value for the next continue.
                isPaused = true;
            }
        });


        // Passes the launch intent to onNewIntent. This class does not override it, so only the
        // inherited handling runs.
        onNewIntent(getIntent());

    }

    /**
     * Runs the countdown from timeRemaining with 100 ms ticks. A flag stops the timer only inside
     * onTick, so after a flag is set up to one more tick can pass.
     */
    private void start() {
        // Both flags are cleared before the new timer exists. A stale flag would otherwise make
        // its first tick cancel it at once.
        isPaused = false;
        isCanceled = false;
        // This local copy is taken once at start, while the field keeps changing as ticks save
        // progress.
        //Starts the timer
        if (countDownTimer != null) {
            // Stops any earlier timer first, so two timers never both tick and both reach
            // onFinish.
            countDownTimer.cancel();
        }
        // Builds a timer for the saved remaining time with a 100 ms interval; for example, a first
        // start counts down 10 000 ms in about 100 ticks.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The flags are checked here, not where they are set. A pause therefore takes
                // effect at the next tick instead of immediately.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9 950 ms left shows "9" and the last second
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // For example, 9 950 ms left gives 99.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saves the progress so that pause, info, settings or onPause followed by a
                    // restart continue from here. Time passed since this tick is counted again.
                    Dia16.this.timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // Any flag set before the end blocks the whistle, speech and navigation.
                // timeRemaining then keeps the last tick's value.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays the whistle only when the "pito" preference is on (default true).
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by speaking ejercicio01.
                    ttsManager.initQueue(ejercicio01);
                }
                // Resets the bar to zero, because the last tick leaves it above zero.
                progressBar.setProgress(0);

                Intent i = new Intent(Dia16.this, ActivityFrags.class);
                startActivity(i);
                // overridePendingTransition(0, 0) turns off the switch animation to ActivityFrags.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from ActivityFrags does not return here. The intent carries no extras.
                finishAffinity();

            }
        }.start();
        // Announces the start after the timer is built. It runs on every start, including the
        // automatic restart from onResume.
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
        // With isPaused set, the next tick cancels the timer, and timeRemaining keeps the value
        // onResume restarts from.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before restarting, so a later onResume without a new onPause
            // does not start a second time.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel flag is raised first so a running timer stops on its next tick and cannot
        // open ActivityFrags after this screen has gone.
        isCanceled = true;
        finish();
        // Opens Plan1Est in place of the default back behaviour, because super.onBackPressed is
        // not called.
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * An inner class whose constructor builds, fills and shows the info bottom sheet straight
     * away, so creating an instance is enough to open it. It reads Dia16's static fields, so it
     * reflects the latest onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context c) {
            final Dialog dialog = new Dialog(c);
            //setting custom layout to dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets back or an outside tap close the sheet, just as the OK button does. None of
            // these restart the countdown.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with height fitting the content, anchored to the bottom and animated with
            // DialogAnimation, so the dialog behaves as a bottom sheet.
            dialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView textViewDia = dialog.findViewById(R.id.textDia);
            // nDia is a String and is shown as is.
            textViewDia.setText(nDia);

            final TextView textPlanesRutina = dialog.findViewById(R.id.textPlanes);
            // textPlanes is a resource id, so setText(int) looks up the string.
            textPlanesRutina.setText(Dia16.textPlanes);

            final TextView textRutinaRutina = dialog.findViewById(R.id.textRutina);
            textRutinaRutina.setText(Dia16.textRutina);

            final TextView textDS = dialog.findViewById(R.id.textDesc);
            textDS.setText(Dia16.textDesc);

            final TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the work and rest seconds as the stored strings, "30" and "15".
            textTimeEx.setText(Dia16.timeSerie);

            final TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia16.timePause);

            final TextView textDesRutina = dialog.findViewById(R.id.textCoach);
            textDesRutina.setText(Dia16.textCoach);

            final Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the sheet. isPaused stays set, so the countdown waits for
                    // continue.
                    dialog.dismiss();
                }
            });

            // Shown only after every view has been filled.
            dialog.show();
        }
    }
}
