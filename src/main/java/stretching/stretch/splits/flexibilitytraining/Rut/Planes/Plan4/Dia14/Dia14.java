/*
 * Shows one stretching day of a plan. onCreate fills public static fields with the day's labels
 * and with fifteen exercises, each with a name, description, GIF asset name and Videos value. It
 * writes them into a fixed layout of fifteen rows, and each row opens DetailActCls with that
 * exercise's data. A play button runs a ten-second countdown held in timeRemaining, whose ticks
 * update a label and a progress bar. When the countdown ends unpaused, it may whistle and speak
 * the first exercise, then opens ActivityFrags and finishes this activity with finishAffinity. The
 * isPaused and isCanceled flags are shared by the buttons, the timer and the lifecycle callbacks:
 * buttons set them, the timer stops itself when it sees them, and onPause and onResume use them to
 * decide whether to restart a running countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The only per-instance state is the countdown and its flags. Everything that describes the day
 * lives in the static fields below and is written again on each onCreate.
 */
public class Dia14 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate. It is used to queue speech only when the "voz"
     * preference is true, which is also the value when the key is unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by the exercise rows and by onPause. A running
     * timer cancels itself on its next tick when it sees this flag. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back. Every read in this class tests it together with
     * isPaused, so the two flags stop the countdown in the same way. Only start() clears it.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds still to count, starting at 10 000. Each running tick stores its value here,
     * and start() builds a new timer from it, so a restart continues from where the last tick left
     * off rather than from ten seconds. Nothing in this class sets it back to 10 000.
     */
    private long timeRemaining = 10 * 1000;
    /**
     * Null until the first start(). After that it holds the most recent timer, which may already
     * be cancelled or finished. onPause treats any non-null value as a countdown that exists.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running. onResume consumes it once.
     */
    private boolean resumeCountdown = false;

    /**
     * Resource ids and strings for the day. They are public and static so they can be read without
     * an instance, as onFinish does with Dia14.ejercicio01. Each onCreate overwrites them, so they
     * always describe the most recently created instance.
     */
    public static int textDia;
    public static int textPlanes;
    public static int imagenFondo;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static String nDia;
    public static String timeSerie;
    public static String timePause;

    /**
     * Names of the fifteen exercises, resolved from string resources in onCreate. Row NN of the
     * layout shows ejercicioNN.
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
     * Descriptions, passed to DetailActCls as the "desc" extra by the matching row.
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
     * File names inside the app's assets. They are loaded into the row GIFs and also passed on as
     * the "gif" extra.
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
     * Values copied from Videos and passed as the "video" extra. This class uses them in no other
     * way.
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
     * The static day data is filled first, because the views, the click listeners and DialogInfo
     * all read those fields. Then every view is wired, and finally the launch intent is handed to
     * onNewIntent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so turning the device does not recreate the activity while
        // a countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is shown as text as it stands. textDia and the other int fields are resource ids
        // that setText and setImageResource resolve.
        nDia = "14";
        textDia = R.string.dia14;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView dia = findViewById(R.id.titulo);
        dia.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        // This local TextView hides the static int textDia for the rest of onCreate. The static
        // field keeps the resource id assigned above.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // These are display strings only. Every row label and the info dialog print them, but the
        // countdown length comes from timeRemaining, not from these values.
        timeSerie = "20";
        timePause = "15";

        // Each exercise takes four values that belong together: a name and a description from
        // resources, the asset file of its GIF, and a Videos entry. To replace an exercise, change
        // all four lines of its block, or its row will show one exercise and open another's data.
        ejercicio01 = this.getResources().getString(R.string.est_26);
        desc01 = this.getResources().getString(R.string.Desc_est_26);
        gif01 = "est_26.gif";
        video01 = Videos.est_26;

        ejercicio02 = this.getResources().getString(R.string.est_27);
        desc02 = this.getResources().getString(R.string.Desc_est_27);
        gif02 = "est_27.gif";
        video02 = Videos.est_27;

        ejercicio03 = this.getResources().getString(R.string.est_19);
        desc03 = this.getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03 = Videos.est_19;

        ejercicio04 = this.getResources().getString(R.string.est_20);
        desc04 = this.getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04 = Videos.est_20;

        ejercicio05 = this.getResources().getString(R.string.est_10);
        desc05 = this.getResources().getString(R.string.Desc_est_10);
        gif05 = "est_10.gif";
        video05 = Videos.est_10;

        ejercicio06 = this.getResources().getString(R.string.est_11);
        desc06 = this.getResources().getString(R.string.Desc_est_11);
        gif06 = "est_11.gif";
        video06 = Videos.est_11;

        ejercicio07 = this.getResources().getString(R.string.est_04);
        desc07 = this.getResources().getString(R.string.Desc_est_04);
        gif07 = "est_04.gif";
        video07 = Videos.est_04;

        ejercicio08 = this.getResources().getString(R.string.est_40);
        desc08 = this.getResources().getString(R.string.Desc_est_40);
        gif08 = "est_40.gif";
        video08 = Videos.est_40;

        ejercicio09 = this.getResources().getString(R.string.est_45);
        desc09 = this.getResources().getString(R.string.Desc_est_45);
        gif09 = "est_45.gif";
        video09 = Videos.est_45;

        ejercicio10 = this.getResources().getString(R.string.est_46);
        desc10 = this.getResources().getString(R.string.Desc_est_46);
        gif10 = "est_46.gif";
        video10 = Videos.est_46;

        ejercicio11 = this.getResources().getString(R.string.est_63);
        desc11 = this.getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif";
        video11 = Videos.est_63;

        ejercicio12 = this.getResources().getString(R.string.est_73);
        desc12 = this.getResources().getString(R.string.Desc_est_73);
        gif12 = "est_73.gif";
        video12 = Videos.est_73;

        ejercicio13 = this.getResources().getString(R.string.est_74);
        desc13 = this.getResources().getString(R.string.Desc_est_74);
        gif13 = "est_74.gif";
        video13 = Videos.est_74;

        ejercicio14 = this.getResources().getString(R.string.est_70);
        desc14 = this.getResources().getString(R.string.Desc_est_70);
        gif14 = "est_70.gif";
        video14 = Videos.est_70;

        ejercicio15 = this.getResources().getString(R.string.est_71);
        desc15 = this.getResources().getString(R.string.Desc_est_71);
        gif15 = "est_71.gif";
        video15 = Videos.est_71;

        // Row labels follow the same numbering as the fields, so textNN shows ejercicioNN.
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

        // Each GIF is read whole from assets into a byte array and handed to the view before its
        // animation starts. A missing or unreadable asset throws IOException, which is swallowed.
        // That row's GIF stays empty while the other rows still load.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            byte[] bytes01 = IOUtils.toByteArray(getAssets().open(gif01));
            gifView01.setBytes(bytes01);
            gifView01.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            byte[] bytes02 = IOUtils.toByteArray(getAssets().open(gif02));
            gifView02.setBytes(bytes02);
            gifView02.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            byte[] bytes03 = IOUtils.toByteArray(getAssets().open(gif03));
            gifView03.setBytes(bytes03);
            gifView03.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            byte[] bytes04 = IOUtils.toByteArray(getAssets().open(gif04));
            gifView04.setBytes(bytes04);
            gifView04.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            byte[] bytes05 = IOUtils.toByteArray(getAssets().open(gif05));
            gifView05.setBytes(bytes05);
            gifView05.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            byte[] bytes06 = IOUtils.toByteArray(getAssets().open(gif06));
            gifView06.setBytes(bytes06);
            gifView06.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            byte[] bytes07 = IOUtils.toByteArray(getAssets().open(gif07));
            gifView07.setBytes(bytes07);
            gifView07.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            byte[] bytes08 = IOUtils.toByteArray(getAssets().open(gif08));
            gifView08.setBytes(bytes08);
            gifView08.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            byte[] bytes09 = IOUtils.toByteArray(getAssets().open(gif09));
            gifView09.setBytes(bytes09);
            gifView09.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            byte[] bytes10 = IOUtils.toByteArray(getAssets().open(gif10));
            gifView10.setBytes(bytes10);
            gifView10.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            byte[] bytes11 = IOUtils.toByteArray(getAssets().open(gif11));
            gifView11.setBytes(bytes11);
            gifView11.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            byte[] bytes12 = IOUtils.toByteArray(getAssets().open(gif12));
            gifView12.setBytes(bytes12);
            gifView12.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            byte[] bytes13 = IOUtils.toByteArray(getAssets().open(gif13));
            gifView13.setBytes(bytes13);
            gifView13.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            byte[] bytes14 = IOUtils.toByteArray(getAssets().open(gif14));
            gifView14.setBytes(bytes14);
            gifView14.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            byte[] bytes15 = IOUtils.toByteArray(getAssets().open(gif15));
            gifView15.setBytes(bytes15);
            gifView15.startAnimation();
        } catch (IOException ignored) {
        }

        // Every row shows the same string, timeSerie, so all fifteen exercises read 20.
        TextView secs01 = findViewById(R.id.secs01);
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

        // Each row opens the detail screen for its own exercise. The fifteen handlers differ only
        // in which numbered fields they read.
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
                // Both flags are set before startActivity, so the onPause that follows sees a
                // stopped countdown and leaves resumeCountdown false. When the user comes back,
                // they must press play again. A timer that is running stops on its next tick.
                isPaused = true;
                isCanceled = true;
                // The extras use the keys "titulo", "desc", "gif" and "video". The values are read
                // from the static fields at click time, not captured when the listener was
                // created.
                Intent intent01 = new Intent(getApplicationContext(), DetailActCls.class);
                intent01.putExtra("titulo", ejercicio01);
                intent01.putExtra("desc", desc01);
                intent01.putExtra("gif", gif01);
                intent01.putExtra("video", video01);
                startActivity(intent01);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent02 = new Intent(getApplicationContext(), DetailActCls.class);
                intent02.putExtra("titulo", ejercicio02);
                intent02.putExtra("desc", desc02);
                intent02.putExtra("gif", gif02);
                intent02.putExtra("video", video02);
                startActivity(intent02);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent03 = new Intent(getApplicationContext(), DetailActCls.class);
                intent03.putExtra("titulo", ejercicio03);
                intent03.putExtra("desc", desc03);
                intent03.putExtra("gif", gif03);
                intent03.putExtra("video", video03);
                startActivity(intent03);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent04 = new Intent(getApplicationContext(), DetailActCls.class);
                intent04.putExtra("titulo", ejercicio04);
                intent04.putExtra("desc", desc04);
                intent04.putExtra("gif", gif04);
                intent04.putExtra("video", video04);
                startActivity(intent04);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent05 = new Intent(getApplicationContext(), DetailActCls.class);
                intent05.putExtra("titulo", ejercicio05);
                intent05.putExtra("desc", desc05);
                intent05.putExtra("gif", gif05);
                intent05.putExtra("video", video05);
                startActivity(intent05);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent06 = new Intent(getApplicationContext(), DetailActCls.class);
                intent06.putExtra("titulo", ejercicio06);
                intent06.putExtra("desc", desc06);
                intent06.putExtra("gif", gif06);
                intent06.putExtra("video", video06);
                startActivity(intent06);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent07 = new Intent(getApplicationContext(), DetailActCls.class);
                intent07.putExtra("titulo", ejercicio07);
                intent07.putExtra("desc", desc07);
                intent07.putExtra("gif", gif07);
                intent07.putExtra("video", video07);
                startActivity(intent07);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent08 = new Intent(getApplicationContext(), DetailActCls.class);
                intent08.putExtra("titulo", ejercicio08);
                intent08.putExtra("desc", desc08);
                intent08.putExtra("gif", gif08);
                intent08.putExtra("video", video08);
                startActivity(intent08);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent09 = new Intent(getApplicationContext(), DetailActCls.class);
                intent09.putExtra("titulo", ejercicio09);
                intent09.putExtra("desc", desc09);
                intent09.putExtra("gif", gif09);
                intent09.putExtra("video", video09);
                startActivity(intent09);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // progressBar, textView and textView2 are fields because the timer callbacks update them
        // after onCreate has returned.
        progressBar = findViewById(R.id.progressBar);
        // Draws the bar turned by 180 degrees, so it fills and drains from the opposite side to
        // its default as the progress values fall.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick clears it.
        textView2.setText(R.string.start);

        // Set up here in onCreate, before any listener below can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close behaves the same as back: it cancels the countdown and opens Plan4Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu does not touch isPaused or isCanceled, so a running countdown
                // keeps going behind it.
                new DialogMenu(Dia14.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. The onPause caused by opening the settings screen
                // therefore arranges no restart, and the user resumes with play.
                isPaused = true;
                Intent s = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(s);
            }
        });

        // Each preference is read at the moment it is used rather than copied, so a change to
        // "voz" or "pito" in these preferences applies from the next check onward.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // A Dialog does not send the activity through onPause, so this flag alone stops
                // the countdown. Closing the dialog does not restart it.
                new DialogInfo(Dia14.this);
            }
        });

        ImageView playButton = findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start() also acts as resume, because it continues from timeRemaining.
                start();
            }
        });

        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken cue is queued at once, while the timer only stops on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The class declares no onNewIntent of its own, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a fresh timer from timeRemaining. For example, if the last tick
     * stored 4 200 ms, start() counts 4 200 ms more and the label carries on from 4.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Without this cancel, pressing play twice would leave two timers ticking with both flags
        // clear, and both could reach onFinish and open the next screen twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The second argument, 100, is the tick interval in milliseconds given to the helper
        // CountDownTimer. It matches the 100 ms step used for the progress value.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer is stopped from inside its own tick, so a pause takes effect up to one
                // 100 ms interval after it is requested. timeRemaining is not updated on that tick,
                // so the resume point is the last tick that ran.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds by integer division. 7 350 ms shows 7, and any value
                    // under 1 000 shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms. The full 10 000 ms gives 100, and 7 350 ms
                    // gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only on ticks that run. A tick that cancels leaves the previous value
                    // in place.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Checks the flags again, so a countdown marked paused or cancelled never opens
                // the next screen from here, even if onFinish runs.
                if (isPaused || isCanceled) return;
                // Whistle and voice are separate preferences, and each is true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of exercise 1, read from the static field set in onCreate.
                    ttsManager.initQueue(Dia14.ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags is requested first. finishAffinity then finishes this activity and
                // those below it in the task that share its affinity. overridePendingTransition(0,
                // 0) suppresses the switch animation.
                Intent intent14 = new Intent(Dia14.this, ActivityFrags.class);
                startActivity(intent14);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer begins, and again on every restart from
        // onResume, because that path also goes through start().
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
        // Setting isPaused makes the hidden timer cancel itself on its next tick. If the pause
        // button had already set isPaused, resumeCountdown is false and nothing restarts later.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start(), so one onPause leads to at most one restart.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish, so the timer cancels itself on its next tick, and onFinish, if it is
        // reached, returns without opening ActivityFrags.
        isCanceled = true;
        finish();
        // finish() does not end this method, so Plan4Est is still started afterwards.
        startActivity(new Intent(Dia14.this, Plan4Est.class));
    }

    /**
     * Used only through its constructor: creating an instance builds, fills and shows the dialog,
     * and nothing is kept afterwards. Because it is an inner class it could reach the outer
     * instance, but every value it shows comes from the static day fields.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, full width, content height and bottom gravity make
            // the inflated layout appear at the bottom of the screen on its own background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Shows the same static values as the screen. It also shows textPlanes, textCoach and
            // the rest time timePause, which the main screen does not display.
            TextView dia = dialog.findViewById(R.id.textDia);
            dia.setText(nDia);
            TextView plans = dialog.findViewById(R.id.textPlanes);
            plans.setText(textPlanes);
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            // OK dismisses the dialog, and back does too because it is cancelable. Neither
            // restarts a countdown that the info button paused.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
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
