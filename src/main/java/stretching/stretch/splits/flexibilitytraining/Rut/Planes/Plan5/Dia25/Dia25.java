/*
 * Shows the day-25 screen of a stretching plan. It fills fifteen exercise rows with names,
 * animated GIFs from the app assets and a shared duration, then runs a start countdown that opens
 * the routine screen when it reaches zero. onCreate writes the day's texts, resource ids and asset
 * names into static fields, which the row listeners, the countdown and DialogInfo read afterwards.
 * The countdown is governed by two flags, isPaused and isCanceled, which buttons and lifecycle
 * callbacks set and which only start() clears. Tapping a row, the settings button or the info
 * button stops the countdown, and play resumes it from the time left.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia25.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia25 extends AppCompatActivity {
    /**
     * These fields are static, so their values belong to the class rather than to one screen: each
     * onCreate overwrites them, and they keep the last written values for any code that reads them
     * through Dia25. Exercise slots 01 to 15 each hold a name and a description read from string
     * resources, an asset file name and a value from Videos. The slot number matches the view id
     * suffix of text, gif, secs and layoutEjer wired below.
     */
    public static String nDia, timeSerie, timePause;
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * These are resource ids, not text. They are set from R.string and R.drawable constants and
     * later passed to the int overloads of setText and setImageResource, which look the ids up. A
     * plain number stored here would not resolve to a resource.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;

    /**
     * The bar under the start countdown. Each tick sets it to millisUntilFinished / 100, so 10000
     * ms left gives 100.
     */
    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left. textView2 shows the start label until the first running
     * tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate. start() and the pause listener call it, so they rely on
     * onCreate having run first.
     */
    private TTSManager ttsManager = null;
    /**
     * Either flag stops the countdown at its next tick and makes onFinish return early. The shown
     * code treats the two alike; they differ only in which paths set them, and only start() puts
     * them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds the next start() counts down from. It begins at 10000, a ten-second lead-in.
     * Each running tick stores the time left, so a stopped countdown resumes near where it
     * stopped.
     */
    private long timeRemaining = 10000;
    /**
     * Null until play is first pressed. onPause uses the null check to tell whether a countdown
     * was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was running when the screen was hidden; read and cleared in
     * onResume.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not recreate the activity and lose the
        // countdown fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day values. nDia is shown as text, while the five ints are resource ids resolved here by
        // setText and setImageResource and again later by DialogInfo.
        nDia = "25";
        textDia =R.string.dia25;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        // This local TextView hides the static int textDia for the rest of onCreate. As a result,
        // setText(nDia) here writes the day number string, not the R.string.dia25 text.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Seconds per exercise and per rest. They are kept as strings because they are only
        // displayed: every secs row and DialogInfo show them as they are.
        timeSerie = "20";
        timePause = "15";

        // Each slot takes four matching values for one exercise. The asset name and the Videos
        // field use the same suffix as the string resources, so changing an exercise means
        // changing all four lines together.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;
        ejercicio02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = "est_07.gif";
        video02 = Videos.est_07;
        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;
        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;
        ejercicio05 = getResources().getString(R.string.est_10);
        desc05 = getResources().getString(R.string.Desc_est_10);
        gif05 = "est_10.gif";
        video05 = Videos.est_10;
        ejercicio06 = getResources().getString(R.string.est_11);
        desc06 = getResources().getString(R.string.Desc_est_11);
        gif06 = "est_11.gif";
        video06 = Videos.est_11;
        ejercicio07 = getResources().getString(R.string.est_26);
        desc07 = getResources().getString(R.string.Desc_est_26);
        gif07 = "est_26.gif";
        video07 = Videos.est_26;
        ejercicio08 = getResources().getString(R.string.est_27);
        desc08 = getResources().getString(R.string.Desc_est_27);
        gif08 = "est_27.gif";
        video08 = Videos.est_27;
        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = "est_30.gif";
        video09 = Videos.est_30;
        ejercicio10 = getResources().getString(R.string.est_31);
        desc10 = getResources().getString(R.string.Desc_est_31);
        gif10 = "est_31.gif";
        video10 = Videos.est_31;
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
        // Slot 15 breaks the rising run of suffixes. The slot number, not the suffix, decides
        // which row shows the exercise.
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        // Row titles. tex01 to tex15 take the names just loaded, so these lines must stay after
        // the slot assignments above.
        TextView tex01 = findViewById(R.id.text01);
        tex01.setText(ejercicio01);
        TextView tex02 = findViewById(R.id.text02);
        tex02.setText(ejercicio02);
        TextView tex03 = findViewById(R.id.text03);
        tex03.setText(ejercicio03);
        TextView tex04 = findViewById(R.id.text04);
        tex04.setText(ejercicio04);
        TextView tex05 = findViewById(R.id.text05);
        tex05.setText(ejercicio05);
        TextView tex06 = findViewById(R.id.text06);
        tex06.setText(ejercicio06);
        TextView tex07 = findViewById(R.id.text07);
        tex07.setText(ejercicio07);
        TextView tex08 = findViewById(R.id.text08);
        tex08.setText(ejercicio08);
        TextView tex09 = findViewById(R.id.text09);
        tex09.setText(ejercicio09);
        TextView tex10 = findViewById(R.id.text10);
        tex10.setText(ejercicio10);
        TextView tex11 = findViewById(R.id.text11);
        tex11.setText(ejercicio11);
        TextView tex12 = findViewById(R.id.text12);
        tex12.setText(ejercicio12);
        TextView tex13 = findViewById(R.id.text13);
        tex13.setText(ejercicio13);
        TextView tex14 = findViewById(R.id.text14);
        tex14.setText(ejercicio14);
        TextView tex15 = findViewById(R.id.text15);
        tex15.setText(ejercicio15);

        // Reads the whole GIF asset into memory with IOUtils.toByteArray, hands the bytes to the
        // view and starts its animation. An IOException, for example from a missing asset name, is
        // swallowed, so that row simply shows no animation while the remaining rows still load.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        // Same load as row 01, using slot 02. The fourteen later blocks differ only in the view id
        // and the asset name.
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        // Every row shows the same duration, timeSerie, because this day uses one time for all
        // exercises.
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(timeSerie);
        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        // Fifteen row containers. Each listener below opens the detail screen for its own slot.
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

        // Both flags are set before the detail screen opens, so a running countdown stops at its
        // next tick. Because onPause then sees the flags already set, resumeCountdown stays false,
        // and returning here does not restart the countdown; the user must press play again. The
        // four extras are keyed "titulo", "desc", "gif" and "video" and carry this slot's values.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        // Same as row 01 with slot 02 values. Each later listener changes only the slot number.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // Rotating by 180 degrees draws the bar mirrored, so its filled part starts from the
        // opposite end to the default.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // The TTS helper is built here, before any listener or start() can call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button reuses onBackPressed, so it also cancels the countdown and
                // returns to Plan5Est.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the info and settings buttons, the menu button sets neither flag here.
                new DialogMenu(Dia25.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set. onPause then finds the flag already set, so the countdown
                // is not resumed on return from settings and play must be pressed again.
                // sharedPref is queried at each use, so switches changed there apply to the next
                // cue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default preferences. "voz" enables spoken cues and "pito" the whistle; both count as
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Dialog does not pause the activity, so onPause cannot stop the countdown here.
                // Setting isPaused stops it directly, and play resumes it after the dialog closes.
                isPaused = true;
                new DialogInfo(Dia25.this);
            }
        });

        ImageView fabPlay = findViewById(R.id.continuar);
        fabPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first start and every resume both go through start(), which announces start2
                // each time voice is on.
                start();
            }
        });
        ImageView fabPause = findViewById(R.id.pausa);
        fabPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause cue is spoken first, then the flag is set. The timer stops at its next
                // tick, and play continues from the last stored timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent. This class does not override it, so the call
        // goes to the inherited implementation.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Starts or resumes the lead-in countdown from timeRemaining with a 100 ms interval. Clearing
     * both flags first lets the new timer tick. Cancelling any earlier timer keeps two timers from
     * both updating the views and both reaching onFinish. Example: after a pause with 6400 ms
     * stored, play builds a timer for 6400 ms, and a tick with 6350 ms left shows 6 and sets
     * progress 63.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing or cancelling does not stop the timer directly; the flag is checked
                // here, so the countdown stops up to 100 ms after the flag is set. On that last
                // tick timeRemaining is not updated and keeps the value from the tick before.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms left shows 9, and ticks in the final
                    // second show 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 9950 ms gives 99.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs its body only when the countdown was not stopped. If enabled, it plays the
            // whistle and speaks the first exercise name, then empties the bar and opens
            // ActivityFrags with no transition animation.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia25.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this screen and the activities directly below it in the
                // task that share its affinity, so going back from the routine does not land here.
                finishAffinity();
            }
        };
        countDownTimer.start();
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
        // Setting isPaused rather than isCanceled is enough, because start() clears both on
        // resume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a fresh onPause does
        // not start a second countdown. start() continues from the stored timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops any running countdown at its next tick and makes onFinish do nothing,
        // so the routine cannot open after leaving. Default back handling is replaced: this screen
        // finishes and Plan5Est starts in its place.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    // DIALOG INFO
    public class DialogInfo {
        /**
         * Builds and shows the day's info sheet as soon as it is constructed; callers only use new
         * and keep no reference. The sheet has no title, is cancellable, fills the width and sits
         * at the bottom over a transparent window background. It reads the statics set in
         * onCreate: nDia, timeSerie and timePause as text, and textPlanes, textRutina, textDesc
         * and textCoach as resource ids.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDias = dialog.findViewById(R.id.textDia);
            textDias.setText(nDia);
            TextView textDifi = dialog.findViewById(R.id.textPlanes);
            textDifi.setText(textPlanes);
            TextView textPartes = dialog.findViewById(R.id.textRutina);
            textPartes.setText(textRutina);
            TextView textPsi = dialog.findViewById(R.id.textDesc);
            textPsi.setText(textDesc);
            // The view with id textTimeEx receives the exercise seconds, and textTimeRest receives
            // the rest seconds.
            TextView textMusculos = dialog.findViewById(R.id.textTimeEx);
            textMusculos.setText(timeSerie);
            TextView textCal = dialog.findViewById(R.id.textTimeRest);
            textCal.setText(timePause);
            TextView textCoa = dialog.findViewById(R.id.textCoach);
            textCoa.setText(textCoach);

            // The OK button only dismisses the sheet. Because setCancelable is true, the back key
            // closes it as well.
            Button btnGot = dialog.findViewById(R.id.buttonOk);
            btnGot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Dismissing the sheet leaves isPaused set by the info button, so the countdown stays
            // stopped until play is pressed.
            dialog.show();
        }
    }
}
