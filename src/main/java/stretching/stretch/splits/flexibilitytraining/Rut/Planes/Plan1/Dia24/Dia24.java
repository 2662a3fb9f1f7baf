/*
 * Shows the day-24 stretching routine screen. onCreate fills public static fields with fifteen
 * exercise slots (name, description, GIF asset, video reference) and the shared series and rest
 * times, writes names, times and animated GIFs into the layout, and makes each row open
 * DetailActCls with that slot's data. A countdown runs only after the continuar button calls
 * start(); it counts down from timeRemaining, updates the timer text and progress bar, and on
 * completion opens ActivityFrags and finishes this task's activities. The isPaused and isCanceled
 * flags are the shared stop signal: pause, info, settings, row and back actions set them, the next
 * tick cancels the timer, and timeRemaining keeps its last value so start() continues from there.
 * onPause and onResume use resumeCountdown to stop a running countdown while the screen is hidden
 * and restart it on return, and DialogInfo shows a bottom sheet built from the same static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia24.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Every value on this screen is set in onCreate and nothing is read back from savedInstanceState,
 * so a recreated instance starts again with a 10-second countdown that waits for continuar.
 */
public class Dia24 extends AppCompatActivity {

    /**
     * nDia is the day label as literal text, while the int fields hold resource ids that
     * setText(int) resolves to strings and, for imagenFondo, a drawable id. Being static they
     * outlive this instance and are overwritten on each onCreate.
     */
    public static String nDia;
    public static int textDia, textCoach, imagenFondo, textPlanes, textRutina, textDesc;

    /**
     * Slot NN of ejercicioNN, descNN, gifNN and videoNN describes one exercise, and the layout ids
     * textNN, gifNN, secsNN and layoutEjerNN are filled by the same number, so the numbering must
     * stay aligned across all of them.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Kept as text because they go straight into TextView.setText; timeSerie fills every secsNN
     * label and the dialog, while timePause is shown only in the dialog.
     */
    public static String timeSerie, timePause;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created in onCreate before any listener or countdown callback that uses it can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Both flags are read by the countdown callbacks on every call: either one being true makes
     * the next tick cancel the timer and makes onFinish return without opening the routine.
     * start() is the only place that clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left on the countdown, starting at 10000 (10 seconds). Each running tick
     * overwrites it, so after a pause start() continues from the last displayed value instead of
     * from 10 seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Stays null until the first start(); onPause uses that null to tell a screen whose countdown
     * never started from one whose countdown is running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when it interrupted a running countdown, and cleared by onResume before
     * restarting it.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // These assignments have to run before the views below and DialogInfo read the static
        // fields; the dialog reads them at the moment it opens.
        nDia = "24";
        textDia = R.string.dia24;
        textRutina = R.string.musculo_1;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);
        //Ejercicio 01
        timeSerie = "30";
        // Both times apply to all fifteen exercises as plain seconds text, so "30" appears
        // unchanged in each secs label and in the dialog.
        timePause = "15"; //Descanso
        // Each slot takes its name and description from string resources and pairs them with a GIF
        // file name in assets and a video reference from Videos.
        ejercicio01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = "est_04.gif";
        video01 = Videos.est_04;
        //Ejercicio 02
        ejercicio02 = getResources().getString(R.string.est_05);
        desc02 = getResources().getString(R.string.Desc_est_05);
        gif02 = "est_05.gif";
        video02 = Videos.est_05;
        //Ejercicio 03
        ejercicio03 = getResources().getString(R.string.est_30);
        desc03 = getResources().getString(R.string.Desc_est_30);
        gif03 = "est_30.gif";
        video03 = Videos.est_30;
        //Ejercicio 04
        ejercicio04 = getResources().getString(R.string.est_39);
        desc04 = getResources().getString(R.string.Desc_est_39);
        gif04 = "est_39.gif";
        video04 = Videos.est_39;
        //Ejercicio 05
        ejercicio05 = getResources().getString(R.string.est_40);
        desc05 = getResources().getString(R.string.Desc_est_40);
        gif05 = "est_40.gif";
        video05 = Videos.est_40;
        //Ejercicio 06
        ejercicio06 = getResources().getString(R.string.est_50);
        desc06 = getResources().getString(R.string.Desc_est_50);
        gif06 = "est_50.gif";
        video06 = Videos.est_50;
        //Ejercicio 07
        ejercicio07 = getResources().getString(R.string.est_51);
        desc07 = getResources().getString(R.string.Desc_est_51);
        gif07 = "est_51.gif";
        video07 = Videos.est_51;
        //EJERCICIO 08
        ejercicio08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = "est_04.gif";
        video08 = Videos.est_04;
        //EJERCICIO 09
        ejercicio09 = getResources().getString(R.string.est_05);
        desc09 = getResources().getString(R.string.Desc_est_05);
        gif09 = "est_05.gif";
        video09 = Videos.est_05;
        //EJERCICIO 10
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;
        //EJERCICIO 11
        ejercicio11 = getResources().getString(R.string.est_39);
        desc11 = getResources().getString(R.string.Desc_est_39);
        gif11 = "est_39.gif";
        video11 = Videos.est_39;
        //EJERCICIO 12
        ejercicio12 = getResources().getString(R.string.est_40);
        desc12 = getResources().getString(R.string.Desc_est_40);
        gif12 = "est_40.gif";
        video12 = Videos.est_40;
        //EJERCICIO 13
        ejercicio13 = getResources().getString(R.string.est_50);
        desc13 = getResources().getString(R.string.Desc_est_50);
        gif13 = "est_50.gif";
        video13 = Videos.est_50;
        //EJERCICIO 14
        ejercicio14 = getResources().getString(R.string.est_51);
        desc14 = getResources().getString(R.string.Desc_est_51);
        gif14 = "est_51.gif";
        video14 = Videos.est_51;
        //EJERCICIO 15
        ejercicio15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = "est_04.gif";
        video15 = Videos.est_04;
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
        //GIFS.
        final GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Each GIF block opens the named asset, reads it fully into a byte array, hands the bytes
        // to its GifImageView and starts the animation. If opening or reading throws IOException
        // it is swallowed, so that one view stays empty while the other blocks still run.
        try {
            final InputStream inputStream01 = getAssets().open(gif01);
            byte[] bytes01 = IOUtils.toByteArray(inputStream01);
            gifView01.setBytes(bytes01);
            gifView01.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            final InputStream inputStream02 = getAssets().open(gif02);
            byte[] bytes02 = IOUtils.toByteArray(inputStream02);
            gifView02.setBytes(bytes02);
            gifView02.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            final InputStream inputStream03 = getAssets().open(gif03);
            byte[] bytes03 = IOUtils.toByteArray(inputStream03);
            gifView03.setBytes(bytes03);
            gifView03.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            final InputStream inputStream04 = getAssets().open(gif04);
            byte[] bytes04 = IOUtils.toByteArray(inputStream04);
            gifView04.setBytes(bytes04);
            gifView04.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            final InputStream inputStream05 = getAssets().open(gif05);
            byte[] bytes05 = IOUtils.toByteArray(inputStream05);
            gifView05.setBytes(bytes05);
            gifView05.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            final InputStream inputStream06 = getAssets().open(gif06);
            byte[] bytes06 = IOUtils.toByteArray(inputStream06);
            gifView06.setBytes(bytes06);
            gifView06.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            final InputStream inputStream07 = getAssets().open(gif07);
            byte[] bytes07 = IOUtils.toByteArray(inputStream07);
            gifView07.setBytes(bytes07);
            gifView07.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            final InputStream inputStream08 = getAssets().open(gif08);
            byte[] bytes08 = IOUtils.toByteArray(inputStream08);
            gifView08.setBytes(bytes08);
            gifView08.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            final InputStream inputStream09 = getAssets().open(gif09);
            byte[] bytes09 = IOUtils.toByteArray(inputStream09);
            gifView09.setBytes(bytes09);
            gifView09.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            final InputStream inputStream10 = getAssets().open(gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10);
            gifView10.setBytes(bytes10);
            gifView10.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            final InputStream inputStream11 = getAssets().open(gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11);
            gifView11.setBytes(bytes11);
            gifView11.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            final InputStream inputStream12 = getAssets().open(gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            gifView12.setBytes(bytes12);
            gifView12.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            final InputStream inputStream13 = getAssets().open(gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            gifView13.setBytes(bytes13);
            gifView13.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            final InputStream inputStream14 = getAssets().open(gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            gifView14.setBytes(bytes14);
            gifView14.startAnimation();
        } catch (IOException ex) {}
        final GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            final InputStream inputStream15 = getAssets().open(gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            gifView15.setBytes(bytes15);
            gifView15.startAnimation();
        } catch (IOException ex) {}
        //TIEMPOS.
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
        //ONCLICK VER ACTIVIDADES.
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
        // Each row listener sets both flags before leaving, so a running countdown cancels at its
        // next tick and its onFinish cannot open the routine while the detail screen is in front.
        // Because the flags are already set when onPause runs, resumeCountdown stays false and the
        // countdown stays stopped after returning until continuar is tapped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled= true;
                // The extras use the keys titulo, desc, gif and video, and the receiving screen
                // has to read those same keys.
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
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
                isCanceled= true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last row follows the same pattern with slot 15, which holds the same est_04 data as
        // slots 01 and 08.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled= true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        //Temporizador.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the filled part is anchored at the opposite
        // end and shrinks from there as the progress value falls each tick.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Until the first tick the timer area shows the start prompt; each tick clears textView2
        // and writes whole seconds into textView.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it cancels the countdown and
                // returns to Plan1Est exactly as the back key does.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu is built with this activity, and unlike the info and settings buttons
                // this one leaves the countdown running.
                new DialogMenu(Dia24.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set; the countdown stops at its next tick, and since onPause
                // then sees isPaused it is not restarted when the settings screen closes.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners are created, which is still early enough because no click
        // or countdown callback that reads it can run before onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The dialog is a window over this activity rather than a new activity, so onPause
                // is not involved; isPaused alone stops the countdown and it stays stopped after
                // the dialog closes.
                new Dia24.DialogInfo(Dia24.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts the first countdown and resumes after any pause, because
                // start() always continues from timeRemaining.
                start();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBoolean returns true when the "voz" key has never been stored, so speech is
                // on until the preference is turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The pause takes effect at the next tick, when onTick sees the flag and cancels;
                // timeRemaining keeps the value written by the tick before.
                isPaused = true;
            }
        });
        // The launch intent is passed through onNewIntent; this class does not override it, so
        // only the inherited handling applies.
        onNewIntent(getIntent());
    }
    /**
     * Clears both flags, replaces any existing timer and builds a new one from timeRemaining.
     * Example: paused with 6,400 ms left, the next start() counts down from 6,400, and a tick at
     * 6,350 shows 6 and sets the bar to 63; on a fresh screen a tick at 9,950 shows 9 and sets the
     * bar to 99.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Establecemos el tiempo transcurrido según timeRemaining.
        // Iniciamos la cuenta atrás desde el tiempo restante.
        if (countDownTimer != null) {
            // Cancelling the old timer first keeps two timers from both updating the views and
            // both reaching onFinish, which would open ActivityFrags twice.
            countDownTimer.cancel();
        }
        // Built with the remaining milliseconds and 100 as its second argument; the callbacks read
        // the activity's flags and fields on every call instead of capturing copies, so flags set
        // later still reach them.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Cambiamos el Valor del Texto del TextBox Timer.
                if(!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 9,950 ms shows 9 and the label reads
                    // 0 during the final second; the bar gets millisUntilFinished / 100, e.g.
                    // 9,950 becomes 99.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clearing textView2 on each tick removes the start prompt once counting is
                    // underway.
                    textView2.setText("");
                    // Actualizamos el Progreso de la BarraProgress.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Actualizamos timeRemaining en función del tiempo transcurrido.
                    Dia24.this.timeRemaining = millisUntilFinished;
                } else {
                    // cancel() stops this timer from inside its own callback without touching
                    // timeRemaining, which keeps the last value written while running.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Guards against a stop flag set after the last tick; without it a pause or back
                // press in the final moment would still launch the routine.
                if (isPaused || isCanceled) return;
                // The "pito" key also reads as true when it has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio01, the name in the first slot.
                    ttsManager.initQueue(ejercicio01);
                }
                // Al finalizar reiniciamos la barra y pasamos a los ejercicios.
                progressBar.setProgress(0);
                // The next lines remove the switch animation with overridePendingTransition(0,0),
                // and finishAffinity finishes this activity together with those below it in the
                // task that share its affinity, so this screen is gone from the back stack.
                Intent intent = new Intent(Dia24.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();
        // The start phrase is queued on every start(), including the automatic restart from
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
        // Setting isPaused makes the next tick cancel the hidden timer, leaving timeRemaining at
        // its last value for the restart in onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so a later onResume without a new onPause does not
        // restart again; on first launch it is false, so the countdown never starts without
        // continuar.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a running countdown at its next tick and blocks its onFinish; finish()
        // then closes this screen and Plan1Est is opened in its place.
        isCanceled= true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }
    /**
     * Inner class whose constructor builds, fills and shows the dialog, so callers only call new
     * and drop the reference. It reads Dia24's static fields, showing the values set by the latest
     * onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With cancelable set, the back key closes the dialog as well as buttonOk.
            dialog.setCancelable(true);
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background is
            // drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width fills the screen and height follows the content; together with bottom gravity
            // this anchors the dialog to the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not restart the countdown stopped by the info button; the
                    // user has to tap continuar.
                    dialog.dismiss();
                }
            });
            // show() comes last, after the content and window settings, so the dialog appears
            // already filled and positioned.
            dialog.show();
        }
    }

}
