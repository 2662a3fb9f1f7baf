/*
 * Shows one plan day as a list of fifteen stretching exercises, each with a name, a looping GIF
 * and the shared "30" series label, and runs a countdown that opens ActivityFrags when it reaches
 * zero. onCreate first fills public static fields with the day's texts, asset names and video
 * values, then binds them to views and wires every click handler. start builds a CountDownTimer
 * whose ticks update the timer text and progress bar and save the time left in timeRemaining. The
 * isPaused and isCanceled flags are shared by all handlers: setting either makes the next tick
 * cancel the timer and makes onFinish return early. Calling start again clears both flags and
 * continues from timeRemaining, and onPause and onResume use resumeCountdown to stop a running
 * count while hidden and restart it on return.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * All day-specific content is hard-coded in onCreate; nothing is read from the launching intent's
 * extras.
 */
public class Dia09 extends AppCompatActivity {

    /**
     * Default shared preferences, assigned in onCreate; the "voz" and "pito" keys are read with a
     * default of true, so speech and the whistle stay on unless stored as false.
     */
    private SharedPreferences sharedPref;

    //Progressbar

    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, millisUntilFinished / 1000, so 7350 ms reads "7".
     */
    private TextView textView;
    /**
     * Holds the start prompt until the first unpaused tick clears it; it is not filled again on
     * pause.
     */
    private TextView textView2;

    /**
     * Set by the pause, info and edit buttons, by row taps and by onPause; only start clears it.
     */
    private boolean isPaused;
    /**
     * Set by row taps and onBackPressed; the timer treats it like isPaused, and onPause also reads
     * it so a countdown left by a row tap is not resumed.
     */
    private boolean isCanceled;

    /**
     * Milliseconds the next start counts from; each unpaused tick overwrites it, so pausing at
     * 6400 ms and pressing start continues from about 6400 rather than 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start, which onPause uses to tell whether a countdown ever began; start
     * cancels the old one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a running count and the onResume that restarts it.
     */
    private boolean resumeCountdown = false;

    //Text to Speech
    private TTSManager ttsManager = null;

    //Ejercicios
    public static String nDia;
    /**
     * These fields are public static, so any class in the process can read them and they keep the
     * last values set here after this activity closes; each onCreate overwrites them. The series
     * and rest times are display strings only: they fill labels and the info dialog, while the
     * countdown length comes from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Exercise names for slots 1 to 15, read from string resources; ejercicio01 is also spoken
     * when the countdown ends.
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

    //Desc
    public static String desc01;
    /**
     * Descriptions, paired by number with the names; each goes out as the "desc" extra when its
     * row is tapped.
     */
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

    //Rutina


    public static int textDia;
    /**
     * These hold resource ids, not text: views get them through setText(int), which resolves the
     * string, while nDia is passed as a plain string.
     */
    public static int textPlanes;
    /**
     * Drawable id of the header image shown at the top of the list.
     */
    public static int imagenFondo;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;

    //Gif
    public static String gif01;
    /**
     * Asset file names, opened by name from the app's assets in onCreate and also sent as the
     * "gif" extra.
     */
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



    //Videos
    public static String video01;
    /**
     * Values copied from Videos fields and sent unchanged as the "video" extra.
     */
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
     * Static fields are filled before any view is bound, since the bindings, the click handlers
     * and DialogInfo all read them. The countdown is not started here; it waits for the start
     * button.
     */
    @Override

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait means turning the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //dia
        nDia = "9";
        textDia = R.string.dia9;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;

        //Fondo

        imagenFondo = R.drawable.est_plans_03;
        // Every id looked up below must exist in activity_clase_est_planes; findViewById returns
        // null for a missing one and the next call on it would throw a NullPointerException.
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textViewRutina = (TextView)findViewById(R.id.titulo);
        textViewRutina.setText(textRutina);
        TextView textViewDesc = (TextView) findViewById(R.id.desc);
        textViewDesc.setText(textDesc);
        TextView textViewdia = (TextView) findViewById(R.id.textDia);
        // nDia is a String, so this shows "9" directly instead of looking up a resource.
        textViewdia.setText(nDia);

        //Tiempo

        timeSerie = "30";
        timePause = "15";


        // Each block sets name, description, GIF asset and video for one slot; all four must share
        // the slot number, because the row label, the GIF view and the row's click handler read
        // them by that number.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = "est_01.gif";
        video01 = Videos.est_01;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = "est_02.gif";
        video02 = Videos.est_02;

        ejercicio03 = getResources().getString(R.string.est_03);
        desc03 = getResources().getString(R.string.Desc_est_03);
        gif03 = "est_03.gif";
        video03 = Videos.est_03;


        ejercicio04 = getResources().getString(R.string.est_04);
        desc04 = getResources().getString(R.string.Desc_est_04);
        gif04 = "est_04.gif";
        video04 = Videos.est_04;


        ejercicio05 = getResources().getString(R.string.est_05);
        desc05 = getResources().getString(R.string.Desc_est_05);
        gif05 = "est_05.gif";
        video05 = Videos.est_05;


        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = "est_06.gif";
        video06 = Videos.est_06;


        ejercicio07 = getResources().getString(R.string.est_07);
        desc07 = getResources().getString(R.string.Desc_est_07);
        gif07 = "est_07.gif";
        video07 = Videos.est_07;


        ejercicio08 = getResources().getString(R.string.est_08);
        desc08 = getResources().getString(R.string.Desc_est_08);
        gif08 = "est_08.gif";
        video08 = Videos.est_08;


        ejercicio09 = getResources().getString(R.string.est_09);
        desc09 = getResources().getString(R.string.Desc_est_09);
        gif09 = "est_09.gif";
        video09 = Videos.est_09;


        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = "est_10.gif";
        video10 = Videos.est_10;


        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = "est_11.gif";
        video11 = Videos.est_11;


        ejercicio12 = getResources().getString(R.string.est_12);
        desc12 = getResources().getString(R.string.Desc_est_12);
        gif12 = "est_12.gif";
        video12 = Videos.est_12;


        ejercicio13 = getResources().getString(R.string.est_13);
        desc13 = getResources().getString(R.string.Desc_est_13);
        gif13 = "est_13.gif";
        video13 = Videos.est_13;


        // Slots 14 and 15 take est_49 and est_61 instead of est_14 and est_15; their strings,
        // asset and video are kept matched by that id.
        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = "est_49.gif";
        video14 = Videos.est_49;


        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = "est_61.gif";
        video15 = Videos.est_61;




        // Row labels text01 to text15 receive the names in slot order.
        final TextView textViewEjer01 = (TextView) findViewById(R.id.text01);
        textViewEjer01.setText(ejercicio01);

        final TextView textViewEjer02 = (TextView) findViewById(R.id.text02);
        textViewEjer02.setText(ejercicio02);

        final TextView textViewEjer03 = (TextView) findViewById(R.id.text03);
        textViewEjer03.setText(ejercicio03);

        final TextView textViewEjer04 = (TextView) findViewById(R.id.text04);
        textViewEjer04.setText(ejercicio04);

        final TextView textViewEjer05 = (TextView) findViewById(R.id.text05);
        textViewEjer05.setText(ejercicio05);

        final TextView textViewEjer06 = (TextView) findViewById(R.id.text06);
        textViewEjer06.setText(ejercicio06);

        final TextView textViewEjer07 = (TextView) findViewById(R.id.text07);
        textViewEjer07.setText(ejercicio07);

        final TextView textViewEjer08 = (TextView) findViewById(R.id.text08);
        textViewEjer08.setText(ejercicio08);

        final TextView textViewEjer09 = (TextView) findViewById(R.id.text09);
        textViewEjer09.setText(ejercicio09);

        final TextView textViewEjer10 = (TextView) findViewById(R.id.text10);
        textViewEjer10.setText(ejercicio10);

        final TextView textViewEjer11 = (TextView) findViewById(R.id.text11);
        textViewEjer11.setText(ejercicio11);

        final TextView textViewEjer12 = (TextView) findViewById(R.id.text12);
        textViewEjer12.setText(ejercicio12);

        final TextView textViewEjer13 = (TextView) findViewById(R.id.text13);
        textViewEjer13.setText(ejercicio13);

        final TextView textViewEjer14 = (TextView) findViewById(R.id.text14);
        textViewEjer14.setText(ejercicio14);

        final TextView textViewEjer15 = (TextView) findViewById(R.id.text15);
        textViewEjer15.setText(ejercicio15);




        // Each GIF is read whole into a byte array from assets and handed to the view as bytes
        // before its animation starts.
        GifImageView gitImageView01;
        gitImageView01 = findViewById(R.id.gif01);

        // An IOException, such as from a misspelled asset name, is swallowed: that view stays
        // blank and the remaining rows still load.
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gitImageView01.setBytes(bytes);
            gitImageView01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView02;
        gitImageView02 = findViewById(R.id.gif02);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gitImageView02.setBytes(bytes);
            gitImageView02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView03;
        gitImageView03 = findViewById(R.id.gif03);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gitImageView03.setBytes(bytes);
            gitImageView03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView04;
        gitImageView04 = findViewById(R.id.gif04);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gitImageView04.setBytes(bytes);
            gitImageView04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView05;
        gitImageView05 = findViewById(R.id.gif05);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gitImageView05.setBytes(bytes);
            gitImageView05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView06;
        gitImageView06 = findViewById(R.id.gif06);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gitImageView06.setBytes(bytes);
            gitImageView06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView07;
        gitImageView07 = findViewById(R.id.gif07);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gitImageView07.setBytes(bytes);
            gitImageView07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView08;
        gitImageView08 = findViewById(R.id.gif08);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gitImageView08.setBytes(bytes);
            gitImageView08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView09;
        gitImageView09 = findViewById(R.id.gif09);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gitImageView09.setBytes(bytes);
            gitImageView09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView10;
        gitImageView10 = findViewById(R.id.gif10);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gitImageView10.setBytes(bytes);
            gitImageView10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView11;
        gitImageView11 = findViewById(R.id.gif11);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gitImageView11.setBytes(bytes);
            gitImageView11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView12;
        gitImageView12 = findViewById(R.id.gif12);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gitImageView12.setBytes(bytes);
            gitImageView12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView13;
        gitImageView13 = findViewById(R.id.gif13);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gitImageView13.setBytes(bytes);
            gitImageView13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView14;
        gitImageView14 = findViewById(R.id.gif14);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gitImageView14.setBytes(bytes);
            gitImageView14.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gitImageView15;
        gitImageView15 = findViewById(R.id.gif15);

        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gitImageView15.setBytes(bytes);
            gitImageView15.startAnimation();
        } catch (IOException ex) {
        }



        // Every row shows the same timeSerie value, "30".
        final TextView textViewSerie01 = (TextView) findViewById(R.id.secs01);
        textViewSerie01.setText(timeSerie);

        final TextView textViewSerie02 = (TextView) findViewById(R.id.secs02);
        textViewSerie02.setText(timeSerie);

        final TextView textViewSerie03 = (TextView) findViewById(R.id.secs03);
        textViewSerie03.setText(timeSerie);

        final TextView textViewSerie04 = (TextView) findViewById(R.id.secs04);
        textViewSerie04.setText(timeSerie);

        final TextView textViewSerie05 = (TextView) findViewById(R.id.secs05);
        textViewSerie05.setText(timeSerie);

        final TextView textViewSerie06 = (TextView) findViewById(R.id.secs06);
        textViewSerie06.setText(timeSerie);

        final TextView textViewSerie07 = (TextView) findViewById(R.id.secs07);
        textViewSerie07.setText(timeSerie);

        final TextView textViewSerie08 = (TextView) findViewById(R.id.secs08);
        textViewSerie08.setText(timeSerie);

        final TextView textViewSerie09 = (TextView) findViewById(R.id.secs09);
        textViewSerie09.setText(timeSerie);

        final TextView textViewSerie10 = (TextView) findViewById(R.id.secs10);
        textViewSerie10.setText(timeSerie);

        final TextView textViewSerie11 = (TextView) findViewById(R.id.secs11);
        textViewSerie11.setText(timeSerie);

        final TextView textViewSerie12 = (TextView) findViewById(R.id.secs12);
        textViewSerie12.setText(timeSerie);

        final TextView textViewSerie13 = (TextView) findViewById(R.id.secs13);
        textViewSerie13.setText(timeSerie);

        final TextView textViewSerie14 = (TextView) findViewById(R.id.secs14);
        textViewSerie14.setText(timeSerie);

        final TextView textViewSerie15 = (TextView) findViewById(R.id.secs15);
        textViewSerie15.setText(timeSerie);




        // Whole-row containers, so a tap anywhere on a row opens its detail.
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




        // Tapping a row stops any running countdown and opens the detail screen for that exercise;
        // rows 2 to 15 repeat this with their own numbered fields.
        layoutEjer01.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // Setting both flags makes the next tick cancel the timer; isCanceled also stops
                // onPause from scheduling a resume, so on return the user presses start, which
                // continues from timeRemaining.
                isPaused = true;
                isCanceled = true;


                // The extras are keyed by the plain strings "titulo", "desc", "gif" and "video",
                // so any reader of them must use the same spellings.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer03.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer04.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer05.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer06.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer07.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer08.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer09.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer10.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer11.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer12.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer13.setOnClickListener(new View.OnClickListener(){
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
        layoutEjer14.setOnClickListener(new View.OnClickListener(){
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
        // Last row; same steps as the first with the slot-15 fields, est_61.
        layoutEjer15.setOnClickListener(new View.OnClickListener(){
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




        //Progressbar

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar runs from the opposite end as onTick lowers its progress
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Start prompt shown before the first tick; onTick clears it.
        textView2.setText(R.string.start);

        // Created before any handler can run, since the pause button, start and onFinish all queue
        // speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView imageViewClose = findViewById(R.id.buttonClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through onBackPressed, so it cancels the countdown and opens
                // Plan3Est.
                onBackPressed();
            }
        });

        ImageView imageViewMenu = findViewById(R.id.buttonMenu);
        imageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu dialog leaves isPaused alone, so a running countdown keeps going
                // underneath it.
                new DialogMenu(Dia09.this);

            }
        });

        ImageView imageViewEdit = findViewById(R.id.buttonEditar);
        imageViewEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing before leaving means onPause sees a stopped count and does not restart
                // it on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Clicks are only delivered after onCreate returns, so the handlers above that read
        // sharedPref always find it assigned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView imageViewInfo = findViewById(R.id.buttonInfo);
        imageViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dialog stays inside this activity, so it does not by itself trigger onPause;
                // this flag is what stops the countdown, and start must be pressed to continue.
                isPaused = true;
                new DialogInfo(Dia09.this);
            }
        });

        ImageView buttonStart = (ImageView) findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also serves as resume after a pause, because start counts from timeRemaining.
                start();

            }
        });

        final ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spoken notice depends only on "voz"; the flag below is set either way.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Only the flag is set; the timer cancels itself on its next tick, and
                // timeRemaining keeps the last unpaused value.
                isPaused = true;
            }
        });
        // Hands the launching intent to onNewIntent as if it had just arrived.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining, requesting a 100 ms tick interval.
     * Example: paused at 6400 ms, pressing start counts down from 6400, showing "6" and progress
     * 64 on the first tick.
     */
    private void start(){

        // Both flags are cleared first, or the new timer would cancel itself on its first tick.
        isPaused = false;
        isCanceled = false;
        // Without this cancel, pressing start twice would leave two unpaused timers, and both
        // could reach onFinish and open the next screen twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            // Each tick either updates the display and saved time or, once a flag is set, stops
            // the timer.
            public void onTick(long millisUntilFinished) {

                // Flags are checked on every tick, so the timer stops itself here instead of being
                // cancelled by the handlers.
                if(!isPaused&&!isCanceled) {

                    // Integer division truncates: 9999 ms shows "9" and 999 ms shows "0".
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));
                    textView2.setText("");
                    // Hundredths of the time left: the initial 10000 ms gives 100 and 4550 ms
                    // gives 45.
                    int progress = (int)(millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // Saved only while running, so a later start continues from the last value
                    // shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer; timeRemaining was not updated on this tick.
                    cancel();
                }
            }

            // Runs when the count reaches zero and moves on to the guided exercise screen.
            public void onFinish() {
                // Checked again because a pause or cancel set after the last tick would otherwise
                // still open the next screen.
                if (isPaused || isCanceled) return;

                // The whistle plays only when "pito" is true, which is also the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name when "voz" is on.
                    ttsManager.initQueue(ejercicio01);
                }

                // Empties the bar before leaving.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia09.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 removes the transition animation between the two screens.
                Dia09.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so Back from ActivityFrags does not return to this list.
                finishAffinity();
            }
        }.start();
        // Spoken right after the timer starts, on every start including resumes.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));}


    }

    /**
     * Its constructor builds, fills and shows the plan-info dialog at the bottom of the screen;
     * creating an instance is all callers do, and no reference is kept.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The window feature must be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show at the edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Set after the content so the dialog spans the full width and is only as tall as its
            // content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The day is given as the text "9", the next four views get resource ids resolved by
            // setText(int), and the two times are plain strings.
            TextView dia = (TextView) dialog.findViewById(R.id.textDia);
            dia.setText(nDia);
            TextView planes = (TextView) dialog.findViewById(R.id.textPlanes);
            planes.setText(textPlanes);
            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            // OK only dismisses; setCancelable(true) also lets Back or an outside tap close it.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown at once from the constructor.
            dialog.show();
        }
    }
    /**
     * Row taps and the info and edit buttons set a flag before leaving, so for them
     * resumeCountdown stays false; only leaving another way, such as the home button, with the
     * count running leads to a restart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting so a later resume without a new pause does not start the timer
        // again.
        if (resumeCountdown) {
            resumeCountdown = false;
            // Continues from timeRemaining, the last value stored before onPause set isPaused.
            start();
        }
    }

    /**
     * Replaces the default back handling: it marks the countdown cancelled, closes this screen and
     * opens Plan3Est.
     */
    @Override
    public void onBackPressed(){
        // With isCanceled set, a running timer cancels on its next tick and onFinish returns
        // early, so ActivityFrags cannot open after the user has left.
        isCanceled = true;
        finish();
        // startActivity still works after finish, because finish only marks this activity to close
        // once control returns to the system.
        startActivity(new Intent(this, Plan3Est.class));
    }
}
