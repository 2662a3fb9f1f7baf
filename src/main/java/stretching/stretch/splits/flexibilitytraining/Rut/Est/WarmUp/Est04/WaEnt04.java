/*
 * Shows a warm-up routine screen that lists fifteen stretches, each with a looping GIF, a name and
 * a 30-second label, and runs a ten-second countdown that opens ActivityFrags when it reaches
 * zero. onCreate first writes the routine's resource ids, exercise names, descriptions, GIF asset
 * names and video values into public static fields, then builds the views and click listeners from
 * those fields. start() drives the countdown with a CountDownTimer whose ticks read the shared
 * isPaused and isCanceled flags. Taps on an exercise, settings, info, pause or back, and onPause,
 * never stop the timer directly; they only set those flags. onPause and onResume use
 * resumeCountdown to restart a countdown cut off by leaving the screen, continuing from the
 * remaining time that the last running tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class WaEnt04 extends AppCompatActivity {

    /**
     * Shows the remaining countdown time in tenths of a second. onCreate rotates it 180 degrees.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left. textView2 holds the start prompt until the first
     * running tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate before any listener can speak through it. Every use in
     * this class is gated on the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, settings, info, exercise taps and onPause, and cleared only by
     * start(). A running tick that finds it true cancels the timer and leaves timeRemaining
     * unchanged.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise taps and onBackPressed. Like isPaused, it stops ticks and stops onFinish
     * from opening the routine. start() clears it too, so pressing continue after coming back from
     * a detail screen resumes the countdown.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the pre-roll countdown; 10000 is ten seconds. Only running ticks update
     * it, so it keeps the last value seen before a pause, and start() passes that value to the
     * next timer. Nothing here resets it to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the latest timer so start() can cancel it before creating another. It stays null until
     * the first start(), which is how onPause tells that no countdown has begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * onPause sets it when a countdown was running at that moment; onResume reads it and clears
     * it.
     */
    private boolean resumeCountdown = false;
    /**
     * Default preferences, read for "voz" (spoken cues) and "pito" (whistle). Both count as true
     * when unset.
     */
    private SharedPreferences sharedPref;


    /**
     * These fields are static, so they belong to the class rather than to one screen instance, and
     * each onCreate overwrites them. The ints hold resource ids, not text. Being public, other
     * code can read them as WaEnt04 fields.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;

    public static int textCoach;

    /**
     * Names of the fifteen exercises. Each number matches the desc, gif and video fields with the
     * same number and the text, gif, secs and layoutEjer views.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,
            ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09,
            desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * gif fields are asset file names opened with getAssets().open; video fields are values copied
     * from Videos.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    public static String video01, video02, video03, video04, video05, video06, video07, video08,
            video09, video10, video11, video12, video13, video14, video15;

    /**
     * Kept as strings because they go straight into setText. timeSerie labels every exercise row
     * and the info dialog; timePause appears only in the info dialog. Neither one drives the
     * countdown, which uses timeRemaining.
     */
    public static String timeSerie;

    public static String timePause;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks portrait before setContentView, so the layout is inflated only once, in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Resource ids for the header; DialogInfo reads these same static fields later.
        imagenFondo = R.drawable.est_pain_06;
        textTitulo = R.string.est_preWorkout_04;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView textoTitulo = findViewById(R.id.titulo);
        textoTitulo.setText(textTitulo);

        TextView textoDear = findViewById(R.id.desc);
        textoDear.setText(textDesc);

        timeSerie = "30";

        timePause = "15";

        // Each slot fills four parallel fields from one key: name and description from string
        // resources, the GIF asset name, and the video value from Videos. Changing a slot means
        // changing all four together.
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

        // Slots 13 to 15 use the same three entries as slots 10 to 12, so those three stretches
        // appear twice in the list.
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


        // Row names. View ids text01 to text15 line up with ejercicio01 to ejercicio15.
        TextView textoNombre1 = findViewById(R.id.text01);
        textoNombre1.setText(ejercicio01);

        TextView textoNombre2 = findViewById(R.id.text02);
        textoNombre2.setText(ejercicio02);

        TextView textoNombre3 = findViewById(R.id.text03);
        textoNombre3.setText(ejercicio03);

        TextView textoNombre4 = findViewById(R.id.text04);
        textoNombre4.setText(ejercicio04);

        TextView textoNombre5 = findViewById(R.id.text05);
        textoNombre5.setText(ejercicio05);

        TextView textoNombre6 = findViewById(R.id.text06);
        textoNombre6.setText(ejercicio06);

        TextView textoNombre7 = findViewById(R.id.text07);
        textoNombre7.setText(ejercicio07);

        TextView textoNombre8 = findViewById(R.id.text08);
        textoNombre8.setText(ejercicio08);

        TextView textoNombre9 = findViewById(R.id.text09);
        textoNombre9.setText(ejercicio09);

        TextView textoNombre10 = findViewById(R.id.text10);
        textoNombre10.setText(ejercicio10);

        TextView textoNombre11 = findViewById(R.id.text11);
        textoNombre11.setText(ejercicio11);

        TextView textoNombre12 = findViewById(R.id.text12);
        textoNombre12.setText(ejercicio12);

        TextView textoNombre13 = findViewById(R.id.text13);
        textoNombre13.setText(ejercicio13);

        TextView textoNombre14 = findViewById(R.id.text14);
        textoNombre14.setText(ejercicio14);

        TextView textoNombre15 = findViewById(R.id.text15);
        textoNombre15.setText(ejercicio15);



        // Each GIF is read whole from assets into a byte array and handed to the view, which then
        // starts animating. An IOException, for example from a missing asset name, is swallowed:
        // that row's GIF stays empty while the others still load.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        }

        catch (IOException ex) { }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        }

        catch (IOException ex) { }


        // Every row shows the same timeSerie value, "30". Giving rows different durations would
        // need separate strings.
        TextView textoSer1 = findViewById(R.id.secs01);
        textoSer1.setText(timeSerie);

        TextView textoSer2 = findViewById(R.id.secs02);
        textoSer2.setText(timeSerie);

        TextView textoSer3 = findViewById(R.id.secs03);
        textoSer3.setText(timeSerie);

        TextView textoSer4 = findViewById(R.id.secs04);
        textoSer4.setText(timeSerie);

        TextView textoSer5 = findViewById(R.id.secs05);
        textoSer5.setText(timeSerie);

        TextView textoSer6 = findViewById(R.id.secs06);
        textoSer6.setText(timeSerie);

        TextView textoSer7 = findViewById(R.id.secs07);
        textoSer7.setText(timeSerie);

        TextView textoSer8 = findViewById(R.id.secs08);
        textoSer8.setText(timeSerie);

        TextView textoSer9 = findViewById(R.id.secs09);
        textoSer9.setText(timeSerie);

        TextView textoSer10 = findViewById(R.id.secs10);
        textoSer10.setText(timeSerie);

        TextView textoSer11 = findViewById(R.id.secs11);
        textoSer11.setText(timeSerie);

        TextView textoSer12 = findViewById(R.id.secs12);
        textoSer12.setText(timeSerie);

        TextView textoSer13 = findViewById(R.id.secs13);
        textoSer13.setText(timeSerie);

        TextView textoSer14 = findViewById(R.id.secs14);
        textoSer14.setText(timeSerie);

        TextView textoSer15 = findViewById(R.id.secs15);
        textoSer15.setText(timeSerie);



        // Row containers; tapping one opens that exercise's details.
        LinearLayout ejercicio1 = findViewById(R.id.layoutEjer01);
        LinearLayout ejercicio2 = findViewById(R.id.layoutEjer02);
        LinearLayout ejercicio3 = findViewById(R.id.layoutEjer03);
        LinearLayout ejercicio4 = findViewById(R.id.layoutEjer04);
        LinearLayout ejercicio5 = findViewById(R.id.layoutEjer05);
        LinearLayout ejercicio6 = findViewById(R.id.layoutEjer06);
        LinearLayout ejercicio7 = findViewById(R.id.layoutEjer07);
        LinearLayout ejercicio8 = findViewById(R.id.layoutEjer08);
        LinearLayout ejercicio9 = findViewById(R.id.layoutEjer09);
        LinearLayout ejercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejercicio15 = findViewById(R.id.layoutEjer15);


        // Each row listener sets both flags before leaving, so a running countdown cancels on its
        // next tick instead of finishing behind the detail screen. Because isPaused is already
        // true when onPause runs, resumeCountdown stays false and the countdown does not restart
        // on return; the user has to press continue. The extras use the keys "titulo", "desc",
        // "gif" and "video".
        ejercicio1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i1 = new Intent(getApplicationContext(), DetailActCls.class);

                i1.putExtra("titulo", ejercicio01);
                i1.putExtra("desc", desc01);
                i1.putExtra("gif", gif01);
                i1.putExtra("video", video01);


                startActivity(i1);
            }
        });

        ejercicio2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i2 = new Intent(getApplicationContext(), DetailActCls.class);

                i2.putExtra("titulo", ejercicio02);
                i2.putExtra("desc", desc02);
                i2.putExtra("gif", gif02);
                i2.putExtra("video", video02);


                startActivity(i2);
            }
        });

        ejercicio3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i3 = new Intent(getApplicationContext(), DetailActCls.class);

                i3.putExtra("titulo", ejercicio03);
                i3.putExtra("desc", desc03);
                i3.putExtra("gif", gif03);
                i3.putExtra("video", video03);


                startActivity(i3);
            }
        });

        ejercicio4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i4= new Intent(getApplicationContext(), DetailActCls.class);

                i4.putExtra("titulo", ejercicio04);
                i4.putExtra("desc", desc04);
                i4.putExtra("gif", gif04);
                i4.putExtra("video", video04);


                startActivity(i4);
            }
        });

        ejercicio5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i5 = new Intent(getApplicationContext(), DetailActCls.class);

                i5.putExtra("titulo", ejercicio05);
                i5.putExtra("desc", desc05);
                i5.putExtra("gif", gif05);
                i5.putExtra("video", video05);


                startActivity(i5);
            }
        });

        ejercicio6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i6 = new Intent(getApplicationContext(), DetailActCls.class);

                i6.putExtra("titulo", ejercicio06);
                i6.putExtra("desc", desc06);
                i6.putExtra("gif", gif06);
                i6.putExtra("video", video06);

                startActivity(i6);
            }
        });

        ejercicio7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i7 = new Intent(getApplicationContext(), DetailActCls.class);

                i7.putExtra("titulo", ejercicio07);
                i7.putExtra("desc", desc07);
                i7.putExtra("gif", gif07);
                i7.putExtra("video", video07);


                startActivity(i7);
            }
        });

        ejercicio8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i8 = new Intent(getApplicationContext(), DetailActCls.class);

                i8.putExtra("titulo", ejercicio08);
                i8.putExtra("desc", desc08);
                i8.putExtra("gif", gif08);
                i8.putExtra("video", video08);

                startActivity(i8);
            }
        });

        ejercicio9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i9 = new Intent(getApplicationContext(), DetailActCls.class);

                i9.putExtra("titulo", ejercicio09);
                i9.putExtra("desc", desc09);
                i9.putExtra("gif", gif09);
                i9.putExtra("video", video09);


                startActivity(i9);
            }
        });



        ejercicio10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i10 = new Intent(getApplicationContext(), DetailActCls.class);

                // The qualified WaEnt04.ejercicio10 reads the same static field that the
                // unqualified names read in the other listeners.
                i10.putExtra("titulo", WaEnt04.ejercicio10);
                i10.putExtra("desc", desc10);
                i10.putExtra("gif", gif10);
                i10.putExtra("video", video10);


                startActivity(i10);
            }
        });

        ejercicio11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i11 = new Intent(getApplicationContext(), DetailActCls.class);

                i11.putExtra("titulo", WaEnt04.ejercicio11);
                i11.putExtra("desc", desc11);
                i11.putExtra("gif", gif11);
                i11.putExtra("video", video11);


                startActivity(i11);
            }
        });

        ejercicio12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i12 = new Intent(getApplicationContext(), DetailActCls.class);

                i12.putExtra("titulo", WaEnt04.ejercicio12);
                i12.putExtra("desc", desc12);
                i12.putExtra("gif", gif12);
                i12.putExtra("video", video12);


                startActivity(i12);
            }
        });

        ejercicio13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i13 = new Intent(getApplicationContext(), DetailActCls.class);

                i13.putExtra("titulo", WaEnt04.ejercicio13);
                i13.putExtra("desc", desc13);
                i13.putExtra("gif", gif13);
                i13.putExtra("video", video13);


                startActivity(i13);
            }
        });

        ejercicio14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i14 = new Intent(getApplicationContext(), DetailActCls.class);

                i14.putExtra("titulo", WaEnt04.ejercicio14);
                i14.putExtra("desc", desc14);
                i14.putExtra("gif", gif14);
                i14.putExtra("video", video14);


                startActivity(i14);
            }
        });

        ejercicio15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent i15 = new Intent(getApplicationContext(), DetailActCls.class);

                i15.putExtra("titulo", WaEnt04.ejercicio15);
                i15.putExtra("desc", desc15);
                i15.putExtra("gif", gif15);
                i15.putExtra("video", video15);


                startActivity(i15);
            }
        });



        // Progress counts tenths of a second left. The 180-degree rotation flips the bar so that
        // it drains toward the opposite end.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Prompt shown until the first running tick clears it.
        textView2.setText(R.string.start);

        // Initialised before any click can reach start() or the pause button, both of which may
        // queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);



        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through onBackPressed, so the close icon also cancels the countdown and
                // opens WarmUpAct.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(WaEnt04.this);
            }
        });

        final ImageView buttonSet = findViewById(R.id.buttonEditar);
        buttonSet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only pauses; isCanceled stays false. onPause then finds isPaused true, so after
                // returning from settings the countdown stays stopped until continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are built but before onCreate returns, so it is set before
        // any click handler or tick reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the dialog pauses the countdown. Dismissing it does not clear isPaused,
                // so the countdown stays stopped until continue is pressed.
                isPaused = true;
                new DialogInfo(WaEnt04.this);

            }
        });

        ImageView buttonCont = findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts or resumes from timeRemaining. Pressing it while a countdown runs cancels
                // that timer and starts a new one from the last tick's value, and the spoken start
                // cue plays again.
                start();
            }
        });

        ImageView buttonP = findViewById(R.id.pausa);
        buttonP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause cue is spoken only when "voz" is on, but the flag is set either way,
                // and the timer stops on its next tick.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to the inherited onNewIntent, since this class does not
        // override it.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags first, so a stale pause or cancel does not make the new timer's first tick
     * cancel it straight away.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;


        // Cancels the previous timer so that two timers never tick at once and both reach
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) { // startTime es el tiempo restante, 100 es el intervalo de cada tick en ms
            public void onTick(long millisUntilFinished) {
                // Pausing, cancelling or leaving never stops the timer from outside; they only flip
                // these flags, and the next tick, at most 100 ms later, sees them and calls
                // cancel() instead of touching the views. timeRemaining then keeps the value from
                // the last running tick, so a later start() resumes from there.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9950 ms shows 9, and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 10000 ms gives 100, and 4350 ms gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Covers a timer that ends just as a flag is set, so a paused screen, or one the
                // user has left, never opens the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio01, the first name in the list.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                Intent i = new Intent(WaEnt04.this, ActivityFrags.class);
                startActivity(i);
                // Zero animations, so no transition plays between this screen and ActivityFrags.
                overridePendingTransition(0,0);
                // finishAffinity finishes this activity and the ones below it in the task with the
                // same affinity, so pressing back in ActivityFrags does not return to this
                // countdown.
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer is created, so it plays each time a countdown
        // begins, including every resume.
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * An inner class, so it reads the activity's static routine fields directly. Constructing one
     * builds and shows the dialog at once; callers keep no reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background means only the layout's own drawing shows. The
            // window is full width and wraps its height, sits at the bottom, and uses the
            // DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutNam = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids, so setText(int) resolves them.
            // The two times are the bare strings "30" and "15", with no unit added here.
            rutNam.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRes = dialog.findViewById(R.id.textTimeRest);
            timeRes.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);


            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing leaves isPaused as the info button set it.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Example: leaving the screen with 6200 ms shown sets resumeCountdown and isPaused to
        // true. The next tick cancels the timer and timeRemaining stays at 6200, so onResume's
        // start() continues from 6200 ms and speaks the start cue again.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before start(), so a later resume restarts nothing unless another onPause
            // found a running countdown.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish, so a running timer's next tick cancels and onFinish cannot open
        // ActivityFrags after the user has left.
        isCanceled = true;
        finish();
        // Opens WarmUpAct as a new screen instead of relying on whatever sits below in the back
        // stack.
        startActivity(new Intent(this, WarmUpAct.class));
    }

}
