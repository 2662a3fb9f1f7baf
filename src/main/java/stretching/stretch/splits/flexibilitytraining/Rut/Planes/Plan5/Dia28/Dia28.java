/*
 * Builds the screen for day 28 of a stretching plan. onCreate fills public static fields with
 * fifteen exercise names, descriptions, GIF asset names and video values, shows them in the
 * layout, and links each exercise row to a detail screen. A countdown, started by the continue
 * button, runs from timeRemaining in 100 ms ticks and redraws a number and a progress bar. When it
 * ends, it plays a whistle and speech as the saved preferences allow, opens ActivityFrags and
 * closes this task's activities. The flags isPaused and isCanceled are shared by the listeners,
 * the timer callbacks and the lifecycle methods, and setting either one stops a running countdown
 * at its next tick; onPause and onResume use resumeCountdown to halt it while hidden and restart
 * it from the last recorded time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia28 extends AppCompatActivity {

    /**
     * These are public static, so the values belong to the class rather than to this screen
     * instance and can be read from any class once onCreate has set them. Each numbered group 01
     * to 15 describes one exercise: ejercicioNN is the shown name, descNN its description, gifNN
     * an asset file name and videoNN a value taken from Videos.
     */
    public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, timeSerie, timePause, desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13,
            gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * These hold resource ids, not text. onCreate sets them from R.string and R.drawable, and they
     * are passed to setText or setImageResource, both here and in DialogInfo.
     */
    public static int textDia, textRutina, imagenFondo, textDesc, textPlanes, textCoach;
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left on each tick, while textView2 shows the start prompt
     * until the first tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; speech is queued through initQueue only when the "voz"
     * preference is true.
     */
    private TTSManager ttsManager = null;

    /**
     * Assigned in onCreate, so start(), the timer callbacks and the pause button can read the
     * "voz" and "pito" switches, both of which default to true when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * Set by the pause, info, edit and exercise-row buttons and by onPause, and cleared only by
     * start(). While it is true, the next onTick cancels the timer and onFinish returns at once.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and onBackPressed, and cleared only by start(). It affects the
     * timer the same way as isPaused, and onPause treats either flag as a countdown that must not
     * be resumed.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left in the countdown: 10000 at first, then overwritten by each tick that is
     * not paused, so start() after a pause builds a new timer from where the old one stopped. For
     * example, pausing with 6300 ms left makes the next start() run a fresh 6300 ms timer.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); after that it holds the newest timer, which onPause checks to
     * tell whether a countdown was ever begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was running undisturbed. onResume clears it before
     * restarting, so a later resume does not restart the timer a second time.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Locking to portrait means turning the device does not recreate the activity, which would
        // reset the countdown fields to their defaults.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These day-specific values are written to static fields first because the views below and
        // DialogInfo read them from there.
        nDia = "28";
        textDia = R.string.dia28;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        /** COLOCAR IMAGEN DE FONDO **/
        ImageView image;
        image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo, desc;
        titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView ndia = findViewById(R.id.textDia);
        ndia.setText(nDia);

        /** INFORMACION DEL DIA **/
        timeSerie = "20";
        // Both values are shown as text only, on each row and in DialogInfo; the countdown length
        // comes from timeRemaining, not from these.
        timePause = "15";

        // EJERCICIO 1
        ejercicio01 = getResources().getString(R.string.est_74);
        // Each exercise block pairs two string resources with an asset file name and a Videos
        // value. The asset name must match a file in assets exactly, because the GIF loading below
        // opens it by this string.
        desc01 = getResources().getString(R.string.Desc_est_74);
        gif01 = "est_74.gif";
        video01 = Videos.est_74;

        // EJERCICIO 2
        ejercicio02 = getResources().getString(R.string.est_73);
        desc02 = getResources().getString(R.string.Desc_est_73);
        gif02 = "est_73.gif";
        video02 = Videos.est_73;

        // EJERCICIO 3
        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = "est_72.gif";
        video03 = Videos.est_72;

        // EJERCICIO 4
        ejercicio04 = getResources().getString(R.string.est_71);
        desc04 = getResources().getString(R.string.Desc_est_71);
        gif04 = "est_71.gif";
        video04 = Videos.est_71;

        // EJERCICIO 5
        ejercicio05 = getResources().getString(R.string.est_70);
        desc05 = getResources().getString(R.string.Desc_est_70);
        gif05 = "est_70.gif";
        video05 = Videos.est_70;

        // EJERCICIO 6
        ejercicio06 = getResources().getString(R.string.est_63);
        desc06 = getResources().getString(R.string.Desc_est_63);
        gif06 = "est_63.gif";
        video06 = Videos.est_63;

        // EJERCICIO 7
        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = "est_46.gif";
        video07 = Videos.est_46;

        // EJERCICIO 8
        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = "est_45.gif";
        video08 = Videos.est_45;

        // EJERCICIO 9
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = "est_32.gif";
        video09 = Videos.est_32;

        // EJERCICIO 10
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;

        // EJERCICIO 11
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = "est_27.gif";
        video11 = Videos.est_27;

        // EJERCICIO 12
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        // EJERCICIO 13
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;

        // EJERCICIO 14
        ejercicio14 = getResources().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 = "est_19.gif";
        video14 = Videos.est_19;

        // EJERCICIO 15
        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = "est_06.gif";
        video15 = Videos.est_06;

        /** NOMBRES EJERCICIOS **/
        TextView text01, text02, text03, text04, text05, text06, text07, text08, text09, text10, text11, text12, text13, text14, text15;

        // Row n shows ejercicio n. The ids text01 to text15 must all exist in
        // activity_clase_est_planes, or findViewById returns null and setText throws.
        text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        /** GIF **/
        GifImageView gifImageView1, gifImageView2, gifImageView3, gifImageView4, gifImageView5, gifImageView6, gifImageView7, gifImageView8, gifImageView9, gifImageView10, gifImageView11, gifImageView12, gifImageView13, gifImageView14, gifImageView15;

        // Each GIF is read whole from assets into a byte array, handed to the view, and then
        // animated. An IOException, such as a missing asset, is caught and ignored, so that view
        // gets no GIF while the rest of onCreate carries on.
        gifImageView1 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView1.setBytes(bytes);
            gifImageView1.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView2 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView2.setBytes(bytes);
            gifImageView2.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView3 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView3.setBytes(bytes);
            gifImageView3.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView4 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView4.setBytes(bytes);
            gifImageView4.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView5 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView5.setBytes(bytes);
            gifImageView5.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView6 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView6.setBytes(bytes);
            gifImageView6.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView7 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView7.setBytes(bytes);
            gifImageView7.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView8 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView8.setBytes(bytes);
            gifImageView8.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView9 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView9.setBytes(bytes);
            gifImageView9.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ex) {
        }

        /** TXT TIEMPOS **/
        TextView txtSecs1, txtSecs2, txtSecs3, txtSecs4, txtSecs5, txtSecs6, txtSecs7, txtSecs8, txtSecs9, txtSecs10, txtSecs11, txtSecs12, txtSecs13, txtSecs14, txtSecs15;

        // Every row shows the same timeSerie value, "20".
        txtSecs1 = findViewById(R.id.secs01);
        txtSecs1.setText(timeSerie);
        txtSecs2 = findViewById(R.id.secs02);
        txtSecs2.setText(timeSerie);
        txtSecs3 = findViewById(R.id.secs03);
        txtSecs3.setText(timeSerie);
        txtSecs4 = findViewById(R.id.secs04);
        txtSecs4.setText(timeSerie);
        txtSecs5 = findViewById(R.id.secs05);
        txtSecs5.setText(timeSerie);
        txtSecs6 = findViewById(R.id.secs06);
        txtSecs6.setText(timeSerie);
        txtSecs7 = findViewById(R.id.secs07);
        txtSecs7.setText(timeSerie);
        txtSecs8 = findViewById(R.id.secs08);
        txtSecs8.setText(timeSerie);
        txtSecs9 = findViewById(R.id.secs09);
        txtSecs9.setText(timeSerie);
        txtSecs10 = findViewById(R.id.secs10);
        txtSecs10.setText(timeSerie);
        txtSecs11 = findViewById(R.id.secs11);
        txtSecs11.setText(timeSerie);
        txtSecs12 = findViewById(R.id.secs12);
        txtSecs12.setText(timeSerie);
        txtSecs13 = findViewById(R.id.secs13);
        txtSecs13.setText(timeSerie);
        txtSecs14 = findViewById(R.id.secs14);
        txtSecs14.setText(timeSerie);
        txtSecs15 = findViewById(R.id.secs15);
        txtSecs15.setText(timeSerie);

        /** LISTENERS **/
        LinearLayout layoutEjercicio1, layoutEjercicio2, layoutEjercicio3, layoutEjercicio4, layoutEjercicio5, layoutEjercicio6, layoutEjercicio7, layoutEjercicio8,
                layoutEjercicio9, layoutEjercicio10, layoutEjercicio11, layoutEjercicio12, layoutEjercicio13, layoutEjercicio14, layoutEjercicio15;

        // The rows are looked up here and given listeners below, all following the same pattern.
        layoutEjercicio1 = findViewById(R.id.layoutEjer01);
        layoutEjercicio2 = findViewById(R.id.layoutEjer02);
        layoutEjercicio3 = findViewById(R.id.layoutEjer03);
        layoutEjercicio4 = findViewById(R.id.layoutEjer04);
        layoutEjercicio5 = findViewById(R.id.layoutEjer05);
        layoutEjercicio6 = findViewById(R.id.layoutEjer06);
        layoutEjercicio7 = findViewById(R.id.layoutEjer07);
        layoutEjercicio8 = findViewById(R.id.layoutEjer08);
        layoutEjercicio9 = findViewById(R.id.layoutEjer09);
        layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        layoutEjercicio1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before the detail screen opens. A running countdown then
                // cancels at its next tick and onFinish will not open the routine. onPause sees
                // the flags and leaves resumeCountdown false, so the countdown stays stopped on
                // return until the continue button is pressed.
                isPaused = true;
                isCanceled = true;

                // The detail screen receives the exercise through four extras: "titulo", "desc",
                // "gif" and "video". The other fourteen rows send the same keys with their own
                // numbered values.
                Intent in = new Intent(getApplicationContext(), DetailActCls.class);
                in.putExtra("titulo", ejercicio01);
                in.putExtra("desc", desc01);
                in.putExtra("gif", gif01);
                in.putExtra("video", video01);
                startActivity(in);
            }
        });

        layoutEjercicio2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in2 = new Intent(getApplicationContext(), DetailActCls.class);
                in2.putExtra("titulo", ejercicio02);
                in2.putExtra("desc", desc02);
                in2.putExtra("gif", gif02);
                in2.putExtra("video", video02);
                startActivity(in2);

            }
        });

        layoutEjercicio3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in3 = new Intent(getApplicationContext(), DetailActCls.class);
                in3.putExtra("titulo", ejercicio03);
                in3.putExtra("desc", desc03);
                in3.putExtra("gif", gif03);
                in3.putExtra("video", video03);
                startActivity(in3);
            }
        });

        layoutEjercicio4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in4 = new Intent(getApplicationContext(), DetailActCls.class);
                in4.putExtra("titulo", ejercicio04);
                in4.putExtra("desc", desc04);
                in4.putExtra("gif", gif04);
                in4.putExtra("video", video04);
                startActivity(in4);
            }
        });

        layoutEjercicio5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in5 = new Intent(getApplicationContext(), DetailActCls.class);
                in5.putExtra("titulo", ejercicio05);
                in5.putExtra("desc", desc05);
                in5.putExtra("gif", gif05);
                in5.putExtra("video", video05);
                startActivity(in5);
            }
        });

        layoutEjercicio6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in6 = new Intent(getApplicationContext(), DetailActCls.class);
                in6.putExtra("titulo", ejercicio06);
                in6.putExtra("desc", desc06);
                in6.putExtra("gif", gif06);
                in6.putExtra("video", video06);
                startActivity(in6);
            }
        });

        layoutEjercicio7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in7 = new Intent(getApplicationContext(), DetailActCls.class);
                in7.putExtra("titulo", ejercicio07);
                in7.putExtra("desc", desc07);
                in7.putExtra("gif", gif07);
                in7.putExtra("video", video07);
                startActivity(in7);
            }
        });

        layoutEjercicio8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in8 = new Intent(getApplicationContext(), DetailActCls.class);
                in8.putExtra("titulo", ejercicio08);
                in8.putExtra("desc", desc08);
                in8.putExtra("gif", gif08);
                in8.putExtra("video", video08);
                startActivity(in8);
            }
        });

        layoutEjercicio9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in9 = new Intent(getApplicationContext(), DetailActCls.class);
                in9.putExtra("titulo", ejercicio09);
                in9.putExtra("desc", desc09);
                in9.putExtra("gif", gif09);
                in9.putExtra("video", video09);
                startActivity(in9);
            }
        });

        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in10 = new Intent(getApplicationContext(), DetailActCls.class);
                in10.putExtra("titulo", ejercicio10);
                in10.putExtra("desc", desc10);
                in10.putExtra("gif", gif10);
                in10.putExtra("video", video10);
                startActivity(in10);
            }
        });

        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in11 = new Intent(getApplicationContext(), DetailActCls.class);
                in11.putExtra("titulo", ejercicio11);
                in11.putExtra("desc", desc11);
                in11.putExtra("gif", gif11);
                in11.putExtra("video", video11);
                startActivity(in11);
            }
        });

        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in12 = new Intent(getApplicationContext(), DetailActCls.class);
                in12.putExtra("titulo", ejercicio12);
                in12.putExtra("desc", desc12);
                in12.putExtra("gif", gif12);
                in12.putExtra("video", video12);
                startActivity(in12);
            }
        });

        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in13 = new Intent(getApplicationContext(), DetailActCls.class);
                in13.putExtra("titulo", ejercicio13);
                in13.putExtra("desc", desc13);
                in13.putExtra("gif", gif13);
                in13.putExtra("video", video13);
                startActivity(in13);
            }
        });

        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in14 = new Intent(getApplicationContext(), DetailActCls.class);
                in14.putExtra("titulo", ejercicio14);
                in14.putExtra("desc", desc14);
                in14.putExtra("gif", gif14);
                in14.putExtra("video", video14);
                startActivity(in14);
            }
        });

        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent in15 = new Intent(getApplicationContext(), DetailActCls.class);
                in15.putExtra("titulo", ejercicio15);
                in15.putExtra("desc", desc15);
                in15.putExtra("gif", gif15);
                in15.putExtra("video", video15);
                startActivity(in15);
            }
        });


        /** CODIGO CRONOMETRO **/
        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn upside down and mirrored. Each tick sets it
        // to the number of tenths of a second left.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start text until the first tick clears it.
        textView2.setText(R.string.start);

        // init receives this activity as its context before any speech is queued.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView closeButt = findViewById(R.id.buttonClose);
        closeButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing follows the same path as the back key, which cancels the countdown and
                // returns to Plan5Est.
                onBackPressed();
            }
        });

        ImageView closeMenu = findViewById(R.id.buttonMenu);
        closeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu is created for its side effects; the reference is not kept.
                new DialogMenu(Dia28.this);
            }
        });

        ImageView closeEditar = findViewById(R.id.buttonEditar);
        closeEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here, so a running countdown stops at its next tick and
                // onPause does not schedule a resume. The user restarts it with the continue
                // button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Fetched here before the buttons below are wired; their listeners only read it when
        // tapped.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The inner DialogInfo shows itself from its constructor, so creating it is
                // enough.
                new DialogInfo(Dia28.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining and clears both flags. Pressing
                // it while the timer runs restarts from the time recorded at the last tick.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken notice is queued before the flag is set. The timer notices the pause
                // only at its next tick, up to 100 ms later, and keeps the timeRemaining recorded
                // before that for the next start().
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // onNewIntent is not overridden in this class, so the launching intent goes to the
        // inherited handler.
        onNewIntent(getIntent());
    }



    /**
     * Starts or resumes the countdown. The flags are cleared first, otherwise the new timer would
     * cancel itself at its first tick. cancel() is called on any earlier timer before the field is
     * replaced, so the old timer does not go on updating the same views.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks are requested every 100 ms, and the length is timeRemaining, which is 10000 ms on
        // a fresh screen.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(final long millisUntilFinished) {

                // Apart from start(), cancelling from inside onTick is the only way the timer stops
                // early.
                if (isPaused || isCanceled) {

                    // timeRemaining is not updated on this branch, so it keeps the value from the
                    // last tick before the pause.
                    cancel();

                } else {

                    // Integer division rounds the seconds down: 9950 ms shows "9", and the last
                    // second, below 1000 ms, shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    textView2.setText("");

                    // One progress unit stands for 100 ms: 10000 ms left gives 100, and 4500 ms
                    // gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause or a back press does nothing, so the
                // routine opens only after an undisturbed countdown.
                if (isPaused || isCanceled) return;

                // "pito" defaults to true, so the whistle plays unless that preference has been
                // turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name, ejercicio01, because the routine opens
                    // next.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // ActivityFrags starts with no transition animation. finishAffinity then finishes
                // this activity and the activities below it in the task that share its affinity,
                // so going back does not return to this list.
                Intent intentFliper = new Intent(Dia28.this, ActivityFrags.class);
                startActivity(intentFliper);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Queued after the timer starts, on every run of start(), including restarts from onResume
        // and from the continue button.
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
        // Setting isPaused makes the next tick cancel the timer. resumeCountdown records that the
        // stop came from leaving the screen rather than from the user.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts from timeRemaining, the last value recorded before onPause; for example, a
        // screen hidden with 6.3 s left resumes with 6300 ms. start() also speaks the start prompt
        // again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed(){
        // isCanceled makes any running timer cancel itself at its next tick and stops onFinish
        // from opening the routine after this screen is gone. super.onBackPressed is not called:
        // this activity finishes and Plan5Est is started in its place.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia28.this, Plan5Est.class));
    }


    /**
     * The constructor does all the work: it builds a full-width dialog at the bottom of the
     * screen, fills it from the static day fields and shows it. Callers keep no reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context c){
            final Dialog dialog = new Dialog(c);
            // The title feature is requested before setContentView, because Android requires
            // window features to be requested before the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Replaces the default dialog background with a transparent one, so only the layout's
            // own drawing is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The width matches the screen and the height follows the content. With the BOTTOM
            // gravity below, the dialog sits along the bottom edge and enters with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView ndia = dialog.findViewById(R.id.textDia);
            ndia.setText(nDia);
            TextView nplanes = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids passed to
            // setText(int), while nDia, timeSerie and timePause are strings.
            nplanes.setText(textPlanes);
            TextView nrutina = dialog.findViewById(R.id.textRutina);
            nrutina.setText(textRutina);
            TextView ndesc = dialog.findViewById(R.id.textDesc);
            ndesc.setText(textDesc);
            TextView timeTrab = dialog.findViewById(R.id.textTimeEx);
            timeTrab.setText(timeSerie);
            TextView timeDesc = dialog.findViewById(R.id.textTimeRest);
            timeDesc.setText(timePause);
            TextView ntxtcoach = dialog.findViewById(R.id.textCoach);
            ntxtcoach.setText(textCoach);

            Button close = dialog.findViewById(R.id.buttonOk);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only dismisses the dialog. The countdown stays paused because the info
                    // button set isPaused, and the user resumes it with the continue button.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


}
