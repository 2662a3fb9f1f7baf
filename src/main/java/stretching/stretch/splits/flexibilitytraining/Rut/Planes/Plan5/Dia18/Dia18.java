/*
 * Shows the intro screen for day 18 of a stretching plan: fifteen exercise rows, each with a name,
 * a looping GIF from the assets and a fixed seconds label, plus a ten-second countdown before the
 * routine starts. onCreate writes the day's texts and exercise data into public static fields. It
 * then connects row taps to a detail screen and the header buttons to settings, a menu and an info
 * dialog. The continue button calls start, which runs the countdown under the isPaused and
 * isCanceled flags and the saved timeRemaining. If the countdown ends uninterrupted it opens
 * ActivityFrags and calls finishAffinity; onPause and onResume stop and restart a running
 * countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity whose instance fields hold the countdown state, while the static fields hold the day's
 * content so DialogInfo can read it through the class name rather than through an instance.
 */
public class Dia18 extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate and set to millisUntilFinished / 100 on every tick, so its
     * fill is drawn mirrored as the countdown falls.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, written on each tick that is not cancelled.
     */
    private TextView textView;
    /**
     * Shows the start label from onCreate until the first live tick clears it.
     */
    private TextView textView2;
    /**
     * Created and initialised in onCreate; speech is queued through it only when the "voz"
     * preference is true, which is also the default when the key is absent.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (whistle) switches, both
     * treated as on when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, edit and info buttons, by any exercise row and by onPause; the next tick
     * then cancels the timer and onFinish returns early. start clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise rows and onBackPressed; it stops the timer the same way as isPaused. Either
     * flag being set keeps onPause from scheduling a restart.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds the next countdown will run, starting at 10000 (ten seconds). Each live tick
     * overwrites it, so after a pause at 6300 ms the continue button starts a fresh 6300 ms timer
     * instead of a full one.
     */
    private long timeRemaining = 10000;
    /**
     * The app's own countdown helper. start cancels the previous instance before creating a new
     * one, so only the newest timer updates the fields.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was really running and consumed by onResume to start it
     * again exactly once.
     */
    private boolean resumeCountdown = false;

    /**
     * Exercise names, descriptions, asset GIF file names and video values for the fifteen
     * exercises, plus the exercise and rest times in seconds kept as text. All are overwritten on
     * every onCreate and live beyond this instance because they are static.
     */
    public static String ejercicio01, desc01, gif01, video01, timeSerie, timePause;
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
     * Day number as plain text; the ints are string and drawable resource ids, passed straight to
     * setText and setImageResource.
     */
    public static String nDia;
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated, so the views are built only for
        // that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        // nDia is the text that is displayed. textDia holds a resource id and is only assigned
        // here.
        nDia = "18";
        textDia = R.string.dia18;

        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;

        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        // The header shows the background image, routine title, description and day number, all
        // taken from the statics set just above.
        ImageView foto = (ImageView) findViewById(R.id.image);
        foto.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDia2 = (TextView) findViewById(R.id.textDia);
        textDia2.setText(nDia);

        // Times are strings because they are handed directly to setText. timeSerie appears on
        // every row and in the info dialog, and timePause appears only in the dialog.
        timeSerie = "20";
        timePause = "15";


        //ejercicio 01
        ejercicio01 = getResources().getString(R.string.est_74);
        // Each exercise block reads its name and description from string resources, names its GIF
        // by the asset file opened further down, and takes its video value from Videos. The number
        // suffix links the block to text, gif, secs and layoutEjer views with the same number.
        desc01 = getResources().getString(R.string.Desc_est_74);
        gif01 = "est_74.gif";
        video01 = Videos.est_74;

        //ejercicio 02
        ejercicio02 = getResources().getString(R.string.est_73);
        desc02 = getResources().getString(R.string.Desc_est_73);
        gif02 = "est_73.gif";
        video02 = Videos.est_73;

        //ejercicio 03
        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = "est_72.gif";
        video03 = Videos.est_72;

        //ejercicio 04
        ejercicio04 = getResources().getString(R.string.est_71);
        desc04 = getResources().getString(R.string.Desc_est_71);
        gif04 = "est_71.gif";
        video04 = Videos.est_71;

        //ejercicio 05
        ejercicio05 = getResources().getString(R.string.est_70);
        desc05 = getResources().getString(R.string.Desc_est_70);
        gif05 = "est_70.gif";
        video05 = Videos.est_70;

        //ejercicio 06
        ejercicio06 = getResources().getString(R.string.est_63);
        desc06 = getResources().getString(R.string.Desc_est_63);
        gif06 = "est_63.gif";
        video06 = Videos.est_63;

        //ejercicio 07
        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = "est_46.gif";
        video07 = Videos.est_46;

        //ejercicio 08
        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = "est_45.gif";
        video08 = Videos.est_45;

        //ejercicio 09
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = "est_32.gif";
        video09 = Videos.est_32;

        //ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;

        //ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = "est_27.gif";
        video11 = Videos.est_27;

        //ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        //ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;

        //ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 = "est_19.gif";
        video14 = Videos.est_19;

        //ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = "est_06.gif";
        video15 = Videos.est_06;


        // Rows show the exercises in the order set above. ejercicio01 is also the name spoken when
        // the countdown ends, so reordering the blocks changes that announcement.
        TextView textView01 = (TextView) findViewById(R.id.text01);
        textView01.setText(ejercicio01);

        TextView textView02 = (TextView) findViewById(R.id.text02);
        textView02.setText(ejercicio02);

        TextView textView03 = (TextView) findViewById(R.id.text03);
        textView03.setText(ejercicio03);

        TextView textView04 = (TextView) findViewById(R.id.text04);
        textView04.setText(ejercicio04);

        TextView textView05 = (TextView) findViewById(R.id.text05);
        textView05.setText(ejercicio05);

        TextView textView06 = (TextView) findViewById(R.id.text06);
        textView06.setText(ejercicio06);

        TextView textView07 = (TextView) findViewById(R.id.text07);
        textView07.setText(ejercicio07);

        TextView textView08 = (TextView) findViewById(R.id.text08);
        textView08.setText(ejercicio08);

        TextView textView09 = (TextView) findViewById(R.id.text09);
        textView09.setText(ejercicio09);

        TextView textView10 = (TextView) findViewById(R.id.text10);
        textView10.setText(ejercicio10);

        TextView textView11 = (TextView) findViewById(R.id.text11);
        textView11.setText(ejercicio11);

        TextView textView12 = (TextView) findViewById(R.id.text12);
        textView12.setText(ejercicio12);

        TextView textView13 = (TextView) findViewById(R.id.text13);
        textView13.setText(ejercicio13);

        TextView textView14 = (TextView) findViewById(R.id.text14);
        textView14.setText(ejercicio14);

        TextView textView15 = (TextView) findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // Loads the whole asset into memory with IOUtils, gives the bytes to the GIF view and
        // starts the animation. If the file cannot be opened or read, the IOException is caught
        // and the view stays without an image, so the screen still opens.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            // The bytes must be set before startAnimation, because the view has nothing to animate
            // until then.
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        // The remaining GIFs load in the same way. Each try block stands alone, so one unreadable
        // asset leaves the other rows animating.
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


        // Every row shows the same per-exercise duration, timeSerie ("20").
        TextView time01 = (TextView) findViewById(R.id.secs01);
        time01.setText(timeSerie);

        TextView time02 = (TextView) findViewById(R.id.secs02);
        time02.setText(timeSerie);

        TextView time03 = (TextView) findViewById(R.id.secs03);
        time03.setText(timeSerie);

        TextView time04 = (TextView) findViewById(R.id.secs04);
        time04.setText(timeSerie);

        TextView time05 = (TextView) findViewById(R.id.secs05);
        time05.setText(timeSerie);

        TextView time06 = (TextView) findViewById(R.id.secs06);
        time06.setText(timeSerie);

        TextView time07 = (TextView) findViewById(R.id.secs07);
        time07.setText(timeSerie);

        TextView time08 = (TextView) findViewById(R.id.secs08);
        time08.setText(timeSerie);

        TextView time09 = (TextView) findViewById(R.id.secs09);
        time09.setText(timeSerie);

        TextView time10 = (TextView) findViewById(R.id.secs10);
        time10.setText(timeSerie);

        TextView time11 = (TextView) findViewById(R.id.secs11);
        time11.setText(timeSerie);

        TextView time12 = (TextView) findViewById(R.id.secs12);
        time12.setText(timeSerie);

        TextView time13 = (TextView) findViewById(R.id.secs13);
        time13.setText(timeSerie);

        TextView time14 = (TextView) findViewById(R.id.secs14);
        time14.setText(timeSerie);

        TextView time15 = (TextView) findViewById(R.id.secs15);
        time15.setText(timeSerie);


        // Each row layout is the tap target for its exercise and opens the detail screen with that
        // exercise's data.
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

        // Both flags are set before leaving. The next tick cancels the timer, and onPause sees a
        // flag and does not schedule a restart. The countdown therefore stays frozen at
        // timeRemaining when the user comes back and resumes only through the continue button.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // The extras use the keys titulo, desc, gif and video. The gif extra is the asset
                // file name, not the image bytes.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // The other rows repeat the same pattern, each passing the fields with its own number.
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


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar is turned upside down before any progress is set. The second timer
        // label starts with the start text, and TTS is initialised with this activity as context.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it cancels the countdown and returns to
                // the plan screen just like the back key.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu changes neither flag, so a running countdown keeps going behind
                // it.
                new DialogMenu(Dia18.this);
            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only isPaused is set. The timer stops on its next tick, and since onPause then
                // sees it paused, returning from settings does not restart the countdown.
                isPaused = true;

                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        // Assigned after most listeners are created. Listeners only run after onCreate returns, so
        // the field is set before any read.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown is paused while the info dialog is shown. Dismissing the dialog
                // does not resume it; only continue calls start.
                isPaused = true;

                new DialogInfo(Dia18.this);
            }
        });

        ImageView buttonContinuar = (ImageView) findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press restarts from timeRemaining. Pressing while a countdown runs replaces
                // it rather than adding a second timer.
                start();
            }

        });

        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spoken pause cue depends on the "voz" switch, and the flag is set whether or
                // not speech is on.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // The timer is not cancelled here. The next onTick sees the flag, cancels itself
                // and leaves timeRemaining at the last displayed value.
                isPaused = true;
            }

        });

        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, replaces any existing timer with one that runs for timeRemaining ms with
     * 100 ms ticks, then queues the start announcement. Before any tick has run this is the full
     * 10000 ms; after a pause it is what was left.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // Without this cancel an older timer could keep ticking and overwrite timeRemaining and
        // the views in parallel with the new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A paused or cancelled state ends the timer from inside its own tick and skips
                // the update, so timeRemaining keeps the last live value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division truncates: 9950 ms shows "9" and 999 ms shows "0", so the
                    // label reads 0 during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second as progress: the first tick near 10000 ms gives about
                    // 100, and 4500 ms gives 45.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved after the display is updated, so a later start resumes from exactly
                    // what was shown.
                    timeRemaining = millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or cancel does nothing: no sound, no speech
                // and no navigation.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the speech are controlled separately by "pito" and "voz",
                    // and both default to on.
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // Opens the routine without a transition animation. finishAffinity then closes
                // this activity and the ones below it in the task with the same affinity, so they
                // are not left behind the routine.
                Intent i = new Intent(Dia18.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();

        // Queued after the timer has started, and again on every start, including resumes after a
        // pause, whenever speech is enabled.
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
        // Setting isPaused makes the running timer cancel itself on its next tick while the screen
        // is hidden.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before start, so a later onResume without a new onPause does not
            // start the countdown again.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {

        // Cancelling first makes a running timer stop on its next tick, so its onFinish cannot
        // open the routine after the user has left.
        isCanceled = true;

        // This activity finishes and the plan screen is opened explicitly instead of relying on
        // the back stack, which finishAffinity elsewhere may have emptied.
        finish();
        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);

    }

    /**
     * Inner helper whose constructor does all the work: creating an instance builds, fills and
     * shows the dialog at once.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);

            // The title feature has to be requested before setContentView, as Android requires,
            // and the transparent window background lets the layout's own background show through.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            final Window window = dialog.getWindow();
            // The window is full width, as tall as its content, anchored at the bottom and uses
            // the DialogAnimation style.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            // Values come from the Dia18 statics set in onCreate. Ids such as textPlanes go to
            // setText as string resources, while nDia and the two times are set as literal text.
            TextView diaRutina = dialog.findViewById(R.id.textDia);
            diaRutina.setText(Dia18.nDia);

            TextView plan = dialog.findViewById(R.id.textPlanes);
            plan.setText(Dia18.textPlanes);

            TextView nombre = dialog.findViewById(R.id.textRutina);
            nombre.setText(Dia18.textRutina);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(Dia18.textDesc);

            TextView timeEj = dialog.findViewById(R.id.textTimeEx);
            timeEj.setText(Dia18.timeSerie);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(Dia18.timePause);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(Dia18.textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only closes the dialog. setCancelable(true) also lets the back key close
                    // it, and neither path restarts the paused countdown.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }

}
