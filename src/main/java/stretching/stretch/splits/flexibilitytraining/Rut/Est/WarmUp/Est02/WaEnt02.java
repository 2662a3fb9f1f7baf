/*
 * Shows a fixed warm-up routine of fifteen exercises and runs a ten-second lead-in countdown
 * before it hands off to the exercise screen. onCreate fills public static fields with the
 * routine's title, timings and each exercise's name, description, GIF asset and video. It then
 * binds these fields to the list rows, and DialogInfo and the row click handlers read the same
 * fields later. Tapping a row stops the countdown through the isPaused and isCanceled flags and
 * opens DetailActCls with that exercise's extras. The continue button calls start(), which builds
 * a CountDownTimer from timeRemaining, so a stopped countdown resumes where it left off; when it
 * finishes it may whistle and speak, then opens ActivityFrags and calls finishAffinity. onPause
 * and onResume stop a running countdown while the screen is hidden and start it again afterwards.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The routine data sits in static fields, so it can be read through the class itself. Each new
 * instance's onCreate overwrites those fields with the same constants.
 */
public class WaEnt02 extends AppCompatActivity {



    /**
     * Default shared preferences, read at each use for the keys "voz" (speech) and "pito"
     * (whistle), both of which default to true when unset. The field is assigned late in onCreate,
     * which works because only click and timer callbacks read it, and those run after onCreate
     * returns.
     */
    private SharedPreferences sharedPref;

    /**
     * These hold resource ids, not text: the title, description and coach values are R.string ids
     * passed straight to setText, and imagenFondo is a drawable id.
     */
    public static int imagenFondo ;
    public static int textTitulo ;
    public static int textDesc ;
    public static int textCoach ;
    /**
     * The seconds are kept as strings because they only ever go to TextViews. timeSerie is shown
     * on every row and in the info dialog, while timePause appears only in the info dialog.
     */
    public static String timeSerie ;
    public static String timePause ;
    /**
     * Each numbered group of four fields describes one row: its display name, its description
     * text, the asset file name of its GIF, and the Videos value passed to the detail screen. The
     * number NN matches the views textNN, gifNN, secsNN and layoutEjerNN.
     */
    public static String ejercicio01 ;
    public static String desc01 ;
    public static String gif01 ;
    public static String video01 ;
    public static String ejercicio02 ;
    public static String desc02 ;
    public static String gif02 ;
    public static String video02 ;
    public static String ejercicio03 ;
    public static String desc03 ;
    public static String gif03 ;
    public static String video03 ;
    public static String ejercicio04 ;
    public static String desc04 ;
    public static String gif04 ;
    public static String video04 ;
    public static String ejercicio05 ;
    public static String desc05 ;
    public static String gif05 ;
    public static String video05 ;
    public static String ejercicio06 ;
    public static String desc06 ;
    public static String gif06 ;
    public static String video06 ;
    public static String ejercicio07 ;
    public static String desc07 ;
    public static String gif07 ;
    public static String video07 ;
    public static String ejercicio08 ;
    public static String desc08 ;
    public static String gif08 ;
    public static String video08 ;
    public static String ejercicio09 ;
    public static String desc09 ;
    public static String gif09 ;
    public static String video09 ;
    public static String ejercicio10 ;
    public static String desc10 ;
    public static String gif10 ;
    public static String video10 ;
    public static String ejercicio11 ;
    public static String desc11 ;
    public static String gif11 ;
    public static String video11 ;
    public static String ejercicio12 ;
    public static String desc12 ;
    public static String gif12 ;
    public static String video12 ;
    public static String ejercicio13 ;
    public static String desc13 ;
    public static String gif13 ;
    public static String video13 ;
    public static String ejercicio14 ;
    public static String desc14 ;
    public static String gif14 ;
    public static String video14 ;
    public static String ejercicio15 ;
    public static String desc15 ;
    public static String gif15 ;
    public static String video15 ;



    /**
     * Created and initialised in onCreate. The start, pause and first-exercise announcements are
     * queued through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Apart from start(), isPaused and isCanceled are the only way to stop a countdown. The timer
     * checks them on each tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Filled from onTick in units of 100 ms of the lead-in, and set back to zero in onFinish.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Milliseconds left in the lead-in. It starts at 10000 and is overwritten on each running
     * tick. start() uses it as the duration, so a stopped countdown resumes from its last tick
     * rather than from ten seconds; nothing in this class sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * The most recent timer. start() cancels it before building a new one, so an old timer cannot
     * keep ticking into the same views.
     */
    private CountDownTimer timer;
    /**
     * Set by onPause only when a countdown was actually running, and consumed by onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;

    /**
     * Builds the whole screen in one pass. It sets the static routine data first, because the row
     * text, GIFs, click extras and info dialog all read it, and then wires the buttons. The
     * countdown does not start here; it waits for the continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // Header values for the screen; DialogInfo reuses textTitulo, textDesc and textCoach.
        imagenFondo = R.drawable.hiit_03;
        textTitulo = R.string.est_preWorkout_02;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;


        ImageView imageView01 = findViewById(R.id.image);
        imageView01.setImageResource(imagenFondo);


        TextView textTitulo01 = findViewById(R.id.titulo);
        textTitulo01.setText(textTitulo);

        TextView textDesc01 = findViewById(R.id.desc);
        textDesc01.setText(textDesc);


        // The work and rest lengths are stored as text only for display. Nothing here parses them,
        // and the lead-in length comes from timeRemaining instead.
        timeSerie = "30";
        timePause = "15";


        // Rows 1 to 6 take the z02, z03, z04, z05, z06 and z78 resources. Within a row, the name,
        // description, GIF file and video all come from the same key, so the detail screen opened
        // from a row matches its title.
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

        // Rows 7, 8, 10, 11 and 12 repeat the keys of rows 1, 2, 4, 5 and 6, and row 9 uses z11.
        // The same exercise therefore appears twice in the list, held in separate field groups.
        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = "z02.gif";
        video07 = Videos.z02;


        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = "z03.gif";
        video08 = Videos.z03;


        ejercicio09 = getResources().getString(R.string.z11);
        desc09 = getResources().getString(R.string.Desc_z11);
        gif09 = "z11.gif";
        video09 = Videos.z11;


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

        // The last three rows use est_ resources instead of z ones.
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



        // Each name goes into the TextView with the same number, so reordering the field groups
        // above reorders the list.
        TextView ejerc01 = findViewById(R.id.text01);
        ejerc01.setText(ejercicio01);

        TextView ejerc02 = findViewById(R.id.text02);
        ejerc02.setText(ejercicio02);

        TextView ejerc03 = findViewById(R.id.text03);
        ejerc03.setText(ejercicio03);

        TextView ejerc04 = findViewById(R.id.text04);
        ejerc04.setText(ejercicio04);

        TextView ejerc05 = findViewById(R.id.text05);
        ejerc05.setText(ejercicio05);

        TextView ejerc06 = findViewById(R.id.text06);
        ejerc06.setText(ejercicio06);

        TextView ejerc07 = findViewById(R.id.text07);
        ejerc07.setText(ejercicio07);

        TextView ejerc08 = findViewById(R.id.text08);
        ejerc08.setText(ejercicio08);

        TextView ejerc09 = findViewById(R.id.text09);
        ejerc09.setText(ejercicio09);

        TextView ejerc10 = findViewById(R.id.text10);
        ejerc10.setText(ejercicio10);

        TextView ejerc11 = findViewById(R.id.text11);
        ejerc11.setText(ejercicio11);

        TextView ejerc12 = findViewById(R.id.text12);
        ejerc12.setText(ejercicio12);

        TextView ejerc13 = findViewById(R.id.text13);
        ejerc13.setText(ejercicio13);

        TextView ejerc14 = findViewById(R.id.text14);
        ejerc14.setText(ejercicio14);

        TextView ejerc15 = findViewById(R.id.text15);
        ejerc15.setText(ejercicio15);



        // Each GIF is read whole from the app assets into a byte array and handed to GifImageView,
        // which then animates it. An IOException, for example from a wrong asset name, is caught
        // and ignored. That leaves only that row's image blank while the rest of the screen still
        // loads.
        GifImageView gifImageView = (GifImageView) findViewById(R.id.gif01);
        InputStream gif = null;
        try {
            gif = getAssets().open(gif01);
            gifImageView.setBytes(IOUtils.toByteArray(gif));
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // The local stream is named gif02, the same as the static field, so the file name has to
        // be reached as WaEnt02.gif02; an unqualified gif02 here would refer to the InputStream.
        // The same holds for rows 3 to 15.
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        InputStream gif02 = null;
        try {
            gif02 = getAssets().open(WaEnt02.gif02);
            gifImageView02.setBytes(IOUtils.toByteArray(gif02));
            gifImageView02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        InputStream gif03 = null;
        try {
            gif03 = getAssets().open(WaEnt02.gif03);
            gifImageView03.setBytes(IOUtils.toByteArray(gif03));
            gifImageView03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        InputStream gif04 = null;
        try {
            gif04 = getAssets().open(WaEnt02.gif04);
            gifImageView04.setBytes(IOUtils.toByteArray(gif04));
            gifImageView04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        InputStream gif05 = null;
        try {
            gif05 = getAssets().open(WaEnt02.gif05);
            gifImageView05.setBytes(IOUtils.toByteArray(gif05));
            gifImageView05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        InputStream gif06 = null;
        try {
            gif06 = getAssets().open(WaEnt02.gif06);
            gifImageView06.setBytes(IOUtils.toByteArray(gif06));
            gifImageView06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        InputStream gif07 = null;
        try {
            gif07 = getAssets().open(WaEnt02.gif07);
            gifImageView07.setBytes(IOUtils.toByteArray(gif07));
            gifImageView07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        InputStream gif08 = null;
        try {
            gif08 = getAssets().open(WaEnt02.gif08);
            gifImageView08.setBytes(IOUtils.toByteArray(gif08));
            gifImageView08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        InputStream gif09 = null;
        try {
            gif09 = getAssets().open(WaEnt02.gif09);
            gifImageView09.setBytes(IOUtils.toByteArray(gif09));
            gifImageView09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        InputStream gif10 = null;
        try {
            gif10 = getAssets().open(WaEnt02.gif10);
            gifImageView10.setBytes(IOUtils.toByteArray(gif10));
            gifImageView10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        InputStream gif11 = null;
        try {
            gif11 = getAssets().open(WaEnt02.gif11);
            gifImageView11.setBytes(IOUtils.toByteArray(gif11));
            gifImageView11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        InputStream gif12 = null;
        try {
            gif12 = getAssets().open(WaEnt02.gif12);
            gifImageView12.setBytes(IOUtils.toByteArray(gif12));
            gifImageView12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        InputStream gif13 = null;
        try {
            gif13 = getAssets().open(WaEnt02.gif13);
            gifImageView13.setBytes(IOUtils.toByteArray(gif13));
            gifImageView13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        InputStream gif14 = null;
        try {
            gif14 = getAssets().open(WaEnt02.gif14);
            gifImageView14.setBytes(IOUtils.toByteArray(gif14));
            gifImageView14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        InputStream gif15 = null;
        try {
            gif15 = getAssets().open(WaEnt02.gif15);
            gifImageView15.setBytes(IOUtils.toByteArray(gif15));
            gifImageView15.startAnimation();
        } catch (IOException e) {
        }


        // Every row shows the same work time, timeSerie.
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




        // The whole row layouts act as buttons, so a tap anywhere on a row opens its detail
        // screen.
        LinearLayout btn1 = findViewById(R.id.layoutEjer01);
        LinearLayout btn2 = findViewById(R.id.layoutEjer02);
        LinearLayout btn3 = findViewById(R.id.layoutEjer03);
        LinearLayout btn4 = findViewById(R.id.layoutEjer04);
        LinearLayout btn5 = findViewById(R.id.layoutEjer05);
        LinearLayout btn6 = findViewById(R.id.layoutEjer06);
        LinearLayout btn7 = findViewById(R.id.layoutEjer07);
        LinearLayout btn8 = findViewById(R.id.layoutEjer08);
        LinearLayout btn9 = findViewById(R.id.layoutEjer09);
        LinearLayout btn10 = findViewById(R.id.layoutEjer10);
        LinearLayout btn11 = findViewById(R.id.layoutEjer11);
        LinearLayout btn12 = findViewById(R.id.layoutEjer12);
        LinearLayout btn13 = findViewById(R.id.layoutEjer13);
        LinearLayout btn14 = findViewById(R.id.layoutEjer14);
        LinearLayout btn15 = findViewById(R.id.layoutEjer15);


        // Every row handler follows one pattern: stop the countdown, then open DetailActCls with
        // the extras keyed titulo, desc, gif and video, taken from that row's static fields.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes a running timer cancel itself on its next tick. Because
                // isPaused is already true when onPause runs, resumeCountdown stays false and the
                // countdown does not restart on return. The user must press continue, which
                // resumes from timeRemaining.
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);

                startActivity(intent);

            }

        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                // The class name makes gif02 mean the static field. Inside the anonymous class, an
                // unqualified gif02 would refer to the local InputStream of the same name, which
                // is assigned twice and so cannot be captured.
                intent.putExtra("gif",WaEnt02.gif02);
                intent.putExtra("video",video02);

                startActivity(intent);

            }

        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",WaEnt02.gif03);
                intent.putExtra("video",video03);

                startActivity(intent);

            }

        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);


                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",WaEnt02.gif04);
                intent.putExtra("video",video04);

                startActivity(intent);

            }

        });

        btn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);


                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",WaEnt02.gif05);
                intent.putExtra("video",video05);

                startActivity(intent);

            }
        });

        btn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);


                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",WaEnt02.gif06);
                intent.putExtra("video",video06);

                startActivity(intent);

            }
        });


        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",WaEnt02.gif07);
                intent.putExtra("video",video07);

                startActivity(intent);

            }

        });

        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",WaEnt02.gif08);
                intent.putExtra("video",video08);

                startActivity(intent);

            }

        });

        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",WaEnt02.gif09);
                intent.putExtra("video",video09);

                startActivity(intent);

            }

        });

        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);


                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",WaEnt02.gif10);
                intent.putExtra("video",video10);

                startActivity(intent);

            }

        });

        btn11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);


                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",WaEnt02.gif11);
                intent.putExtra("video",video11);

                startActivity(intent);

            }
        });

        btn12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);


                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",WaEnt02.gif12);
                intent.putExtra("video",video12);

                startActivity(intent);

            }
        });


        btn13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);


                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",WaEnt02.gif13);
                intent.putExtra("video",video13);

                startActivity(intent);

            }
        });

        btn14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);


                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",WaEnt02.gif14);
                intent.putExtra("video",video14);

                startActivity(intent);

            }
        });

        btn15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);


                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",WaEnt02.gif15);
                intent.putExtra("video",video15);

                startActivity(intent);

            }
        });


        // Turned 180 degrees, so the bar fills and drains from the opposite end to its layout
        // default.
        progressBar= findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Closing goes through onBackPressed, so the countdown is canceled and the warm-up list is
        // reopened.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The menu dialog does not touch the countdown flags, so a running countdown keeps going
        // behind it.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(WaEnt02.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening settings only pauses; the timer cancels itself on its next tick, and
                // continue later resumes from timeRemaining. sharedPref is queried at each use
                // rather than cached, so a preference changed there applies to later
                // announcements.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The info dialog pauses the countdown, and dismissing the dialog does not restart
                // it; continue has to be pressed.
                isPaused = true;
                new DialogInfo(WaEnt02.this);
            }
        });



        // Continue always builds a fresh timer from timeRemaining, so the same button serves both
        // the first start and resuming after any pause.
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });


        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pause announcement is spoken only when "voz" is on. The flag is set either
                // way, and the timer stops at its next tick.
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        onNewIntent(getIntent());



    }



    /**
     * Clears both flags first, because onTick checks them on every tick and would cancel the new
     * timer at once if either were left true. Example: stopped at 7300 ms, the new timer runs for
     * 7300 ms and starts out showing "7" with progress 73.
     */
    private void start() {
        // Initialize variables

        isPaused = false;
        isCanceled = false;

        long duration = timeRemaining;
        // Ticks every 100 ms, the same divisor used for progress, so each tick moves the bar by
        // about one unit.
        long interval = 100;



        // Initialize a new CountDownTimer instance
        if (timer != null) {
            // Cancelling the old timer stops a second timer from ticking into the same views and
            // firing onFinish as well.
            timer.cancel();
        }
        timer = new CountDownTimer(duration,interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Execute when count down is running
                if(!isPaused && !isCanceled){
                    // Display the remaining time in seconds in the TextView

                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Clears the start prompt once counting is under way.
                    textView2.setText("");

                    // Calculate progress
                    // One unit equals 100 ms, so the full 10000 ms lead-in maps to 100 and 4500 ms
                    // maps to 45. The seconds text above truncates, so 9950 ms shows "9" and the
                    // last second shows "0".
                    int progress = (int) (millisUntilFinished / 100);

                    // Set current progress to progress bar
                    progressBar.setProgress(progress);
                    // Saved only while running, so after a pause the value is the last time
                    // actually shown.
                    timeRemaining = millisUntilFinished;
                }else {
                    // If paused or canceled, cancel the timer
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // A flag set after the final tick is never seen by onTick, so onFinish checks
                // again. Without this check, a pause or back press near zero would still whistle,
                // speak and open the routine. The whistle plays only when "pito" is on.
                if (isPaused || isCanceled) return;
                // Execute after count down finished

                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(WaEnt02.this.getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces the first row's name, ejercicio01, when speech is on.
                    ttsManager.initQueue(WaEnt02.ejercicio01);
                }

                progressBar.setProgress(0);

                // No extras are put on this intent; the routine data stays in this class's public
                // static fields.
                Intent intent = new Intent(WaEnt02.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animations make the switch instant. finishAffinity then finishes this
                // activity together with those below it in the task that share its affinity, so
                // back does not return to the lead-in.
                overridePendingTransition(0,0);
                finishAffinity();
            }

        }.start();

        // Queued after the timer starts, so it is announced on every start, including each resume.
        if (sharedPref.getBoolean("voz",true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }



    /**
     * Runs whenever the activity is covered, including when a row or the settings screen is
     * opened; in those cases the handlers have already set a flag, so nothing is marked for
     * resuming.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = timer != null && !isPaused && !isCanceled;
        // Example: hidden with 6200 ms left and neither flag set, resumeCountdown becomes true and
        // isPaused stops the timer at its next tick. If a row handler had set the flags first,
        // resumeCountdown stays false.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate finds resumeCountdown false, so the countdown never
        // starts without a press of continue. A restart here speaks the start announcement again
        // and continues from timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * This does not call super. It cancels the countdown, finishes this screen and explicitly
     * reopens WarmUpAct.
     */
    @Override
    public void onBackPressed() {
        // Stops the timer on its next tick and makes onFinish return early, so the routine cannot
        // open after the user leaves.
        isCanceled = true;

        finish();
        startActivity(new Intent(this,WarmUpAct.class));
    }




    /**
     * Built and shown entirely in its constructor, so new DialogInfo(context) is the whole use. It
     * reads the outer class's static routine fields.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, which Android enforces.
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout's own shape show
            // through.
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The dialog spans the full width at content height, sits at the bottom, and enters
            // and exits with DialogAnimation.
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // The title, description and coach are resource ids; the two times are the strings set
            // in onCreate.
            textRutina.setText(textTitulo);

            TextView textDescripcion = dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimeR = dialog.findViewById(R.id.textTimeRest);
            textTimeR.setText(timePause);

            TextView textSobrePlan = dialog.findViewById(R.id.textCoach);
            textSobrePlan.setText(textCoach);


            // OK only dismisses the dialog; the countdown stays paused.
            final Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();

        }
    }




}
