/*
 * Shows one day of a stretching plan as a screen. onCreate fills public static fields with the
 * day's texts and with fifteen exercise names, descriptions, GIF asset names and video references,
 * then binds them to the layout's rows, GIF views and seconds labels. Tapping a row stops the
 * countdown and opens DetailActCls with that exercise. The start button runs a countdown of up to
 * 10 seconds through start(). If it ends uninterrupted, it whistles and speaks per the "pito" and
 * "voz" preferences, then opens ActivityFrags and closes this task's activities. The isPaused and
 * isCanceled flags, read on every timer tick, are how buttons, lifecycle callbacks and back
 * navigation stop that countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.session.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia10 extends AppCompatActivity {

    /**
     * Resource ids for the header, background image and info dialog texts. They are public static,
     * so they keep the values from the last Dia10 onCreate and can be read without an instance;
     * DialogInfo reads them when it is shown.
     */
    public static int textDia,   imagenFondo,
            textRutina, textDesc,  textCoach, textPlanes;
    /**
     * All three are text that is only displayed, never parsed. timeSerie fills every row's seconds
     * label and the dialog's exercise time, and timePause only the dialog's rest time. Neither
     * drives the countdown, which runs on timeRemaining.
     */
    public static String nDia, timeSerie, timePause;

    /**
     * Fifteen slots, one per exercise row, numbered to match the layout ids text01..15, gif01..15,
     * secs01..15 and layoutEjer01..15. ejercicio is the shown name, desc the passed-on
     * description, gif an asset file name and video a value taken from Videos.
     */
    public static String ejercicio01, gif01, video01, desc01;
    public static String ejercicio02, gif02, video02, desc02;
    public static String ejercicio03, gif03, video03, desc03;
    public static String ejercicio04, gif04, video04, desc04;
    public static String ejercicio05, gif05, video05, desc05;
    public static String ejercicio06, gif06, video06, desc06;
    public static String ejercicio07, gif07, video07, desc07;
    public static String ejercicio08, gif08, video08, desc08;
    public static String ejercicio09, gif09, video09, desc09;
    public static String ejercicio10, gif10, video10, desc10;
    public static String ejercicio11, gif11, video11, desc11;
    public static String ejercicio12, gif12, video12, desc12;
    public static String ejercicio13, gif13, video13, desc13;
    public static String ejercicio14, gif14, video14, desc14;
    public static String ejercicio15, gif15, video15, desc15;


    /**
     * Created and initialised in onCreate before any button can speak. Every spoken line goes
     * through initQueue and only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read for the "voz" and "pito" switches. Both count as on when
     * the key is unset.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Set by the pause, info, edit and row buttons and by onPause, and cleared only by start(). A
     * running timer checks it on every tick and cancels itself, so setting this flag is the whole
     * pause mechanism.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for an exercise detail or going back. Like isPaused it stops the timer at
     * its next tick, and it also makes onFinish return early. Cleared only by start().
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, starting at 10000. Each unpaused tick stores the
     * remaining time, so start() after a pause continues from the last tick rather than from 10
     * seconds; nothing in this class sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Latest timer built by start(). It stays null until the first start, which onPause uses to
     * tell whether a countdown ever began.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, and consumed once by onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The header values are assigned before the views that show them. They stay in the static
        // fields for DialogInfo.
        nDia = "10";
        textDia = R.string.dia10;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView imageView = (ImageView)findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textViewRutina = (TextView) findViewById(R.id.titulo);
        // textRutina and textDesc are resource ids, so setText resolves them as string resources;
        // nDia below is a plain String.
        textViewRutina.setText(textRutina);

        TextView textViewDesc = (TextView) findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        TextView textViewDia = (TextView) findViewById(R.id.textDia);
        textViewDia.setText(nDia);

        timeSerie = "30";
        timePause = "15";

        // Every slot is filled the same way: name and description from string resources, the GIF
        // as an asset file name opened further down, and the video from Videos. The first six
        // exercises repeat as slots 7 to 12 in the same order, and slots 13 to 15 are three
        // different ones.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = "z02.gif";
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = "z03.gif";
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = "z04.gif";
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.z05);
        desc04 = getResources().getString(R.string.Desc_z05);
        gif04 = "z05.gif";
        video04 = Videos.z05;

        ejercicio05 = getResources().getString(R.string.z06);
        desc05 = getResources().getString(R.string.Desc_z06);
        gif05 = "z06.gif";
        video05 = Videos.z06;

        ejercicio06 = getResources().getString(R.string.z78);
        desc06 = getResources().getString(R.string.Desc_z78);
        gif06 = "z78.gif";
        video06 = Videos.z78;

        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = "z02.gif";
        video07 = Videos.z02;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = "z03.gif";
        video08 = Videos.z03;

        ejercicio09 = getResources().getString(R.string.z04);
        desc09 = getResources().getString(R.string.Desc_z04);
        gif09 = "z04.gif";
        video09 = Videos.z04;

        ejercicio10 = getResources().getString(R.string.z05);
        desc10 = getResources().getString(R.string.Desc_z05);
        gif10 = "z05.gif";
        video10 = Videos.z05;

        ejercicio11 = getResources().getString(R.string.z06);
        desc11 = getResources().getString(R.string.Desc_z06);
        gif11 = "z06.gif";
        video11 = Videos.z06;

        ejercicio12 = getResources().getString(R.string.z78);
        desc12 = getResources().getString(R.string.Desc_z78);
        gif12 = "z78.gif";
        video12 = Videos.z78;

        ejercicio13 = getResources().getString(R.string.est_06);
        desc13 = getResources().getString(R.string.Desc_est_06);
        gif13 = "est_06.gif";
        video13 = Videos.est_06;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = "est_63.gif";
        video14 = Videos.est_63;

        ejercicio15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gif15 = "est_49.gif";
        video15 = Videos.est_49;

        // Row labels show the names in slot order. Every id must exist in
        // activity_clase_est_planes, or findViewById returns null and setText throws.
        TextView textView01 = (TextView)findViewById(R.id.text01);
        textView01.setText(ejercicio01);

        TextView textView02 = (TextView)findViewById(R.id.text02);
        textView02.setText(ejercicio02);

        TextView textView03 = (TextView)findViewById(R.id.text03);
        textView03.setText(ejercicio03);

        TextView textView04 = (TextView)findViewById(R.id.text04);
        textView04.setText(ejercicio04);

        TextView textView05 = (TextView)findViewById(R.id.text05);
        textView05.setText(ejercicio05);

        TextView textView06 = (TextView)findViewById(R.id.text06);
        textView06.setText(ejercicio06);

        TextView textView07 = (TextView)findViewById(R.id.text07);
        textView07.setText(ejercicio07);

        TextView textView08 = (TextView)findViewById(R.id.text08);
        textView08.setText(ejercicio08);

        TextView textView09 = (TextView)findViewById(R.id.text09);
        textView09.setText(ejercicio09);

        TextView textView10 = (TextView)findViewById(R.id.text10);
        textView10.setText(ejercicio10);

        TextView textView11 = (TextView)findViewById(R.id.text11);
        textView11.setText(ejercicio11);

        TextView textView12 = (TextView)findViewById(R.id.text12);
        textView12.setText(ejercicio12);

        TextView textView13 = (TextView)findViewById(R.id.text13);
        textView13.setText(ejercicio13);

        TextView textView14 = (TextView)findViewById(R.id.text14);
        textView14.setText(ejercicio14);

        TextView textView15 = (TextView)findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // Each GIF is read whole from the app's assets into a byte array, handed to the view, and
        // then animated. A missing or unreadable asset raises IOException, which is caught and
        // ignored. That view stays without an image while the remaining ones still load.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        }

        catch (IOException ex)
        {}

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        }

        catch (IOException ex)
        {}


        // All fifteen seconds labels show the same timeSerie value.
        TextView text1 = (TextView)findViewById(R.id.secs01);
        text1.setText(timeSerie);

        TextView text2 = (TextView)findViewById(R.id.secs02);
        text2.setText(timeSerie);

        TextView text3 = (TextView)findViewById(R.id.secs03);
        text3.setText(timeSerie);

        TextView text4 = (TextView)findViewById(R.id.secs04);
        text4.setText(timeSerie);

        TextView text5 = (TextView)findViewById(R.id.secs05);
        text5.setText(timeSerie);

        TextView text6 = (TextView)findViewById(R.id.secs06);
        text6.setText(timeSerie);

        TextView text7 = (TextView)findViewById(R.id.secs07);
        text7.setText(timeSerie);

        TextView text8 = (TextView)findViewById(R.id.secs08);
        text8.setText(timeSerie);

        TextView text9 = (TextView)findViewById(R.id.secs09);
        text9.setText(timeSerie);

        TextView text10 = (TextView)findViewById(R.id.secs10);
        text10.setText(timeSerie);

        TextView text11 = (TextView)findViewById(R.id.secs11);
        text11.setText(timeSerie);

        TextView text12 = (TextView)findViewById(R.id.secs12);
        text12.setText(timeSerie);

        TextView text13 = (TextView)findViewById(R.id.secs13);
        text13.setText(timeSerie);

        TextView text14 = (TextView)findViewById(R.id.secs14);
        text14.setText(timeSerie);

        TextView text15 = (TextView)findViewById(R.id.secs15);
        text15.setText(timeSerie);

        // The whole row layout, not just its label, is the tap target for its exercise.
        final LinearLayout btn01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        final LinearLayout btn02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        final LinearLayout btn03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        final LinearLayout btn04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        final LinearLayout btn05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        final LinearLayout btn06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        final LinearLayout btn07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        final LinearLayout btn08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        final LinearLayout btn09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        final LinearLayout btn10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        final LinearLayout btn11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        final LinearLayout btn12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        final LinearLayout btn13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        final LinearLayout btn14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        final LinearLayout btn15 = (LinearLayout)findViewById(R.id.layoutEjer15);

        // Every row listener follows this pattern with its own slot. Setting both flags stops a
        // running countdown at its next tick. Because isPaused is already true when onPause runs,
        // resumeCountdown stays false and the countdown does not restart on return. The user must
        // tap start again, which continues from timeRemaining.
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // DetailActCls gets the slot through the extras "titulo", "desc", "gif" and
                // "video". The gif extra is the asset file name, not the loaded bytes.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn03.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn04.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn05.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn06.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn07.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn08.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn09.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn11.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn12.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn13.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn14.setOnClickListener(new View.OnClickListener() {
            @Override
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

        btn15.setOnClickListener(new View.OnClickListener() {
            @Override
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

        // The 180° rotation turns the bar around, so as progress falls from about 100 toward 0 the
        // fill is anchored at the opposite end.
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView=findViewById(R.id.timer);
        textView2=findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView btnFinCls = (ImageView) findViewById(R.id.buttonClose);
        // Close takes the same path as the system back key, including cancelling the countdown.
        btnFinCls.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView btnShowMenu = (ImageView) findViewById(R.id.buttonMenu);
        btnShowMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only constructs a DialogMenu for this activity. Unlike the info and edit
                // buttons, this does not pause the countdown.
                DialogMenu dialog = new DialogMenu(Dia10.this);
            }
        });

        ImageView btnEditar = (ImageView) findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Because isPaused is set before leaving, onPause records no resume, and the
                // countdown stays stopped when settings closes.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnShowMInfo = (ImageView) findViewById(R.id.buttonInfo);
        btnShowMInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A dialog does not hide the activity, so onPause is not involved. The flag alone
                // stops the countdown, which stays stopped after the dialog closes until start is
                // tapped.
                isPaused = true;
                DialogInfo dialog = new DialogInfo(Dia10.this);
            }
        });

        ImageView btnStart = (ImageView) findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Start also serves as resume, because start() runs from timeRemaining.
                start();
            }
        });

        ImageView btnPause = (ImageView) findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The announcement is queued before the flag is set. The timer actually stops at
                // its next tick, at most about 100 ms later.
                if(sharedPref.getBoolean("voz",true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }

                isPaused = true;
            }
        });

        // Dia10 declares no onNewIntent, so the launching intent goes to the inherited handler.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, runs a new CountDownTimer over timeRemaining with a 100 ms interval, and
     * then queues the start2 announcement if speech is on. Called by the start button and by
     * onResume.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Ticks every 100 ms. Each tick checks the flags itself and calls cancel(), so a pause or
        // leave takes effect within about one tick.
        if (countDownTimer != null) {
            // Stopping the previous timer first keeps repeated start taps from running two timers
            // that both write timeRemaining and could both reach onFinish.
            countDownTimer.cancel();
        }
        // The new timer runs only what remained, for example 6400 ms after a pause at that tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds come from integer division: 7350 ms shows 7, and anything
                    // under 1000 ms shows 0. Progress is in tenths of a second, so 7350 gives 73
                    // and a fresh 10000 gives 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored only on unpaused ticks, so the kept value matches the last one
                    // displayed.
                    timeRemaining = millisUntilFinished; }

            }

            @Override
            public void onFinish() {
                // A timer can reach its end after a flag was set but before a tick cancelled it;
                // in that case it must not whistle or open ActivityFrags.
                if (isPaused || isCanceled) return;

                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle( getApplicationContext() );
                }

                if(sharedPref.getBoolean("voz",true)) {
                    // Speaks the name in slot 01, whatever the other slots hold.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // The intent carries no extras.
                Intent intent = new Intent(Dia10.this, ActivityFrags.class);
                startActivity(intent);
                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // then closes this activity and those below it in the task that share its
                // affinity, so back from ActivityFrags does not return here.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, so the announcement plays as each countdown begins,
        // including every restart from onResume.
        if(sharedPref.getBoolean("voz",true)) {

            ttsManager.initQueue(getResources().getString(R.string.start2));

        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Only pauses caused by the lifecycle are recorded. If a button already set isPaused or
        // isCanceled, resumeCountdown is false and onResume leaves the countdown stopped.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before start() means each recorded pause restarts the countdown
        // exactly once.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * isCanceled stops a running timer at its next tick and makes onFinish return early, so a
     * countdown ending after leaving cannot open ActivityFrags. This screen is then finished and
     * Plan3Est is started in its place.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Constructing it builds and shows the day's info dialog, so callers need only new
     * DialogInfo(context). It reads the static day fields and therefore shows whatever onCreate
     * last set.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it as well as the OK button.
            dialog.setCancelable(true);
            // The transparent window background lets only the layout's own shape show.
            // MATCH_PARENT width and BOTTOM gravity make it span the screen along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titleDia = (TextView) dialog.findViewById(R.id.textDia);
            titleDia.setText(nDia);

            TextView titlePlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            titlePlanes.setText(textPlanes);

            TextView titleRut = (TextView) dialog.findViewById(R.id.textRutina);
            titleRut.setText(textRutina);

            TextView titleDesc = (TextView) dialog.findViewById(R.id.textDesc);
            titleDesc.setText(textDesc);

            // Both times show as plain text from timeSerie and timePause.
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView titleInfo = (TextView) dialog.findViewById(R.id.textCoach);
            titleInfo.setText(textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // show() comes last, after every view is filled and the OK listener is set.
            dialog.show();
        }
    }
}
