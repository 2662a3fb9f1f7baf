/*
 * Shows one day of a stretching plan: a header, fifteen exercise rows (each with a looping GIF
 * from assets, a name and a duration label) and a ten-second start countdown. onCreate writes the
 * day's data into public static fields, fills the views from them, and wires each row to open
 * DetailActCls with that exercise's title, description, GIF and video. The countdown shares three
 * fields. start() builds a fresh timer from timeRemaining, each tick saves the time left, and any
 * pause path sets isPaused or isCanceled so that a later start() continues from where it stopped.
 * When the countdown runs out it may whistle and speak, then opens ActivityFrags. onPause and
 * onResume halt and restart a countdown that is still running, and back navigation cancels it and
 * returns to Plan1Est.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia09 extends AppCompatActivity {


    /**
     * Created and initialised in onCreate before any click can reach initQueue. The pause button,
     * start() and onFinish all queue speech through this one instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read again at each use, so changes made in UserSettingsActivity
     * take effect on the next read. The "voz" key gates speech and "pito" gates the whistle, and
     * both default to true.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by every handler that leaves or interrupts the countdown, and cleared only by start().
     * While it is true, the next tick stops the timer instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back navigation, and cleared only by start(). Unlike
     * isPaused alone, it is set when this screen is being left. onFinish checks it so the next
     * screen is not opened after the user has moved away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the start countdown, which begins at 10000 (ten seconds). Only onTick
     * lowers it, and only while neither flag is set, so after a pause it holds the last value
     * shown. start() passes it to the next timer as its length.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a timer exists and both flags are clear, meaning the countdown was
     * actually running. onResume reads and clears it. A countdown that was already paused or
     * cancelled therefore does not restart on its own when the screen returns.
     */
    private boolean resumeCountdown = false;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Day number as text, shown in the header and in the info dialog. All these public statics are
     * written in onCreate, so they hold whatever the most recent onCreate of this class set, even
     * after the instance is gone.
     */
    public static String nDia;
    /**
     * Exercise names, slots 01 to 15, read from string resources in onCreate. Slot 01 is also the
     * text spoken when the countdown ends.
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
     * Exercise descriptions in the same slot order as the names, passed as the "desc" extra to
     * DetailActCls.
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
     * Asset file names of each slot's GIF. onCreate opens them with getAssets(), and each row
     * click forwards one as the "gif" extra.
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
     * Values taken from Videos for each slot, forwarded unchanged as the "video" extra.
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
     * Exercise and rest durations kept as display strings. This class only puts them into
     * TextViews and never parses them as numbers.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * String resource ids, not text. They are passed to the setText(int) overload, which resolves
     * them when the view is filled.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    /**
     * Drawable resource id for the header image.
     */
    public static int imagenFondo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before the layout is inflated, which locks the screen to portrait so the
        // activity is not rebuilt on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        // Day metadata. These fields must be assigned before the header views and DialogInfo read
        // them.
        nDia = "9";
        textDia = R.string.dia9;
        textRutina = R.string.musculo_13;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Every row gets the same 30-second label, and the info dialog shows these values as
        // exercise and rest times.
        timeSerie = "30";
        timePause = "15";
        // Each slot takes four values: a localised name, a localised description, a GIF asset name
        // and a Videos entry. The four must stay in the same slot so that a row click sends
        // matching extras.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = "est_10.gif";
        video01 = Videos.est_10;
        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02 = Videos.est_11;
        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03 = Videos.est_19;
        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04 = Videos.est_20;
        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = "est_30.gif";
        video05 = Videos.est_30;
        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;
        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = "est_40.gif";
        video07 = Videos.est_40;
        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = "est_67.gif";
        video08 = Videos.est_67;
        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = "est_68.gif";
        video09 = Videos.est_68;
        // Slots 10 through 15 reuse exactly the same resources as slots 01 through 06, so the
        // second part of the list repeats the first six exercises in order.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = "est_10.gif";
        video10 = Videos.est_10;
        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = "est_11.gif";
        video11 = Videos.est_11;
        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = "est_19.gif";
        video12 = Videos.est_19;
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;
        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = "est_30.gif";
        video14 = Videos.est_30;
        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = "est_39.gif";
        video15 = Videos.est_39;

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

        // Each GIF is read whole into memory with IOUtils.toByteArray and handed to GifImageView
        // as raw bytes, then animated. If the asset cannot be opened or read, the IOException is
        // dropped. That slot's view simply shows no animation, and onCreate goes on to the
        // remaining slots.
        GifImageView gifEjer01 = (GifImageView) findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer01.setBytes(bytes);
            gifEjer01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer02 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer02.setBytes(bytes);
            gifEjer02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer03 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer03.setBytes(bytes);
            gifEjer03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer04 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer04.setBytes(bytes);
            gifEjer04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer05 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer05.setBytes(bytes);
            gifEjer05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer06 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer06.setBytes(bytes);
            gifEjer06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer07 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer07.setBytes(bytes);
            gifEjer07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer08 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer08.setBytes(bytes);
            gifEjer08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer09 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer09.setBytes(bytes);
            gifEjer09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer10 = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer10.setBytes(bytes);
            gifEjer10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer11.setBytes(bytes);
            gifEjer11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer12.setBytes(bytes);
            gifEjer12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer13.setBytes(bytes);
            gifEjer13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifEjer14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer14.setBytes(bytes);
            gifEjer14.startAnimation();
        } catch (IOException ex) {
        }

        // Last of the fifteen identical blocks. Adding a slot needs a gif field, a GifImageView id
        // in the layout and another block like this one.
        GifImageView gifEjer15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifEjer15.setBytes(bytes);
            gifEjer15.startAnimation();
        } catch (IOException ex) {
        }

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

        // These ids must exist in activity_clase_est_planes, because findViewById returns null for
        // a missing id and the setOnClickListener calls below would then throw.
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
        // Both flags are set before the detail screen opens. The next tick then stops a running
        // countdown, and onPause sees the flags set and leaves resumeCountdown false. Returning
        // from the detail screen therefore shows a paused countdown, which continues from
        // timeRemaining when the user presses continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Extras use the keys "titulo", "desc", "gif" and "video", taken from the slot
                // matching this row. Rows 02 to 15 repeat this with their own slot.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills from the opposite end. Tick progress is the
        // milliseconds left divided by 100, so the bar shrinks as time runs down.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first tick of a running countdown clears it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same path as the system back button, so the countdown is cancelled and Plan1Est
                // opens.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the constructor runs here. The reference is not kept or used further.
                DialogMenu dialogMenu = new DialogMenu(Dia09.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                // Only isPaused is set. That is enough to stop the ticks and to stop onResume from
                // restarting the countdown after settings close.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners above are attached but still inside onCreate. Clicks are
        // delivered only after onCreate returns, so no handler can read a null sharedPref.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the info dialog pauses the countdown. Dismissing the dialog does not
                // resume it, so the user must press continue.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia09.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Calls start() whether or not a countdown is already running. start() cancels any
                // earlier timer first, so pressing continue twice restarts from the saved time and
                // does not run two timers at once.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The pause is spoken only when "voz" is on. The flag is set either way, and
                // setting it when no timer is running has no effect until start() clears it.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the pre-exercise countdown from timeRemaining, clears both flags and
     * announces the start. For example, a pause at 6300 ms left gives a new timer of 6300 ms, with
     * ticks every 100 ms.
     */
    private void start() {
        isPaused = false;
        // Both flags must be cleared before the new timer's first tick. Otherwise that tick would
        // find a stale flag and stop the timer at once.
        isCanceled = false;
        long millisInFuture = timeRemaining;
        long countDownInterval = 100;

        // The countdown stops itself. Each tick checks isPaused and isCanceled, and the first tick
        // that finds either one set calls cancel(). Any handler that sets a flag therefore halts
        // the timer within one 100 ms interval, not at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down by integer division. At 9900 ms it shows 9,
                    // and during the final 999 ms it shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is the number of 100 ms steps left. At 10000 ms it is 100, and at
                    // 4300 ms it is 43.
                    int progress = (int) (millisUntilFinished / countDownInterval);
                    progressBar.setProgress(progress);
                    // The time left is saved only while the countdown is running, so start() can
                    // continue from the last value displayed.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // A pause or cancel that arrives within the final interval still takes effect
                // here. Without this check, the next screen would open after the user had left or
                // paused.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());

                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the first slot, which is the exercise the next screen
                    // begins with.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags is started before finishAffinity, so the new screen is queued
                // before this activity and the ones below it in the task that share its affinity
                // are finished. Passing zeros to overridePendingTransition turns off the switch
                // animation.
                Intent intent = new Intent(Dia09.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        if (sharedPref.getBoolean("voz", true)) {
            // Queued after the timer has started, so the spoken prompt does not delay the
            // countdown.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Only isPaused is set, not isCanceled. onResume can then call start(), which clears both
        // flags and continues from timeRemaining.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts only a countdown that onPause found running. The flag is cleared first, so the next
     * onPause decides again from the current state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before leaving so a running timer stops on its next tick and onFinish returns early.
        // Without it, ActivityFrags could still open after the user has gone back.
        isCanceled = true;
        finish();
        // The plan screen is started explicitly rather than by returning to whatever activity was
        // below this one.
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Builds and shows a bottom-anchored, full-width dialog summarising the day: day number, plan,
     * routine name, description, exercise and rest times, and coach. The text comes from the
     * static fields that onCreate sets, so those must be assigned before this is constructed. The
     * dialog can be cancelled by back or an outside tap, or closed with its OK button. Showing it
     * does not resume the countdown that the info button paused.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar must be removed before setContentView. Window features cannot be
            // requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Called after setContentView so the width becomes the full screen width and the
            // height wraps the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The constructor shows the dialog itself, so the info button only needs to create an
            // instance.
            dialog.show();
        }
    }
}
