/*
 * Shows the day-14 screen of plan 5: a list of 15 stretching exercises and a 10-second lead-in
 * countdown. onCreate fills the public static fields with each exercise's title, description, GIF
 * asset name and video reference, then binds them to the list rows, GIF views and time labels.
 * start() runs a CountDownTimer that ticks every 100 ms and updates the timer text and progress
 * bar, and records the remaining time so a later start() resumes from it. When the countdown
 * finishes it can whistle, speaks the first exercise's name, opens ActivityFrags and closes the
 * task's activities. The isPaused and isCanceled flags are shared between the click handlers, the
 * lifecycle callbacks and the timer, and they decide whether the countdown keeps running, stops,
 * or restarts on return.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The timer's callbacks and the anonymous click listeners are inner classes, so they read and
 * write this instance's private flags and fields directly.
 */
public class Dia14 extends AppCompatActivity {

    /**
     * textView, textView2 and progressBar are assigned near the end of onCreate. They are only
     * touched from timer callbacks, which cannot run before start().
     */
    private TextView textView;
    private ProgressBar progressBar;
    private TextView textView2;
    /**
     * Every public static field below is shared by all Dia14 instances and can be read by any
     * class. Each onCreate overwrites it, so the values always describe the most recently created
     * day-14 screen.
     */
    public static int imagenFondo;
    public static String gif01,gif02,gif03,gif04,gif05,gif06;
    public static String gif07,gif08,gif09,gif10,gif11,gif12;
    public static String gif13,gif14,gif15;
    public static String video01,video02,video03,video04,video05,video06;
    public static String video07,video08,video09,video10,video11,video12;
    public static String video13,video14,video15;
    public static String desc01,desc02,desc03,desc04,desc05,desc06;
    public static String desc07,desc08,desc09,desc10,desc11,desc12;
    public static String desc13,desc14,desc15;
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06;
    public static String ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12;
    public static String ejercicio13,ejercicio14,ejercicio15;
    /**
     * These hold resource IDs, not text. setText(int) and setImageResource resolve them to the
     * localized string or drawable when they are shown.
     */
    public static int textDia,textPlanes,textRutina,textDesc,textCoach;
    /**
     * These are plain strings. setText shows them as they are, with no resource lookup.
     */
    public static String timeSerie,timePause,nDia;

    /**
     * isPaused and isCanceled are polled by the running countdown on its next tick. Setting
     * either one stops the timer, but only up to 100 ms later.
     */
    private boolean isPaused=false;
    private boolean isCanceled=false;

    /**
     * This is the countdown length in milliseconds. Each tick overwrites it, so after a pause at,
     * say, 6300 ms, the next start() builds a timer for 6300 ms instead of 10000.
     */
    private long timeRemaining = 10000;
    /**
     * This stays null until the first start(). onPause treats null as "nothing is running" and
     * does not schedule a resume.
     */
    private CountDownTimer countDownTimer;
    /**
     * onPause sets this and onResume consumes it. It is true only when a live countdown was
     * interrupted by the screen going away, not when the user stopped it.
     */
    private boolean resumeCountdown = false;
    /**
     * The preference keys "voz" (spoken prompts) and "pito" (whistle) both default to true when
     * they are unset.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;



    /**
     * Builds the whole screen in one pass. The countdown does not start here: it waits for the
     * continue button, because resumeCountdown is still false on the first onResume.
     */
    @Override protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);



        // These day-level fields feed the header views below and are read again by DialogInfo when
        // the info button is pressed.
        nDia="14";
        textDia=R.string.dia14;
        textRutina=R.string.est_warm_09;
        textCoach=R.string.est_plans_05_desc;
        textDesc=R.string.Desc_estiramientob;
        textPlanes=R.string.est_plans_05;
        imagenFondo=R.drawable.est_plans_05;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView textoT=  findViewById(R.id.titulo);
        textoT.setText(textRutina);

        TextView textoD=  findViewById(R.id.desc);
        textoD.setText(textDesc);

        TextView textoDD=  findViewById(R.id.textDia);
        textoDD.setText(nDia);



        // timeSerie and timePause are only displayed, in the per-exercise labels and the info
        // dialog. The countdown length comes from timeRemaining, not from these.
        timeSerie="20";
        timePause="15";


        // Each numbered slot gets a title, a description, a GIF asset file name and a Videos
        // entry, and the slot number fixes the list position. Slot 01's title is also what the
        // voice announces when the countdown ends.
        ejercicio01=this.getResources().getString(R.string.est_26);
        desc01=this.getResources().getString(R.string.Desc_est_26);
        gif01="est_26.gif";
        video01= Videos.est_26;

        ejercicio02=this.getResources().getString(R.string.est_27);
        desc02=this.getResources().getString(R.string.Desc_est_27);
        gif02="est_27.gif";
        video02= Videos.est_27;

        ejercicio03=this.getResources().getString(R.string.est_19);
        desc03=this.getResources().getString(R.string.Desc_est_19);
        gif03="est_19.gif";
        video03= Videos.est_19;

        ejercicio04=this.getResources().getString(R.string.est_20);
        desc04=this.getResources().getString(R.string.Desc_est_20);
        gif04="est_20.gif";
        video04= Videos.est_20;

        ejercicio05=this.getResources().getString(R.string.est_10);
        desc05=this.getResources().getString(R.string.Desc_est_10);
        gif05="est_10.gif";
        video05= Videos.est_10;

        ejercicio06=this.getResources().getString(R.string.est_11);
        desc06=this.getResources().getString(R.string.Desc_est_11);
        gif06="est_11.gif";
        video06= Videos.est_11;

        ejercicio07=this.getResources().getString(R.string.est_04);
        desc07=this.getResources().getString(R.string.Desc_est_04);
        gif07="est_04.gif";
        video07= Videos.est_04;

        ejercicio08=this.getResources().getString(R.string.est_40);
        desc08=this.getResources().getString(R.string.Desc_est_40);
        gif08="est_40.gif";
        video08= Videos.est_40;

        ejercicio09=this.getResources().getString(R.string.est_45);
        desc09=this.getResources().getString(R.string.Desc_est_45);
        gif09="est_45.gif";
        video09= Videos.est_45;

        ejercicio10=this.getResources().getString(R.string.est_46);
        desc10=this.getResources().getString(R.string.Desc_est_46);
        gif10="est_46.gif";
        video10= Videos.est_46;

        ejercicio11=this.getResources().getString(R.string.est_63);
        desc11=this.getResources().getString(R.string.Desc_est_63);
        gif11="est_63.gif";
        video11= Videos.est_63;

        ejercicio12=this.getResources().getString(R.string.est_73);
        desc12=this.getResources().getString(R.string.Desc_est_73);
        gif12="est_73.gif";
        video12= Videos.est_73;

        ejercicio13=this.getResources().getString(R.string.est_74);
        desc13=this.getResources().getString(R.string.Desc_est_74);
        gif13="est_74.gif";
        video13= Videos.est_74;

        ejercicio14=this.getResources().getString(R.string.est_70);
        desc14=this.getResources().getString(R.string.Desc_est_70);
        gif14="est_70.gif";
        video14= Videos.est_70;

        ejercicio15=this.getResources().getString(R.string.est_71);
        desc15=this.getResources().getString(R.string.Desc_est_71);
        gif15="est_71.gif";
        video15= Videos.est_71;


        // Rows text01 to text15 show the titles in slot order. Changing a slot above therefore
        // changes both the row text and what that row's click sends.
        TextView text01=findViewById(R.id.text01);
        text01.setText(ejercicio01);

        TextView text02=findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03=findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04=findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05=findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06=findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07=findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text08=findViewById(R.id.text08);
        text08.setText(ejercicio08);

        TextView text09=findViewById(R.id.text09);
        text09.setText(ejercicio09);

        TextView text10=findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11=findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12=findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13=findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14=findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15=findViewById(R.id.text15);
        text15.setText(ejercicio15);



        //GIF///////////////////////////////////////////////////////////////
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // The whole asset file is read into memory and handed to the GIF view as raw bytes. If the
        // asset is missing or unreadable, the IOException is swallowed and that view stays blank.
        // Because each GIF has its own try block, one failure does not stop the other fourteen
        // from loading.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {}

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {  }

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {  }

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {   }

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {   }

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {    }

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {    }

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {     }

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {     }

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {     }

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {    }

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {    }

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {    }

        //GIF///////////////////////////////////////////////////////////////



        TextView text2secs=findViewById(R.id.secs01);
        // Every exercise shows the same duration, so changing timeSerie updates all 15 labels and
        // the info dialog together.
        text2secs.setText(timeSerie);
        TextView text3secs=findViewById(R.id.secs02);
        text3secs.setText(timeSerie);
        TextView text4secs=findViewById(R.id.secs03);
        text4secs.setText(timeSerie);
        TextView text5secs=findViewById(R.id.secs04);
        text5secs.setText(timeSerie);
        TextView text6secs=findViewById(R.id.secs05);
        text6secs.setText(timeSerie);
        TextView text7secs=findViewById(R.id.secs06);
        text7secs.setText(timeSerie);
        TextView text8secs=findViewById(R.id.secs07);
        text8secs.setText(timeSerie);
        TextView text9secs=findViewById(R.id.secs08);
        text9secs.setText(timeSerie);
        TextView text10secs=findViewById(R.id.secs09);
        text10secs.setText(timeSerie);
        TextView text11secs=findViewById(R.id.secs10);
        text11secs.setText(timeSerie);
        TextView text12secs=findViewById(R.id.secs11);
        text12secs.setText(timeSerie);
        TextView text13secs=findViewById(R.id.secs12);
        text13secs.setText(timeSerie);
        TextView text14secs=findViewById(R.id.secs13);
        text14secs.setText(timeSerie);
        TextView text15secs=findViewById(R.id.secs14);
        text15secs.setText(timeSerie);
        TextView text16secs=findViewById(R.id.secs15);
        text16secs.setText(timeSerie);


        // Each row below opens the detail screen for its own slot. The fifteen listeners differ
        // only in which numbered fields they send.
        LinearLayout layoutEjer01=findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02=findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03=findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04=findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05=findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06=findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07=findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08=findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09=findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10=findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11=findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12=findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13=findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14=findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15=findViewById(R.id.layoutEjer15);
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isCanceled before leaving makes onPause see a stopped timer, so
                // resumeCountdown stays false and the countdown does not restart on return.
                // timeRemaining keeps its last tick, so pressing continue resumes from there.
                isPaused=true;
                isCanceled=true;
                // The extra keys "titulo", "desc", "gif" and "video" are the same for all fifteen
                // rows. Renaming one here means renaming it in every row and wherever DetailActCls
                // reads it.
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);

            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);

            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);

            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);

            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);

            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);

            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);

            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);

            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);

            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);

            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);

            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);

            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);

            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);

            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent=new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);

            }
        });



        // setRotation(180) draws the bar mirrored, so as progress drops with each tick the fill
        // shrinks toward the opposite side.
        progressBar= findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView= findViewById(R.id.timer);
        textView2= findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears this view.
        textView2.setText(R.string.start);

        // The TTS helper is initialised here, before any button or timer callback can queue speech
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(Dia14.this);




        ImageView buttonClose= findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing the screen follows the same path as the system back button: stop the
                // timer and return to Plan5Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu= findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu object is built with this activity as its context.
                DialogMenu menu=new DialogMenu(Dia14.this);
            }
        });

        ImageView buttonEditar= findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here, which is still enough for onPause to skip the
                // automatic resume. Returning from settings leaves the countdown stopped until
                // continue is pressed.
                isPaused=true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // sharedPref is assigned after the listeners above are attached. That works only because
        // they read it when clicked, which cannot happen until onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo=findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing a dialog does not pause the activity, so the flag has to be set here to
                // stop the timer. After the dialog closes, the countdown stays stopped until
                // continue is pressed.
                isPaused=true;
                Dia14.DialogInfo dia=new Dia14.DialogInfo(Dia14.this);

            }
        });

        ImageView continuar= findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start() clears both flags and builds a fresh timer from timeRemaining, so this
                // button both starts the countdown and resumes it after any kind of stop.
                start();
            }
        });

        ImageView pausa= findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause phrase is spoken on every press, even if no countdown is running.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // The running timer notices this flag on its next tick and cancels itself.
                // timeRemaining keeps the value from the last tick that ran.
                isPaused = true;


            }
        });

        // Dia14 does not override onNewIntent, so this passes the launching intent to the
        // inherited implementation.
        onNewIntent(getIntent());

    }


    /**
     * The flags must be cleared before the new timer's first tick, or that tick would see a stale
     * stop request and cancel at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Any earlier timer is cancelled first, so two countdowns never tick at the same time when
        // continue is pressed repeatedly or onResume calls this.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The tick interval is 100 ms. This matches the progress scale below, where one progress
        // unit equals one tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // A stop request ends the timer here without touching timeRemaining. The resume
                // point is therefore the last tick that ran, not the moment the flag was set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates the value, so 9950 ms shows "9" and anything
                    // under 1000 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts remaining tenths of a second: 10000 ms gives 100, and 4500
                    // ms gives 45.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // This guard stops a countdown that was stopped at the very end from launching the
                // routine anyway.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The voice announces the first exercise's title, since the routine is about
                    // to begin with it.
                    ttsManager.initQueue(ejercicio01);

                }
                progressBar.setProgress(0);
                // The routine opens with the transition animation disabled. finishAffinity then
                // closes this activity and the ones below it in the task that share its affinity,
                // so back does not lead here from the routine.
                final Intent intent = new Intent(Dia14.this, ActivityFrags.class);

                Dia14.this.startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The "start" phrase is spoken after the timer is created. Because onResume also calls
        // start(), it is spoken again on each automatic resume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }

    }

    /**
     * Decides whether to restart later. Only a timer that exists and was not already stopped by
     * the user qualifies.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the next tick cancel the timer while the screen is hidden.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * This runs on every return to the screen, including the first one after onCreate. At that
     * point resumeCountdown is false, so nothing starts until continue is pressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so that a second onResume without an onPause in
        // between does not restart the timer again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * isCanceled stops any running countdown on its next tick, so it cannot open the routine after
     * this screen has been left. The plan overview is then opened in place of this screen.
     */
    @Override public void onBackPressed() {
        isCanceled=true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));

    }




    /**
     * The constructor builds and shows the dialog immediately, so callers only need to create an
     * instance. It is an inner class and reads the static day fields when it is created.
     */
    public class DialogInfo {
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView. Android rejects window
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets only the shapes drawn by the layout show,
            // with no default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The full-width, content-height size and the bottom gravity make the dialog appear as
            // a panel along the bottom edge of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // nDia, timeSerie and timePause are strings and are shown as they are. textPlanes,
            // textRutina, textDesc and textCoach are resource IDs that setText(int) resolves.
            TextView info01=dialog.findViewById(R.id.textDia);
            info01.setText(nDia);

            TextView info02=dialog.findViewById(R.id.textPlanes);
            info02.setText(textPlanes);

            TextView info03=dialog.findViewById(R.id.textRutina);
            info03.setText(textRutina);

            TextView info04=dialog.findViewById(R.id.textDesc);
            info04.setText(textDesc);


            TextView info07=dialog.findViewById(R.id.textTimeEx);
            info07.setText(timeSerie);
            TextView info08=dialog.findViewById(R.id.textTimeRest);
            info08.setText(timePause);

            TextView info09=dialog.findViewById(R.id.textCoach);
            info09.setText(textCoach);


            // The OK button only dismisses the dialog. It does not clear isPaused, so the
            // countdown that the info button stopped stays stopped.
            Button buttonOk=dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    dialog.dismiss();

                }
            });




            // dialog.show() is the last step, after all the views are filled, so the panel never
            // appears with empty fields.
            dialog.show();

        }



}


}
