/*
 * Shows the first day of the first stretching plan as a list of fifteen exercises, plus a
 * 10-second countdown that leads into the timed routine. Each exercise row shows a name, a GIF and
 * the series time. onCreate stores the day's texts and exercise data in static fields, fills the
 * list from them, and wires each row to open DetailActCls with that row's data. The continue
 * button calls start(), which builds a fresh countdown from timeRemaining. The pause, settings and
 * info buttons, row taps and onPause only set isPaused or isCanceled; the next tick sees the flag
 * and cancels the timer while keeping the time left. When the countdown ends while neither flag is
 * set, it whistles and speaks the first exercise as the preferences allow, then opens
 * ActivityFrags and finishes this task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity kept in portrait. All per-day content is set in onCreate, so the layout
 * activity_clase_est_planes only supplies the fifteen rows, the header and the timer controls.
 */
public class Dia01 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate. start, onFinish and the pause button hand it text only
     * when the "voz" preference is on, which defaults to true when unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read for the "voz" and "pito" keys. It is assigned partway
     * through onCreate, but clicks and timer callbacks arrive only after onCreate returns, so no
     * reader sees it null.
     */
    private SharedPreferences sharedPref;

    /**
     * Set by the pause button, the settings and info buttons, row taps and onPause, and cleared
     * only by start(). The running timer's next tick sees it and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed, and cleared only by start(). Like isPaused, it stops
     * ticks and makes onFinish return early. onPause also requires it to be false before it marks
     * the countdown for restart.
     */
    private boolean isCanceled = false;

    /**
     * Rotated 180 degrees in onCreate, so the bar fills from the opposite side to the layout's
     * default.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds left in the countdown, starting at 10000. Each running tick stores the value it
     * receives, and start() builds the next timer from it, so pause then continue resumes near
     * where it stopped instead of from 10 s. Nothing in this class resets it to 10000.
     */
    private long timeRemaining =  10000;
    /**
     * Null until the first start(). start tells any previous timer to cancel before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that found a countdown running and the following onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Resource ids for the day's texts and background image. They are set in onCreate and read
     * both there and by DialogInfo. Because they are static, they hold whatever the last Dia01
     * onCreate assigned.
     */
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int textDia;
    public static int textCoach;
    public static int imagenFondo;

    /**
     * Day number, series seconds and pause seconds, kept as display strings. timePause is shown
     * only in DialogInfo, while timeSerie also fills every row's seconds label.
     */
    public static String nDia;
    public static String timeSerie;
    public static String timePause;

    /**
     * Exercise names, one per row. Rows 1 and 15, 9 and 12, and 10 and 13 use the same string
     * resource. ejercicio01 is also what onFinish speaks.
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
     * Descriptions sent with each row's intent as the "desc" extra; this screen does not display
     * them.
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
     * Asset file names of each row's GIF. They are opened with getAssets() in onCreate and also
     * sent as the "gif" extra.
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
     * Values taken from Videos for each row and sent as the "video" extra; this activity does not
     * play them.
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
     * Everything is set up in one pass: static data first, then the views that read it, then the
     * listeners. The statics must be assigned before the TEXTO, GIF and INTENT sections, because
     * those sections read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day-level data, read again by DialogInfo when the info button is pressed.
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.est_musc_01;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDia1 = (TextView) findViewById(R.id.textDia);
        textDia1.setText(nDia);

        // Both are strings because they only go into TextViews. The countdown length comes from
        // timeRemaining, not from these.
        timeSerie = "30";
        timePause = "15";

        // Each block fills one row's four fields: the name and description from resources, the GIF
        // asset name, and the video reference from Videos. The number in the field name matches
        // the view ids text01 to text15, gif01 to gif15 and layoutEjer01 to layoutEjer15 used
        // below.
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

        // Rows 12 and 13 repeat the exercises of rows 9 and 10.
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

        // Row 15 repeats row 1.
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        /************************************************************************************/
        // TEXTO
        /************************************************************************************/

        TextView text01 = (TextView) findViewById(R.id.text01);
        // Each row's name comes from its ejercicio field. A null findViewById result would throw
        // here, so every id from text01 to text15 must exist in activity_clase_est_planes.
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);


        /************************************************************************************/
        // GIF
        /************************************************************************************/

        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // The whole asset is read into memory with IOUtils.toByteArray and handed to the view as
        // bytes before the animation starts. A missing or unreadable asset throws IOException,
        // which is caught and ignored: that row gets no GIF and onCreate goes on with the
        // remaining rows.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        // Rows 2 to 15 repeat the same steps, each in its own try block, so a failure in one row
        // does not affect the others.
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {
        }


        /************************************************************************************/
        // SEGUNDOS
        /************************************************************************************/


        TextView textSecs01 = (TextView) findViewById(R.id.secs01);
        // Every row shows the same series time, "30".
        textSecs01.setText(timeSerie);
        TextView textSecs02 = (TextView) findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        TextView textSecs03 = (TextView) findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        TextView textSecs04 = (TextView) findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        TextView textSecs05 = (TextView) findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        TextView textSecs06 = (TextView) findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        TextView textSecs07 = (TextView) findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        TextView textSecs08 = (TextView) findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        TextView textSecs09 = (TextView) findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        TextView textSecs10 = (TextView) findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = (TextView) findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = (TextView) findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = (TextView) findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = (TextView) findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = (TextView) findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        /************************************************************************************/
        // INTENT
        /************************************************************************************/

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each row tap first sets isPaused and isCanceled. A running countdown then cancels on its
        // next tick, and onFinish cannot open the routine while the detail screen is shown.
        // Because isCanceled is set, onPause does not mark the countdown for restart, so it
        // resumes only through the continue button.
        layoutEjer01.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extras use the keys "titulo", "desc", "gif" and "video", each filled from
                // the matching field of the same row.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat the same flags and extras, each with its own fields.
        layoutEjer02.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent2 = new Intent(getApplicationContext(), DetailActCls.class);
                intent2.putExtra("titulo", ejercicio02);
                intent2.putExtra("desc", desc02);
                intent2.putExtra("gif", gif02);
                intent2.putExtra("video", video02);
                startActivity(intent2);
            }
        });

        layoutEjer03.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent3 = new Intent(getApplicationContext(), DetailActCls.class);
                intent3.putExtra("titulo", ejercicio03);
                intent3.putExtra("desc", desc03);
                intent3.putExtra("gif", gif03);
                intent3.putExtra("video", video03);
                startActivity(intent3);
            }
        });

        layoutEjer04.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent4 = new Intent(getApplicationContext(), DetailActCls.class);
                intent4.putExtra("titulo", ejercicio04);
                intent4.putExtra("desc", desc04);
                intent4.putExtra("gif", gif04);
                intent4.putExtra("video", video04);
                startActivity(intent4);
            }
        });

        layoutEjer05.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent5 = new Intent(getApplicationContext(), DetailActCls.class);
                intent5.putExtra("titulo", ejercicio05);
                intent5.putExtra("desc", desc05);
                intent5.putExtra("gif", gif05);
                intent5.putExtra("video", video05);
                startActivity(intent5);
            }
        });

        layoutEjer06.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent6 = new Intent(getApplicationContext(), DetailActCls.class);
                intent6.putExtra("titulo", ejercicio06);
                intent6.putExtra("desc", desc06);
                intent6.putExtra("gif", gif06);
                intent6.putExtra("video", video06);
                startActivity(intent6);
            }
        });

        layoutEjer07.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent7 = new Intent(getApplicationContext(), DetailActCls.class);
                intent7.putExtra("titulo", ejercicio07);
                intent7.putExtra("desc", desc07);
                intent7.putExtra("gif", gif07);
                intent7.putExtra("video", video07);
                startActivity(intent7);
            }
        });

        layoutEjer08.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent8 = new Intent(getApplicationContext(), DetailActCls.class);
                intent8.putExtra("titulo", ejercicio08);
                intent8.putExtra("desc", desc08);
                intent8.putExtra("gif", gif08);
                intent8.putExtra("video", video08);
                startActivity(intent8);
            }
        });

        layoutEjer09.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent9 = new Intent(getApplicationContext(), DetailActCls.class);
                intent9.putExtra("titulo", ejercicio09);
                intent9.putExtra("desc", desc09);
                intent9.putExtra("gif", gif09);
                intent9.putExtra("video", video09);
                startActivity(intent9);
            }
        });

        layoutEjer10.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent10 = new Intent(getApplicationContext(), DetailActCls.class);
                intent10.putExtra("titulo", ejercicio10);
                intent10.putExtra("desc", desc10);
                intent10.putExtra("gif", gif10);
                intent10.putExtra("video", video10);
                startActivity(intent10);
            }
        });

        layoutEjer11.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent11 = new Intent(getApplicationContext(), DetailActCls.class);
                intent11.putExtra("titulo", ejercicio11);
                intent11.putExtra("desc", desc11);
                intent11.putExtra("gif", gif11);
                intent11.putExtra("video", video11);
                startActivity(intent11);
            }
        });

        layoutEjer12.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent12 = new Intent(getApplicationContext(), DetailActCls.class);
                intent12.putExtra("titulo", ejercicio12);
                intent12.putExtra("desc", desc12);
                intent12.putExtra("gif", gif12);
                intent12.putExtra("video", video12);
                startActivity(intent12);
            }
        });

        layoutEjer13.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent13 = new Intent(getApplicationContext(), DetailActCls.class);
                intent13.putExtra("titulo", ejercicio13);
                intent13.putExtra("desc", desc13);
                intent13.putExtra("gif", gif13);
                intent13.putExtra("video", video13);
                startActivity(intent13);
            }
        });

        layoutEjer14.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent14 = new Intent(getApplicationContext(), DetailActCls.class);
                intent14.putExtra("titulo", ejercicio14);
                intent14.putExtra("desc", desc14);
                intent14.putExtra("gif", gif14);
                intent14.putExtra("video", video14);
                startActivity(intent14);
            }
        });

        layoutEjer15.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent15 = new Intent(getApplicationContext(), DetailActCls.class);
                intent15.putExtra("titulo", ejercicio15);
                intent15.putExtra("desc", desc15);
                intent15.putExtra("gif", gif15);
                intent15.putExtra("video", video15);
                startActivity(intent15);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // With the rotation, the decreasing values set in onTick empty the bar from the other
        // side.
        progressBar.setRotation(180);

        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start label until the first running tick clears it.
        textView2.setText(R.string.start);

        // Initialised before any listener that calls initQueue can run.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so closing cancels the countdown and returns to
                // Plan1Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog gets this activity as its context. No timer flag is changed
                // here.
                DialogMenu menu = new DialogMenu(Dia01.this);
            }
        });

        ImageView buttonMuscu = (ImageView) findViewById(R.id.buttonEditar);
        buttonMuscu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set. onPause then sees it and does not mark the countdown for
                // restart, so after returning from settings the countdown stays stopped until
                // continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens over the running activity, so the pause set here is what stops
                // the countdown. Dismissing the dialog does not clear it.
                isPaused = true;
                new DialogInfo(Dia01.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        // Starts or resumes the countdown from timeRemaining. Pressing it while a countdown runs
        // cancels that timer and starts a new one from the last stored tick.
        continuar.setOnClickListener(v -> {
            start();
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(v -> {
            // The spoken pause notice depends on "voz". The flag is set either way, and the
            // countdown's next tick cancels the timer.
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
            isPaused = true;
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags before building the timer, because onTick and onFinish check them and
     * would otherwise stop a timer started after a pause or row tap. Example: after a pause at
     * 6320 ms left, timeRemaining holds 6320, so the new timer runs from there and its first ticks
     * show 6 with progress 63.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Without this, the old timer would keep ticking and writing timeRemaining alongside the
        // new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A 100 ms interval, so progress moves by one for every 100 ms counted.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked on every tick, because pausing only sets a flag and
                // relies on this branch to call cancel().
                if (!isPaused && !isCanceled) {
                    // Integer division: 9950 ms shows 9, so the label reads 0 during the final
                    // second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // 10000 ms gives 100 and 4370 ms gives 43, so the value falls from 100 toward
                    // 0 over the initial countdown.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only while running, so after a pause it holds the value from the last
                    // tick before the flag was seen.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops further ticks. timeRemaining keeps the last running value for the next
                    // start().
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after the user paused, tapped a row or left must
                // not open the routine.
                if (isPaused || isCanceled) return;
                // The whistle and the voice each follow their own preference, and both default to
                // on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the first row's exercise.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags is opened with no extras. overridePendingTransition(0, 0) removes
                // the switch animation, and finishAffinity closes this activity and the ones below
                // it in the task that share its affinity, so back does not return here.
                Intent abrir = new Intent(Dia01.this, ActivityFrags.class);
                startActivity(abrir);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Spoken after the timer is created, on every start, including resumes after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Builds and shows the routine information sheet in its constructor, so creating an instance
     * is all the info button does. It reads the outer class's static fields, so it shows the data
     * from the last Dia01 onCreate.
     */
    public class DialogInfo {

        DialogInfo(Context contexts) {
            final Dialog dialog = new Dialog(contexts);
            // The no-title feature has to be requested before setContentView adds content to the
            // dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back can cancel the sheet as well as the OK button.
            dialog.setCancelable(true);
            // The transparent background, full width, bottom gravity and DialogAnimation style
            // together make it appear as a sheet at the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia1 = (TextView) dialog.findViewById(R.id.textDia);
            textDia1.setText(nDia);

            TextView textPlanes1 = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlanes1.setText(textPlanes);

            TextView textRutina1 = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina1.setText(textRutina);

            TextView textDesc1 = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc1.setText(Dia01.textDesc);

            // Series and rest seconds, "30" and "15" for this day.
            TextView timeEjer1 = (TextView) dialog.findViewById(R.id.textTimeEx);
            timeEjer1.setText(timeSerie);

            TextView timeRest1 = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeRest1.setText(timePause);

            TextView textCoach1 = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach1.setText(textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the sheet. isPaused stays set from the info button,
                    // so the countdown remains stopped.
                    dialog.dismiss();
                }
            });

            // Shown last, after all its views are filled.
            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the next tick cancel the timer and keeps onFinish from acting,
        // while timeRemaining keeps the last tick's value.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before start(), so a later onPause decides again. start() clears isPaused and
        // counts on from timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Does not call the superclass: it finishes this activity and opens Plan1Est in its place.
     * isCanceled is set first, so a running countdown cancels on its next tick and onFinish does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

}
