/*
 * Shows day 12 of a stretching plan and runs a countdown that opens the routine when it ends.
 * onCreate fills the public static fields with this day's 15 exercises: names, descriptions, GIF
 * asset names and video references. It then binds them to the list rows, loads each GIF from
 * assets, and wires the buttons. The continue and pause buttons drive start() and the
 * isPaused/isCanceled flags. The timer keeps the time left in timeRemaining so that a later
 * start() resumes from that point. When the countdown finishes, the code plays a whistle and
 * speaks the first exercise name, depending on user preferences, then replaces this screen with
 * ActivityFrags.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia12 extends AppCompatActivity {
    /**
     * Day label and the resource ids below are static, so each onCreate overwrites them and they
     * keep their last values for the life of the process, not just this activity instance.
     */
    public static String nDia;

    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;

    /**
     * Slots 01 to 15 run in parallel across the ejercicio, desc, gif and video groups. Index N of
     * each group describes the same exercise, and all four groups must be changed together.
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

    public static int textPlanes;

    /**
     * Both values are seconds stored as text. They are only displayed here; the countdown length
     * comes from timeRemaining, not from these.
     */
    public static String timeSerie;
    public static String timePause;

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
     * Drawable resource id for the header image, set in onCreate before it is applied.
     */
    public static int imagenFondo;

    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate. Every spoken cue goes through initQueue, and each call
     * first checks the "voz" preference.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by pause, edit, info and the exercise rows. isCanceled is set by the
     * exercise rows and back. Either one makes the running timer cancel itself on its next tick
     * and makes onFinish do nothing. Only start() clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Countdown length in milliseconds, 10000 at first. onTick overwrites it with the time still
     * left, so after a pause start() resumes from there instead of from 10 seconds.
     */
    private long timeRemaining = 10000;
    private CountDownTimer cTimer;
    /**
     * Set in onPause only when a countdown was actually running, and consumed by onResume so the
     * countdown restarts once.
     */
    private boolean resumeCountdown = false;
    /**
     * Read lazily by the click handlers and the timer callbacks. It is assigned later in onCreate,
     * but before any of those can run.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, which also avoids a rotation recreating the activity
        // mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Values for this day's header and info dialog. Everything except nDia is an R resource
        // id, so setText(int) resolves it to the localised string.
        nDia = "12";
        textDia =R.string.dia12;
        textRutina =R.string.est_warm_02;
        textCoach =R.string.est_plans_04_desc;
        textDesc =R.string.Desc_estiramientoa;
        textPlanes =R.string.est_plans_04;
        imagenFondo =R.drawable.est_plans_04;


        //     ///////STRING IMAGEN FONDO y TEXTO PARTE ALTA///////////////

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView textdesc = findViewById(R.id.desc);
        textdesc.setText(textDesc);

        TextView textnDia = findViewById(R.id.textDia);
        textnDia.setText(nDia);

        // Shown in each row's seconds label and in the info dialog.
        timeSerie = "20";
        timePause = "15";

        // Each slot pulls its localised name and description from resources. Its GIF is a file
        // name under assets, and its video comes from the matching constant in Videos.
        ejercicio01 = getResources().getString(R.string.est_08);
        desc01 = getResources().getString(R.string.Desc_est_08);
        gif01 = "est_08.gif";
        video01 = Videos.est_08;

        ejercicio02 = getResources().getString(R.string.est_09);
        desc02 = getResources().getString(R.string.Desc_est_09);
        gif02 = "est_09.gif";
        video02 = Videos.est_09;

        ejercicio03 = getResources().getString(R.string.est_22);
        desc03 = getResources().getString(R.string.Desc_est_22);
        gif03 = "est_22.gif";
        video03 = Videos.est_22;

        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = "est_26.gif";
        video04 = Videos.est_26;

        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = "est_27.gif";
        video05 = Videos.est_27;

        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = "est_28.gif";
        video06 = Videos.est_28;

        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = "est_29.gif";
        video07 = Videos.est_29;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30.gif";
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = "est_32.gif";
        video09 = Videos.est_32;

        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = "est_52.gif";
        video10 = Videos.est_52;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif";
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = "est_70.gif";
        video12 = Videos.est_70;

        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = "est_71.gif";
        video13 = Videos.est_71;

        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = "est_72.gif";
        video14 = Videos.est_72;

        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = "est_06.gif";
        video15 = Videos.est_06;




        // Row labels text01..text15 receive the exercise names in the same order as the slots.
        TextView text01= findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02= findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03= findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04= findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05= findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06= findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07= findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08= findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09= findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10= findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11= findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12= findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13= findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14= findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15= findViewById(R.id.text15);
        text15.setText(ejercicio15);


        // The local GifImageView is named like the static String field, so inside this block
        // this.gif01 is needed to reach the asset file name.
        GifImageView gif01 = (GifImageView)findViewById(R.id.gif01) ;
        try {
            // Reads the whole asset into a byte array before handing it to the view. If opening or
            // reading fails, the IOException is swallowed and that row simply has no animation.
            // The same pattern repeats for every slot.
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif01));
            gif01.setBytes(bytes);
            gif01.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif02 = (GifImageView)findViewById(R.id.gif02) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif02));
            gif02.setBytes(bytes);
            gif02.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif03 = (GifImageView)findViewById(R.id.gif03) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif03));
            gif03.setBytes(bytes);
            gif03.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif04 = (GifImageView)findViewById(R.id.gif04) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif04));
            gif04.setBytes(bytes);
            gif04.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif05 = (GifImageView)findViewById(R.id.gif05) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif05));
            gif05.setBytes(bytes);
            gif05.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif06 = (GifImageView)findViewById(R.id.gif06) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif06));
            gif06.setBytes(bytes);
            gif06.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif07 = (GifImageView)findViewById(R.id.gif07) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif07));
            gif07.setBytes(bytes);
            gif07.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif08 = (GifImageView)findViewById(R.id.gif08) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif08));
            gif08.setBytes(bytes);
            gif08.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif09 = (GifImageView)findViewById(R.id.gif09) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif09));
            gif09.setBytes(bytes);
            gif09.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif10 = (GifImageView)findViewById(R.id.gif10) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif10));
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif11 = (GifImageView)findViewById(R.id.gif11) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif11));
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif12 = (GifImageView)findViewById(R.id.gif12) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif12));
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif13 = (GifImageView)findViewById(R.id.gif13) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif13));
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif14 = (GifImageView)findViewById(R.id.gif14) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif14));
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException ignored) { }

        GifImageView gif15 = (GifImageView)findViewById(R.id.gif15) ;
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(this.gif15));
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch (IOException ignored) { }

        // Every row shows the same per-exercise duration, timeSerie.
        TextView time01 = findViewById(R.id.secs01);
        time01.setText(timeSerie);
        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeSerie);
        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeSerie);
        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeSerie);
        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeSerie);
        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeSerie);
        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeSerie);
        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeSerie);
        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeSerie);
        TextView time10 = findViewById(R.id.secs10);
        time10.setText(timeSerie);
        TextView time11 = findViewById(R.id.secs11);
        time11.setText(timeSerie);
        TextView time12 = findViewById(R.id.secs12);
        time12.setText(timeSerie);
        TextView time13 = findViewById(R.id.secs13);
        time13.setText(timeSerie);
        TextView time14 = findViewById(R.id.secs14);
        time14.setText(timeSerie);
        TextView time15 = findViewById(R.id.secs15);
        time15.setText(timeSerie);

        // Each LinearLayout is a whole exercise row, used as the tap target for opening its detail
        // screen.
        LinearLayout ejer01=findViewById(R.id.layoutEjer01);
        LinearLayout ejer02=findViewById(R.id.layoutEjer02);
        LinearLayout ejer03=findViewById(R.id.layoutEjer03);
        LinearLayout ejer04=findViewById(R.id.layoutEjer04);
        LinearLayout ejer05=findViewById(R.id.layoutEjer05);
        LinearLayout ejer06=findViewById(R.id.layoutEjer06);
        LinearLayout ejer07=findViewById(R.id.layoutEjer07);
        LinearLayout ejer08=findViewById(R.id.layoutEjer08);
        LinearLayout ejer09=findViewById(R.id.layoutEjer09);
        LinearLayout ejer10=findViewById(R.id.layoutEjer10);
        LinearLayout ejer11=findViewById(R.id.layoutEjer11);
        LinearLayout ejer12=findViewById(R.id.layoutEjer12);
        LinearLayout ejer13=findViewById(R.id.layoutEjer13);
        LinearLayout ejer14=findViewById(R.id.layoutEjer14);
        LinearLayout ejer15=findViewById(R.id.layoutEjer15);


        // Tapping a row sets both flags before leaving. A running countdown then cancels itself,
        // and onPause sees the flags and does not schedule a resume. The user must press continue
        // on return. The other 14 rows follow the same pattern.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // Dia12.gif01 names the static String explicitly because the local GifImageView
                // gif01 shadows the field inside onCreate. The extras go out under the keys
                // "titulo", "desc", "gif" and "video"; renaming one here needs the same change
                // wherever they are read.
                intent.putExtra("gif", Dia12.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia12.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia12.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia12.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia12.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia12.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia12.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia12.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia12.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia12.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia12.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia12.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia12.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia12.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia12.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Rotated 180 degrees so the bar is drawn mirrored. Its progress is set in tenths of a
        // second by onTick.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView)findViewById(R.id.timer);
        textView2 = (TextView)findViewById(R.id.timer2);
        // Until the first tick, the second timer label shows the start text. onTick clears it once
        // counting begins.
        textView2.setText(R.string.start);

        // The TTSManager needs this activity as context for init before any initQueue call is
        // made.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose =  findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon reuses the back logic, so it also cancels the countdown and
                // returns to Plan4Est.
                onBackPressed();
            }
        });
        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the menu dialog with this activity as its context; the countdown is not
                // paused here.
                new DialogMenu(Dia12.this);
            }
        });
        ImageView buttonEditar =  findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. The timer stops on its next tick with timeRemaining kept,
                // and continue resumes from there.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default shared preferences hold the "voz" (voice) and "pito" (whistle) switches. Both
        // default to true when they are absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo =  findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown, because a dialog does not trigger
                // onPause. The user resumes with continue.
                isPaused = true;
                new DialogInfo(Dia12.this);
            }
        });

        ImageView buttonCont =  findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh countdown or resumes a paused one, from whatever timeRemaining
                // holds.
                start();
            }
        });

        ImageView buttonPausa =  findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is spoken before the flag is set, and only when voice is
                // enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Setting the flag is enough to stop the timer. Its next onTick sees it, cancels,
                // and leaves timeRemaining at the last shown value.
                isPaused = true;


            }
        });
        onNewIntent(getIntent());

    }

    // Countdown before the routine starts; progress is in tenths of a second.
    private void start() {
        // Clearing both flags first is required. Otherwise the new timer's first tick would see a
        // stale flag and cancel immediately.
        isPaused = false;
        isCanceled = false;
        // Any previous timer is cancelled so that two timers never tick and finish together, for
        // example after pressing continue twice.
        if (cTimer != null) {
            cTimer.cancel();
        }
        // Starts from timeRemaining with a 100 ms interval argument. On a first run that is 10000
        // ms; after a pause at 6400 ms it restarts from 6400.
        cTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Each tick re-checks the flags, which is how pause, back and row taps stop a
                // running countdown without holding a reference to it.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Converts milliseconds to tenths of a second for the bar. For example, 6400
                    // ms gives a progress of 64, while the label above shows 6400 / 1000 = 6
                    // seconds.
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    // Saving the time left only on ticks that ran means a paused timer keeps the
                    // last displayed value as the resume point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels this timer from inside its own tick once a flag is set.
                    // timeRemaining is not updated on this path.
                    cancel();
                }
            }
            public void onFinish() {
                // onFinish can still arrive after a pause or cancel. Returning early keeps the
                // routine from opening in that case.
                if (isPaused || isCanceled) return;
                // The whistle is played only when the "pito" preference is on or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia12.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // ActivityFrags is started first. finishAffinity then closes this activity and
                // those below it in the task with the same affinity, so back from the routine does
                // not land on this countdown. overridePendingTransition(0, 0) suppresses the
                // switch animation.
                finishAffinity();
            }
        };
        cTimer.start();
        // The start cue is queued after the timer starts, so speech does not delay the countdown.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = cTimer != null && !isPaused && !isCanceled;
        // Flags set by a row tap, edit, info or pause are already true here, so those cases leave
        // resumeCountdown false. The countdown then waits for the continue button.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before start() so a later pause/resume cycle decides afresh. start()
        // clears isPaused and continues from the saved timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first makes any running timer stop on its next tick and skip onFinish, so the
        // routine cannot open after leaving.
        isCanceled = true;
        finish();
        // Goes back to the plan screen explicitly rather than relying on the previous entry in the
        // back stack.
        startActivity(new Intent(this, Plan4Est.class));
    }



    /**
     * Inner (non-static) class whose constructor builds and immediately shows the plan info
     * dialog. It reads the static day fields, so it shows whatever onCreate last stored.
     */
    public class DialogInfo {
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show at the edges
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, combined with bottom gravity and the slide animation
            // style, make the dialog appear anchored to the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textdia = dialog.findViewById(R.id.textDia);
            // nDia and the two times are plain strings. textPlanes, textRutina, textDesc and
            // textCoach are resource ids resolved by setText(int).
            textdia.setText(nDia);
            TextView texdesc = dialog.findViewById(R.id.textPlanes);
            texdesc.setText(textPlanes);
            TextView textrutina = dialog.findViewById(R.id.textRutina);
            textrutina.setText(textRutina);
            TextView textde = dialog.findViewById(R.id.textDesc);
            textde.setText(textDesc);
            TextView texttime1 = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest durations come from timeSerie and timePause as seconds text.
            texttime1.setText(timeSerie);
            TextView texttime2 = dialog.findViewById(R.id.textTimeRest);
            texttime2.setText(timePause);
            TextView textco = dialog.findViewById(R.id.textCoach);
            textco.setText(textCoach);

            Button btni = dialog.findViewById(R.id.buttonOk);
            btni.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button only dismisses the dialog. The countdown stays paused until
                    // continue is pressed.
                    dialog.dismiss();
                }
            });

            // show() runs inside the constructor, so callers just create the object and do not
            // keep a reference.
            dialog.show();

        }
    }
}
