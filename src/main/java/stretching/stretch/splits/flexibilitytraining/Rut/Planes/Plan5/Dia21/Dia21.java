/*
 * Builds the screen for one day of a stretching plan and runs a short countdown before the routine
 * starts. onCreate fills public static fields with the day's texts and fifteen exercise entries,
 * then shows them as rows with looping GIFs and a time label, and wires the buttons and dialogs.
 * The continue button calls start(), which builds a fresh timer from timeRemaining. The timer's
 * onTick and onFinish read the isPaused and isCanceled flags, which the pause, settings and info
 * buttons, the row taps, onPause and onBackPressed set, so a set flag stops the timer at its next
 * tick. An uninterrupted countdown opens ActivityFrags and clears the stack with finishAffinity;
 * the back path returns to Plan5Est.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21;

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
import android.widget.FrameLayout;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Clase de texto fijo
 */
public class Dia21 extends AppCompatActivity {

    /**
     * Day number as a plain string, shown in the header and in the info dialog. Every public
     * static field below is assigned in onCreate and overwritten by each new Dia21, so it holds
     * the most recently created instance's values.
     */
    public static String nDia;
    /**
     * The int fields hold resource ids (R.string or R.drawable), not text; setText(int) and
     * setImageResource look them up when they are displayed.
     */
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    /**
     * Drawable id for the header image, applied to R.id.image in onCreate.
     */
    public static int imagenFondo;
    // textos estaticos a usar
    public static String timeSerie;
    /**
     * Appears only in the info dialog, while timeSerie also fills each row's seconds label.
     */
    public static String timePause;

    /**
     * Fifteen groups of four fields follow, one group per layout row: display name, description,
     * GIF asset file name and video reference. The row's click handler forwards all four as
     * extras.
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
     * Default preferences, read inside handlers for the "voz" (speech) and "pito" (whistle)
     * switches. It is assigned during onCreate, before any click or timer callback can read it.
     */
    private SharedPreferences sharedPref;
    /**
     * Countdown views: the bar shows tenths of a second left, textView shows whole seconds and
     * textView2 shows the start prompt until the first tick.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Stays null until onCreate calls init(this), which must happen before any initQueue call in
     * the pause button, start() or onFinish.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings and info buttons, the row taps and onPause; only start() clears
     * it. While it is true, the running timer cancels itself at its next tick and onFinish returns
     * without doing anything.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on the timer as isPaused. Row taps and onBackPressed set it, and only
     * start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds the next start() counts down from. It begins at 10000 and every running tick
     * overwrites it, so continuing after a pause resumes rather than restarts: a stop after the
     * tick at 6200 ms makes the next timer run 6200 ms and display "6".
     */
    private long timeRemaining = 10000;
    /**
     * Most recent timer; null until the first start().
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that interrupted a running countdown and the next onResume.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen in portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The shared layout must contain every id looked up below. A missing id makes findViewById
        // return null, and the following setText or setOnClickListener then throws.
        setContentView( R.layout.activity_clase_est_planes);

        // textos a usar - modificar
        nDia = "21";
        textDia = R.string.dia21;
        textRutina = R.string.est_warm_09;
        textCoach= R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo= R.drawable.est_plans_05;
        ImageView imagen = findViewById(R.id.image);
        // Uses the drawable id just stored in imagenFondo.
        imagen.setImageResource(imagenFondo);

        // TOP
        TextView textNombre = this.findViewById(R.id.titulo);
        // textRutina and textDesc go through setText(int) and are resolved from resources; the day
        // number on the next lines is a plain string.
        textNombre.setText(textRutina);
        TextView textDescripcion = this.findViewById(R.id.desc);
        textDescripcion.setText(textDesc);
        TextView textDiaText = this.findViewById(R.id.textDia);
        textDiaText.setText(nDia);

        // textos estaticos a usar
        timeSerie = "20";
        timePause = "15";

        // textos ejer
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        // File name relative to the assets root; the GIF block below opens it with
        // getAssets().open.
        gif01 = "est_10.gif";
        // Taken from the Videos constants and only forwarded as the "video" extra when the row is
        // tapped.
        video01=  Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02=  Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03=  Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04=  Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_26);
        desc05 = getResources().getString(R.string.Desc_est_26);
        gif05 = "est_26.gif";
        video05=  Videos.est_26;

        ejercicio06 = getResources().getString(R.string.est_27);
        desc06 = getResources().getString(R.string.Desc_est_27);
        gif06 = "est_27.gif";
        video06=  Videos.est_27;

        ejercicio07 = getResources().getString(R.string.est_30);
        desc07 = getResources().getString(R.string.Desc_est_30);
        gif07 = "est_30.gif";
        video07=  Videos.est_30;

        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = "est_45.gif";
        video08=  Videos.est_45;

        ejercicio09 = getResources().getString(R.string.est_46);
        desc09 = getResources().getString(R.string.Desc_est_46);
        gif09 = "est_46.gif";
        video09=  Videos.est_46;

        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = "est_10.gif";
        video10=  Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = "est_11.gif";
        video11=  Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = "est_19.gif";
        video12=  Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13=  Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_26);
        desc14 = getResources().getString(R.string.Desc_est_26);
        gif14 = "est_26.gif";
        video14=  Videos.est_26;

        ejercicio15 = getResources().getString(R.string.est_27);
        desc15 = getResources().getString(R.string.Desc_est_27);
        gif15 = "est_27.gif";
        video15=  Videos.est_27;


        // Title views text01 to text15 pair by number with ejercicio01 to ejercicio15.
        TextView text01 = this.findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = this.findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = this.findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = this.findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = this.findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = this.findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = this.findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = this.findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = this.findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text010 = this.findViewById(R.id.text10);
        text010.setText(ejercicio10);
        TextView text011 = this.findViewById(R.id.text11);
        text011.setText(ejercicio11);
        TextView text012 = this.findViewById(R.id.text12);
        text012.setText(ejercicio12);
        TextView text013 = this.findViewById(R.id.text13);
        text013.setText(ejercicio13);
        TextView text014 = this.findViewById(R.id.text14);
        text014.setText(ejercicio14);
        TextView text015 = this.findViewById(R.id.text15);
        text015.setText(ejercicio15);

        // gif
        final GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            // Throws IOException if no asset has this name, which lands in the empty catch.
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gifImageView010 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView010.setBytes(bytes);
            gifImageView010.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gifImageView011 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView011.setBytes(bytes);
            gifImageView011.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gifImageView012 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView012.setBytes(bytes);
            gifImageView012.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gifImageView013 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView013.setBytes(bytes);
            gifImageView013.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gifImageView014 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView014.setBytes(bytes);
            gifImageView014.startAnimation();
        } catch (IOException ignored) {
        }
        final GifImageView gifImageView015= findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView015.setBytes(bytes);
            gifImageView015.startAnimation();
        } catch (IOException ignored) {
        }

        // textCron
        final TextView textCron01 = this.findViewById(R.id.secs01);
        textCron01.setText(timeSerie);
        final TextView textCron02 = this.findViewById(R.id.secs02);
        textCron02.setText(timeSerie);
        final TextView textCron03 = this.findViewById(R.id.secs03);
        textCron03.setText(timeSerie);
        final TextView textCron04 = this.findViewById(R.id.secs04);
        textCron04.setText(timeSerie);

        final TextView textCron05 = this.findViewById(R.id.secs05);
        textCron05.setText(timeSerie);
        final TextView textCron06 = this.findViewById(R.id.secs06);
        textCron06.setText(timeSerie);
        final TextView textCron07 = this.findViewById(R.id.secs07);
        textCron07.setText(timeSerie);
        final TextView textCron08 = this.findViewById(R.id.secs08);
        textCron08.setText(timeSerie);
        final TextView textCron09 = this.findViewById(R.id.secs09);
        textCron09.setText(timeSerie);
        final TextView textCron010 = this.findViewById(R.id.secs10);
        textCron010.setText(timeSerie);
        final TextView textCron011 = this.findViewById(R.id.secs11);
        textCron011.setText(timeSerie);
        final TextView textCron012 = this.findViewById(R.id.secs12);
        textCron012.setText(timeSerie);
        final TextView textCron013 = this.findViewById(R.id.secs13);
        textCron013.setText(timeSerie);
        final TextView textCron014 = this.findViewById(R.id.secs14);
        textCron014.setText(timeSerie);
        final TextView textCron015 = this.findViewById(R.id.secs15);
        textCron015.setText(timeSerie);


        // click en item
        final LinearLayout layoutEjer01 = this.findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = this.findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = this.findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = this.findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = this.findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = this.findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = this.findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = this.findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = this.findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer010 = this.findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer011 = this.findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer012 = this.findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer013 = this.findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer014 = this.findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer015 = this.findViewById(R.id.layoutEjer15);

        // Both flags are set before DetailActCls starts, so a running countdown cancels at its
        // next tick and onFinish cannot open the routine behind the detail screen. Because
        // isPaused is already true when onPause runs, resumeCountdown stays false, and after
        // returning the countdown waits for the continue button.
        layoutEjer01.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                // Every row uses the same four extra keys: "titulo", "desc", "gif" and "video".
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio01);
                detailAct.putExtra( "desc", desc01);
                detailAct.putExtra( "gif", gif01);
                detailAct.putExtra( "video", video01);
                startActivity(detailAct);
            }
        });

        layoutEjer02.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio02);
                detailAct.putExtra( "desc", desc02);
                detailAct.putExtra( "gif", gif02);
                detailAct.putExtra( "video", video02);
                startActivity(detailAct);
            }
        });

        layoutEjer03.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio03);
                detailAct.putExtra( "desc", desc03);
                detailAct.putExtra( "gif", gif03);
                detailAct.putExtra( "video", video03);
                startActivity(detailAct);
            }
        });

        layoutEjer04.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio04);
                detailAct.putExtra( "desc", desc04);
                detailAct.putExtra( "gif", gif04);
                detailAct.putExtra( "video", video04);
                startActivity(detailAct);
            }
        });

        layoutEjer05.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio05);
                detailAct.putExtra( "desc", desc05);
                detailAct.putExtra( "gif", gif05);
                detailAct.putExtra( "video", video05);
                startActivity(detailAct);
            }
        });

        layoutEjer06.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio06);
                detailAct.putExtra( "desc", desc06);
                detailAct.putExtra( "gif", gif06);
                detailAct.putExtra( "video", video06);
                startActivity(detailAct);
            }
        });

        layoutEjer07.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio07);
                detailAct.putExtra( "desc", desc07);
                detailAct.putExtra( "gif", gif07);
                detailAct.putExtra( "video", video07);
                startActivity(detailAct);
            }
        });

        layoutEjer08.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio08);
                detailAct.putExtra( "desc", desc08);
                detailAct.putExtra( "gif", gif08);
                detailAct.putExtra( "video", video08);
                startActivity(detailAct);
            }
        });

        layoutEjer09.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio09);
                detailAct.putExtra( "desc", desc09);
                detailAct.putExtra( "gif", gif09);
                detailAct.putExtra( "video", video09);
                startActivity(detailAct);
            }
        });

        layoutEjer010.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio10);
                detailAct.putExtra( "desc", desc10);
                detailAct.putExtra( "gif", gif10);
                detailAct.putExtra( "video", video10);
                startActivity(detailAct);
            }
        });

        layoutEjer011.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio11);
                detailAct.putExtra( "desc", desc11);
                detailAct.putExtra( "gif", gif11);
                detailAct.putExtra( "video", video11);
                startActivity(detailAct);
            }
        });

        layoutEjer012.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio12);
                detailAct.putExtra( "desc", desc12);
                detailAct.putExtra( "gif", gif12);
                detailAct.putExtra( "video", video12);
                startActivity(detailAct);
            }
        });

        layoutEjer013.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio13);
                detailAct.putExtra( "desc", desc13);
                detailAct.putExtra( "gif", gif13);
                detailAct.putExtra( "video", video13);
                startActivity(detailAct);
            }
        });

        layoutEjer014.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio14);
                detailAct.putExtra( "desc", desc14);
                detailAct.putExtra( "gif", gif14);
                detailAct.putExtra( "video", video14);
                startActivity(detailAct);
            }
        });

        layoutEjer015.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                isPaused = true;
                isCanceled = true;
                Intent detailAct = new Intent( getApplicationContext(), DetailActCls.class);
                detailAct.putExtra( "titulo", ejercicio15);
                detailAct.putExtra( "desc", desc15);
                detailAct.putExtra( "gif", gif15);
                detailAct.putExtra( "video", video15);
                startActivity(detailAct);
            }
        });


        //...........................................................
        // cron per
        progressBar = this.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn from the opposite end to its default and empties
        // from there as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) this.findViewById(R.id.timer);
        textView2 = (TextView) this.findViewById(R.id.timer2);
        // Placeholder prompt; the first running tick clears it.
        textView2.setText(R.string.start);

        // tts init
        ttsManager = new TTSManager();
        ttsManager.init(this);


        //...........................................................
        // Botoera central
        // boton close
        ImageView ButtonClose = this.findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it also cancels the countdown and opens Plan5Est
        // instead of only finishing.
        ButtonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // boton menu
        ImageView ButtonMenu = this.findViewById(R.id.buttonMenu);
        ButtonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the shared menu with this activity as context. It touches neither flag, so
                // a running countdown keeps going.
                new DialogMenu( Dia21.this );
            }
        });

        // boton config
        ImageView ButtonEdit = this.findViewById(R.id.buttonEditar);
        ButtonEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set. When the settings screen covers this one, onPause sees the
                // flag, records no restart, and the countdown waits for continue on return.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // sharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // boton info
        ImageView btnInfo = this.findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A dialog does not stop the activity, so onPause does not run. The flag alone
                // halts the countdown, and closing the dialog does not restart it.
                isPaused = true;
                new DialogInfo(Dia21.this);
            }
        });

        //Boton continuar
        ImageView ButtonSeguir = this.findViewById(R.id.continuar);
        // Resumes from timeRemaining. Pressing it while a countdown runs replaces that timer with
        // a new one starting from the latest tick value.
        ButtonSeguir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

        //Boton pausa
        ImageView ButtonPausa = this.findViewById(R.id.pausa);
        ButtonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Speech is announced only when "voz" is on, and it defaults to on when it has
                // never been saved. The flag below is set either way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launch intent goes only to the
        // inherited handler.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags first, so the new timer's first tick is not taken as a stop request.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Cancels any earlier timer. Since the flags were just cleared, an old timer left running
        // would keep updating the views and could reach onFinish as well, opening ActivityFrags a
        // second time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 100 ms interval; from the initial 10000 ms that gives about a hundred ticks.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // A tick that finds either flag set cancels the timer instead of updating, so
                // timeRemaining keeps the last running value for the next start().
                if ( !isPaused && !isCanceled ) {
                    // Integer division floors to whole seconds: 7350 ms shows "7", and the final
                    // partial second shows "0".
                    textView.setText("" + millisUntilFinished / 1000 );
                    textView2.setText("");
                    // Progress in tenths of a second: 7350 ms gives 73, and a full 10000 ms
                    // countdown begins near 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guards against a timer that reaches its end after a stop request, for example
                // when a flag was set between the last tick and the finish.
                if (isPaused || isCanceled) return;
                if ( sharedPref.getBoolean("pito", true) ) {
                    // The whistle plays only when the "pito" preference is on, and it defaults to
                    // on.
                    SoundPool.playWhistle(getApplicationContext());
                }

               if ( sharedPref.getBoolean("voz", true) ) {
                   // Announces the first exercise's name as the routine begins.
                   ttsManager.initQueue(ejercicio01);
               }

                progressBar.setProgress(0);

                // Opens the routine screen with no transition animation. finishAffinity then
                // finishes this activity and those below it in the task with the same affinity, so
                // back from the routine does not return here.
                Intent detailAct = new Intent( Dia21.this, ActivityFrags.class);
                startActivity(detailAct);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        }.start();

        // The start prompt is queued after the timer is created, so speaking it does not delay the
        // countdown.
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
        // The flag stops the timer at its next tick and blocks onFinish while the screen is
        // hidden; timeRemaining keeps the last ticked value for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only after a stop made by onPause itself. Stops by the user, such as pause, a
        // row tap or settings, stay in effect when the screen comes back.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    // boton atras
    @Override
    public void onBackPressed() {
        // The flag makes any pending tick cancel the timer and makes onFinish return early.
        // finish() only schedules teardown, so starting Plan5Est on the next lines still works.
        isCanceled = true;
        finish();
        Intent backAct = new Intent( this, Plan5Est.class);
        startActivity(backAct);
    }


    /**
     * Muestra dialog con la información del día y la rutina
     */
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog at once, so callers create it only for that
         * effect and keep no reference.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must run before setContentView, because Android only accepts window features before
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with wrapped height; combined with bottom gravity, the dialog sits at the
            // bottom edge like a sheet.
            dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Sets the open and close animation style on the window attributes before show().
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView text1 = (TextView) dialog.findViewById(R.id.textDia);
            // nDia, timeSerie and timePause are strings set as they are; textPlanes, textRutina,
            // textDesc and textCoach are ids resolved from resources.
            text1.setText(nDia);
            TextView text2 = (TextView) dialog.findViewById(R.id.textPlanes);
            text2.setText(textPlanes);
            TextView text3 = (TextView) dialog.findViewById(R.id.textRutina);
            text3.setText(textRutina);
            TextView text4 = (TextView) dialog.findViewById(R.id.textDesc);
            text4.setText(textDesc);
            TextView text5 = (TextView) dialog.findViewById(R.id.textTimeEx);
            text5.setText(timeSerie);
            TextView text6 = (TextView) dialog.findViewById(R.id.textTimeRest);
            text6.setText(timePause);
            TextView text7 = (TextView) dialog.findViewById(R.id.textCoach);
            text7.setText(textCoach);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The isPaused set by the info button stays in effect,
                    // so the countdown waits for continue.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }



}
