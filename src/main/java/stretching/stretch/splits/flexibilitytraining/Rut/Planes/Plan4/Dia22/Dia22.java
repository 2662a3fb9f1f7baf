/*
 * Shows the day-22 routine of plan 4 and runs a short start countdown before handing off to the
 * session screen. onCreate fills public static fields with the day's texts and with the names,
 * descriptions, GIF asset names and video references of fifteen exercises. It binds these to the
 * layout, loads each GIF from assets, and wires each exercise row to open DetailActCls with that
 * exercise's data. The continue button calls start(), which builds a countdown from timeRemaining.
 * The isPaused and isCanceled flags, shared by click handlers, lifecycle callbacks and the timer,
 * stop the countdown, and timeRemaining lets a later start() carry on where it stopped. When the
 * countdown finishes unpaused it opens ActivityFrags and closes this task's activities; back opens
 * Plan4Est instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.session.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia22 extends AppCompatActivity {
    /**
     * Default shared preferences, assigned in onCreate. The "voz" key gates every spoken prompt
     * and "pito" gates the whistle, and both are read with a default of true, so they are on until
     * the stored value says otherwise.
     */
    private SharedPreferences sharedPref;

    /**
     * Static, so these hold whatever the last onCreate wrote. DialogInfo reads nDia, textPlanes,
     * textRutina, textDesc, timeSerie, timePause and textCoach from here when it opens. The int
     * fields hold resource ids, not text.
     */
    public static int imagenFondo;
    public static String timeSerie;
    public static String timePause;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static String nDia;
    /**
     * Descriptions are only forwarded as the "desc" extra to the detail screen; this screen never
     * shows them.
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
     * Exercise names shown in text01 to text15 and sent as the "titulo" extra; ejercicio01 is also
     * queued for speech when the countdown ends.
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
     * Asset file names, opened through getAssets() in onCreate and also sent as the "gif" extra.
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
     * Values taken from Videos and only passed on as the "video" extra.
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
     * textView shows whole seconds left. textView2 shows the start label until the first running
     * tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any handler that queues speech can run.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause, info, edit and row taps and by onPause; isCanceled is set by
     * row taps and back. Either flag makes the next tick cancel the timer and makes onFinish do
     * nothing, and only start() clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, starting at 10000 (10 s). Each running tick stores millisUntilFinished
     * here, so a timer built after a pause resumes from the value of the last tick that ran.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); onPause relies on that to tell that no countdown has begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that interrupted a running countdown and the onResume that
     * restarts it.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These per-day values overwrite the static fields each time the activity is created.
        nDia = "22";
        textDia = R.string.dia22;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView img = this.findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView tvRut = this.findViewById(R.id.titulo);
        tvRut.setText(textRutina);
        TextView tvDesc = this.findViewById(R.id.desc);
        tvDesc.setText(textDesc);
        TextView tvDia = this.findViewById(R.id.textDia);
        tvDia.setText(nDia);

        // Kept as strings because they are only passed to setText: timeSerie fills every secsNN
        // label and the dialog, and timePause appears only in the dialog. Neither feeds the
        // countdown, which uses timeRemaining.
        timeSerie = "30";
        timePause = "15";

        // Each of the fifteen blocks sets one exercise's name and description from resources, its
        // GIF asset name and its video reference. The number suffix ties it to the matching
        // textNN, gifNN, secsNN and layoutEjerNN views below.
        ejercicio01 = getResources().getString(R.string.est_12);
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = "est_12.gif";
        video01 = Videos.est_12;

        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = "est_13.gif";
        video02 = Videos.est_13;

        ejercicio03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = "est_15.gif";
        video03 = Videos.est_15;

        ejercicio04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = "est_16.gif";
        video04 = Videos.est_16;

        ejercicio05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = "est_17.gif";
        video05 = Videos.est_17;

        ejercicio06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = "est_18.gif";
        video06 = Videos.est_18;

        ejercicio07 = getResources().getString(R.string.est_65);
        desc07 = getResources().getString(R.string.Desc_est_65);
        gif07 = "est_65.gif";
        video07 = Videos.est_65;

        ejercicio08 = getResources().getString(R.string.est_66);
        desc08 = getResources().getString(R.string.Desc_est_66);
        gif08 = "est_66.gif";
        video08 = Videos.est_66;

        ejercicio09 = getResources().getString(R.string.est_22);
        desc09 = getResources().getString(R.string.Desc_est_22);
        gif09 = "est_22.gif";
        video09 = Videos.est_22;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_52);
        desc11 = getResources().getString(R.string.Desc_est_52);
        gif11 = "est_52.gif";
        video11 = Videos.est_52;

        ejercicio12 = getResources().getString(R.string.est_02);
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = "est_02.gif";
        video12 = Videos.est_02;

        ejercicio13 = getResources().getString(R.string.est_47);
        desc13 = getResources().getString(R.string.Desc_est_47);
        gif13 = "est_47.gif";
        video13 = Videos.est_47;

        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = "est_41.gif";
        video14 = Videos.est_41;

        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = "est_42.gif";
        video15 = Videos.est_42;

        TextView tv01 = this.findViewById(R.id.text01);
        tv01.setText(ejercicio01);
        TextView tv02 = this.findViewById(R.id.text02);
        tv02.setText(ejercicio02);
        TextView tv03 = this.findViewById(R.id.text03);
        tv03.setText(ejercicio03);
        TextView tv04 = this.findViewById(R.id.text04);
        tv04.setText(ejercicio04);
        TextView tv05 = this.findViewById(R.id.text05);
        tv05.setText(ejercicio05);
        TextView tv06 = this.findViewById(R.id.text06);
        tv06.setText(ejercicio06);
        TextView tv07 = this.findViewById(R.id.text07);
        tv07.setText(ejercicio07);
        TextView tv08 = this.findViewById(R.id.text08);
        tv08.setText(ejercicio08);
        TextView tv09 = this.findViewById(R.id.text09);
        tv09.setText(ejercicio09);
        TextView tv10 = this.findViewById(R.id.text10);
        tv10.setText(ejercicio10);
        TextView tv11 = this.findViewById(R.id.text11);
        tv11.setText(ejercicio11);
        TextView tv12 = this.findViewById(R.id.text12);
        tv12.setText(ejercicio12);
        TextView tv13 = this.findViewById(R.id.text13);
        tv13.setText(ejercicio13);
        TextView tv14 = this.findViewById(R.id.text14);
        tv14.setText(ejercicio14);
        TextView tv15 = this.findViewById(R.id.text15);
        tv15.setText(ejercicio15);

        // Each GIF is read whole from the APK assets into a byte array, handed to its GifImageView
        // and started. An IOException, for example from a missing asset, is swallowed, so that row
        // just shows no animation while the remaining rows still load.
        GifImageView gifImageViewCarga01 = this.findViewById(R.id.gif01);
        try {
            InputStream inputStreamCarga01 = this.getAssets().open(gif01);
            byte[] bytesCarga01 = IOUtils.toByteArray(inputStreamCarga01);
            gifImageViewCarga01.setBytes(bytesCarga01);
            gifImageViewCarga01.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageViewCarga02 = this.findViewById(R.id.gif02);
        try {
            InputStream inputStreamCarga02 = this.getAssets().open(gif02);
            byte[] bytesCarga02 = IOUtils.toByteArray(inputStreamCarga02);
            gifImageViewCarga02.setBytes(bytesCarga02);
            gifImageViewCarga02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga03 = this.findViewById(R.id.gif03);
        try {
            InputStream inputStreamCarga03 = this.getAssets().open(gif03);
            byte[] bytesCarga03 = IOUtils.toByteArray(inputStreamCarga03);
            gifImageViewCarga03.setBytes(bytesCarga03);
            gifImageViewCarga03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga04 = this.findViewById(R.id.gif04);
        try {
            InputStream inputStreamCarga04 = this.getAssets().open(gif04);
            byte[] bytesCarga04 = IOUtils.toByteArray(inputStreamCarga04);
            gifImageViewCarga04.setBytes(bytesCarga04);
            gifImageViewCarga04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga05 = this.findViewById(R.id.gif05);
        try {
            InputStream inputStreamCarga05 = this.getAssets().open(gif05);
            byte[] bytesCarga05 = IOUtils.toByteArray(inputStreamCarga05);
            gifImageViewCarga05.setBytes(bytesCarga05);
            gifImageViewCarga05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga06 = this.findViewById(R.id.gif06);
        try {
            InputStream inputStreamCarga06 = this.getAssets().open(gif06);
            byte[] bytesCarga06 = IOUtils.toByteArray(inputStreamCarga06);
            gifImageViewCarga06.setBytes(bytesCarga06);
            gifImageViewCarga06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga07 = this.findViewById(R.id.gif07);
        try {
            InputStream inputStreamCarga07 = this.getAssets().open(gif07);
            byte[] bytesCarga07 = IOUtils.toByteArray(inputStreamCarga07);
            gifImageViewCarga07.setBytes(bytesCarga07);
            gifImageViewCarga07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga08 = this.findViewById(R.id.gif08);
        try {
            InputStream inputStreamCarga08 = this.getAssets().open(gif08);
            byte[] bytesCarga08 = IOUtils.toByteArray(inputStreamCarga08);
            gifImageViewCarga08.setBytes(bytesCarga08);
            gifImageViewCarga08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga09 = this.findViewById(R.id.gif09);
        try {
            InputStream inputStreamCarga09 = this.getAssets().open(gif09);
            byte[] bytesCarga09 = IOUtils.toByteArray(inputStreamCarga09);
            gifImageViewCarga09.setBytes(bytesCarga09);
            gifImageViewCarga09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga10 = this.findViewById(R.id.gif10);
        try {
            InputStream inputStreamCarga10 = this.getAssets().open(gif10);
            byte[] bytesCarga10 = IOUtils.toByteArray(inputStreamCarga10);
            gifImageViewCarga10.setBytes(bytesCarga10);
            gifImageViewCarga10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga11 = this.findViewById(R.id.gif11);
        try {
            InputStream inputStreamCarga11 = this.getAssets().open(gif11);
            byte[] bytesCarga11 = IOUtils.toByteArray(inputStreamCarga11);
            gifImageViewCarga11.setBytes(bytesCarga11);
            gifImageViewCarga11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga12 = this.findViewById(R.id.gif12);
        try {
            InputStream inputStreamCarga12 = this.getAssets().open(gif12);
            byte[] bytesCarga12 = IOUtils.toByteArray(inputStreamCarga12);
            gifImageViewCarga12.setBytes(bytesCarga12);
            gifImageViewCarga12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga13 = this.findViewById(R.id.gif13);
        try {
            InputStream inputStreamCarga13 = this.getAssets().open(gif13);
            byte[] bytesCarga13 = IOUtils.toByteArray(inputStreamCarga13);
            gifImageViewCarga13.setBytes(bytesCarga13);
            gifImageViewCarga13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga14 = this.findViewById(R.id.gif14);
        try {
            InputStream inputStreamCarga14 = this.getAssets().open(gif14);
            byte[] bytesCarga14 = IOUtils.toByteArray(inputStreamCarga14);
            gifImageViewCarga14.setBytes(bytesCarga14);
            gifImageViewCarga14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageViewCarga15 = this.findViewById(R.id.gif15);
        try {
            InputStream inputStreamCarga15 = this.getAssets().open(gif15);
            byte[] bytesCarga15 = IOUtils.toByteArray(inputStreamCarga15);
            gifImageViewCarga15.setBytes(bytesCarga15);
            gifImageViewCarga15.startAnimation();
        } catch (IOException ignored) {
        }

        // Every row shows the same per-exercise time, timeSerie.
        TextView tvsecs01 = this.findViewById(R.id.secs01);
        tvsecs01.setText(timeSerie);
        TextView tvsecs02 = this.findViewById(R.id.secs02);
        tvsecs02.setText(timeSerie);
        TextView tvsecs03 = this.findViewById(R.id.secs03);
        tvsecs03.setText(timeSerie);
        TextView tvsecs04 = this.findViewById(R.id.secs04);
        tvsecs04.setText(timeSerie);
        TextView tvsecs05 = this.findViewById(R.id.secs05);
        tvsecs05.setText(timeSerie);
        TextView tvsecs06 = this.findViewById(R.id.secs06);
        tvsecs06.setText(timeSerie);
        TextView tvsecs07 = this.findViewById(R.id.secs07);
        tvsecs07.setText(timeSerie);
        TextView tvsecs08 = this.findViewById(R.id.secs08);
        tvsecs08.setText(timeSerie);
        TextView tvsecs09 = this.findViewById(R.id.secs09);
        tvsecs09.setText(timeSerie);
        TextView tvsecs10 = this.findViewById(R.id.secs10);
        tvsecs10.setText(timeSerie);
        TextView tvsecs11 = this.findViewById(R.id.secs11);
        tvsecs11.setText(timeSerie);
        TextView tvsecs12 = this.findViewById(R.id.secs12);
        tvsecs12.setText(timeSerie);
        TextView tvsecs13 = this.findViewById(R.id.secs13);
        tvsecs13.setText(timeSerie);
        TextView tvsecs14 = this.findViewById(R.id.secs14);
        tvsecs14.setText(timeSerie);
        TextView tvsecs15 = this.findViewById(R.id.secs15);
        tvsecs15.setText(timeSerie);

        // The row containers serve only as tap targets for the listeners below.
        LinearLayout layoutEjer01 = this.findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = this.findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = this.findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = this.findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = this.findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = this.findViewById(R.id.layoutEjer06);

        LinearLayout layoutEjer07 = this.findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = this.findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = this.findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = this.findViewById(R.id.layoutEjer13);

        LinearLayout layoutEjer14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = this.findViewById(R.id.layoutEjer15);

        // A row tap sets both flags before leaving, so a running countdown cancels itself on its
        // next tick instead of finishing while the detail screen is open. isPaused is already true
        // when onPause runs, so resumeCountdown stays false and the countdown does not restart on
        // return. The user presses continue, and timeRemaining still holds the time that was left.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The four extras carry this row's name, description, GIF asset name and video
                // reference under the keys titulo, desc, gif and video.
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
        // The fifteen row listeners share one pattern and differ only in the numbered fields they
        // read.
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

        // Rotated by 180 degrees, so the bar is drawn flipped while its progress value counts
        // down.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button takes the same path as back: cancel the countdown, finish, and
                // open Plan4Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = this.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu does not touch isPaused, so a running countdown keeps going behind it.
                new DialogMenu(Dia22.this);
            }
        });

        ImageView buttonEditar = this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing before leaving means onPause leaves resumeCountdown false, so coming
                // back from settings does not restart the countdown by itself.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned here before any listener or timer callback can read it, since those only fire
        // after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The countdown stops on its next tick. Dismissing the dialog does not clear
                // isPaused, so the user must press continue to resume.
                isPaused = true;
                new Dia22.DialogInfo(Dia22.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the countdown, or resumes it from timeRemaining after any pause.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The spoken pause cue is queued first. The flag then makes the timer cancel on
                // its next tick, keeping timeRemaining for a later continue.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class declares no override, so only the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and begins a new countdown from timeRemaining; the first start and every
     * resume both go through here. Example: paused with 6400 ms stored, the new timer counts from
     * 6400, so the first tick shows 6 and sets progress 64.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Any earlier timer is cancelled first, so pressing continue twice does not leave two
        // timers updating the views and both reaching onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The project's CountDownTimer helper receives the remaining time and a 100 ms tick
        // interval.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick is the only place where a pause or cancel stops the timer. The timer
                // cancels itself here and leaves timeRemaining at the previous tick's value.
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated and progress is in tenths of a second: 7350 ms shows 7
                    // with progress 73, and 10000 ms would give progress 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    final int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel that comes after the last tick still stops the hand-off here.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Only the first exercise's name is queued, not the whole list.
                    String textToSpeak = ejercicio01; /* ejercicio 01 presente*/
                    ttsManager.initQueue(textToSpeak);
                }
                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation. finishAffinity then closes
                // this activity along with the activities below it in the task that share its
                // affinity, so back from the session does not return here.
                Intent intent = new Intent(Dia22.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer is created, on every call, including a resume
        // from onResume.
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
        // Setting isPaused makes the next tick cancel the timer and leaves timeRemaining as it
        // was. resumeCountdown records that this pause came from the lifecycle and not from the
        // user.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown paused by onPause restarts here. start() clears the flags and counts on
        // from timeRemaining: a countdown hidden at 4200 ms continues from 4200 ms, and the start
        // cue is spoken again if "voz" is on.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Setting isCanceled makes any running countdown stop on its next tick and makes onFinish
     * return early. Then this activity finishes and Plan4Est opens.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * An inner class, so it reads the activity's static fields directly. Constructing it builds
     * and shows the dialog at once, and callers keep no reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title is removed and the background made transparent so only the layout's views
            // are drawn. The dialog spans the full width, wraps its height and sits at the bottom
            // with the DialogAnimation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The texts come from the static fields set in onCreate: the int ones are passed as
            // resource ids, and nDia, timeSerie and timePause as plain strings.
            TextView tvDia = dialog.findViewById(R.id.textDia);
            tvDia.setText(nDia);
            TextView tvPlan = dialog.findViewById(R.id.textPlanes);
            tvPlan.setText(textPlanes);
            TextView tvTit = dialog.findViewById(R.id.textRutina);
            tvTit.setText(textRutina);
            TextView tvDesc = dialog.findViewById(R.id.textDesc);
            tvDesc.setText(textDesc);
            TextView tvTimeEx = dialog.findViewById(R.id.textTimeEx);
            tvTimeEx.setText(timeSerie);
            TextView tvTimeRest = dialog.findViewById(R.id.textTimeRest);
            tvTimeRest.setText(timePause);
            TextView tvCoach = dialog.findViewById(R.id.textCoach);
            tvCoach.setText(textCoach);
            // OK only dismisses the dialog; it does not resume the countdown that was paused when
            // the dialog opened.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
