/*
 * Shows one fixed stretching routine of fifteen exercises, each with a name, a description, a
 * looping GIF from the app assets and a video reference, plus a ten-second countdown before the
 * routine begins. onCreate fills public static fields with the routine's resources and texts,
 * binds them into the list rows, and links each row to DetailActCls. The Start button calls
 * start(), which runs a CountDownTimer from timeRemaining. The pause, detail, settings, info and
 * back actions stop it by setting isPaused or isCanceled, which the timer checks on every tick.
 * When the countdown ends without being stopped, it opens ActivityFrags and closes this task's
 * activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.exercises.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.PainAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class PainEnt04 extends AppCompatActivity {

    /**
     * Resource ids for the header image and for the title, description and coach strings. They are
     * static and are assigned again on each onCreate, so DialogInfo and any other reader see the
     * values from the most recent creation.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Fifteen parallel slots, one line per exercise: display name, description text, asset file
     * name of the GIF, and the value taken from Videos. The same slot number picks the row views
     * textNN, gifNN, secsNN and layoutEjerNN, and the extras sent to DetailActCls.
     */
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
     * Exercise and rest lengths are kept as text because they are only shown in TextViews; the
     * countdown does not read them.
     */
    public static String timeSerie, timePause;

    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Both flags make a running timer cancel itself on its next tick and make onFinish return
     * early. isPaused is set by the pause, settings and info buttons and by onPause, isCanceled is
     * set by the exercise rows and onBackPressed, and start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the pre-start countdown, starting at 10000 (ten seconds). Each tick
     * overwrites it, so after a pause start() continues from the last value rather than from ten
     * seconds; a pause at 6300 ms restarts the timer with 6300.
     */
    private long timeRemaining = 10000;
    /**
     * Only one timer is held. start() cancels this one before replacing it, so two countdowns do
     * not update the same views at once.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was actually running, and used once by onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Default shared preferences, read for the "voz" flag that gates speech and the "pito" flag
     * that gates the whistle; both count as true when not stored.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //INTERNO
        imagenFondo = R.drawable.est_pain_04;
        // The title, description and coach ids are kept in static fields so the info dialog can
        // show the same texts later.
        textTitulo = R.string.est_pain_04;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_reliefPain;

        //IMAGEN FONDO
        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);

        //NOMBRE RUTINA/ENT
        TextView textNombreRut = findViewById(R.id.titulo);
        textNombreRut.setText(textTitulo);

        //DESC RUTINA/ENT
        TextView textDescRut = findViewById(R.id.desc);
        textDescRut.setText(textDesc);

        //TIEMPOS EJERCICIO...
        timeSerie = "30";
        // Every row shows this same timeSerie value, because all fifteen exercises share one
        // length.
        timePause = "15";

        // Each slot gets its name and description from string resources, its GIF as an asset file
        // name opened later through getAssets(), and its video value from Videos. The slot order
        // here is the order of the rows on screen. Through ejercicio01, it also decides which name
        // is spoken when the countdown ends.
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

        ejercicio07 = getResources().getString(R.string.est_02);
        desc07 = getResources().getString(R.string.Desc_est_02);
        gif07 = "est_02.gif";
        video07 = Videos.est_02;

        ejercicio08 = getResources().getString(R.string.est_53);
        desc08 = getResources().getString(R.string.Desc_est_53);
        gif08 = "est_53.gif";
        video08 = Videos.est_53;

        ejercicio09 = getResources().getString(R.string.est_54);
        desc09 = getResources().getString(R.string.Desc_est_54);
        gif09 = "est_54.gif";
        video09 = Videos.est_54;

        ejercicio10 = getResources().getString(R.string.est_65);
        desc10 = getResources().getString(R.string.Desc_est_65);
        gif10 = "est_65.gif";
        video10 = Videos.est_65;

        ejercicio11 = getResources().getString(R.string.est_66);
        desc11 = getResources().getString(R.string.Desc_est_66);
        gif11 = "est_66.gif";
        video11 = Videos.est_66;

        ejercicio12 = getResources().getString(R.string.est_52);
        desc12 = getResources().getString(R.string.Desc_est_52);
        gif12 = "est_52.gif";
        video12 = Videos.est_52;

        ejercicio13 = getResources().getString(R.string.est_24);
        desc13 = getResources().getString(R.string.Desc_est_24);
        gif13 = "est_24.gif";
        video13 = Videos.est_24;

        ejercicio14 = getResources().getString(R.string.est_25);
        desc14 = getResources().getString(R.string.Desc_est_25);
        gif14 = "est_25.gif";
        video14 = Videos.est_25;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        //NOMBRE Y NUMERO EJERCICIOS / RUTINA
        TextView text01 = findViewById(R.id.text01);
        // Each row's title view gets the slot with the same number. If a layout lacked one of
        // these ids, findViewById would return null and setText would throw.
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

        //GIF X EJERCICIO
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Reads the whole GIF asset into memory with IOUtils, hands the bytes to the view and
        // starts its animation. If opening or reading the asset throws IOException, the catch
        // leaves that row without an image and the rest of the screen still loads. The same
        // pattern repeats for all fifteen rows.
        try {
            gifImageView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            gifImageView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            gifImageView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            gifImageView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            gifImageView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            gifImageView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            gifImageView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            gifImageView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            gifImageView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException e) {
        }

        //TIEMPO X EJERCICIO
        TextView tiempo01 = findViewById(R.id.secs01);
        // All fifteen duration labels show timeSerie, so changing that one assignment changes
        // every row.
        tiempo01.setText(timeSerie);

        TextView tiempo02 = findViewById(R.id.secs02);
        tiempo02.setText(timeSerie);

        TextView tiempo03 = findViewById(R.id.secs03);
        tiempo03.setText(timeSerie);

        TextView tiempo04 = findViewById(R.id.secs04);
        tiempo04.setText(timeSerie);

        TextView tiempo05 = findViewById(R.id.secs05);
        tiempo05.setText(timeSerie);

        TextView tiempo06 = findViewById(R.id.secs06);
        tiempo06.setText(timeSerie);

        TextView tiempo07 = findViewById(R.id.secs07);
        tiempo07.setText(timeSerie);

        TextView tiempo08 = findViewById(R.id.secs08);
        tiempo08.setText(timeSerie);

        TextView tiempo09 = findViewById(R.id.secs09);
        tiempo09.setText(timeSerie);

        TextView tiempo10 = findViewById(R.id.secs10);
        tiempo10.setText(timeSerie);

        TextView tiempo11 = findViewById(R.id.secs11);
        tiempo11.setText(timeSerie);

        TextView tiempo12 = findViewById(R.id.secs12);
        tiempo12.setText(timeSerie);

        TextView tiempo13 = findViewById(R.id.secs13);
        tiempo13.setText(timeSerie);

        TextView tiempo14 = findViewById(R.id.secs14);
        tiempo14.setText(timeSerie);

        TextView tiempo15 = findViewById(R.id.secs15);
        tiempo15.setText(timeSerie);

        //BOTONES AL EJERCICIO
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        // The whole row is the click target for that exercise's detail screen.
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        layout01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting both flags stops the countdown on its next tick. Because isPaused is
                // already true when onPause runs, resumeCountdown stays false and the countdown
                // does not restart on return. The user has to press Start again, and it continues
                // from timeRemaining.
                isPaused = true;
                isCanceled=true;
                // The four extras carry this row's slot under the keys "titulo", "desc", "gif" and
                // "video". Each row listener below differs from this one only in its slot number.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }

        });

        layout02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }

        });

        layout03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }

        });

        layout04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }

        });

        layout05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }

        });
        layout06.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }

        });
        layout07.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }

        });
        layout08.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }

        });
        layout09.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }

        });
        layout10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }

        });
        layout11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }

        });
        layout12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }

        });
        layout13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }

        });
        layout14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }

        });
        layout15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }

        });

        //PROGRESSBAR
        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, which mirrors the direction in which the bar fills.
        progressBar.setRotation(180);

        // timer shows the remaining whole seconds; timer2 holds the start label until the first
        // tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        textView2.setText(R.string.start);

        //INIT VOZ
        ttsManager = new TTSManager();
        // The speech manager is set up here, before any button or timer callback can call
        // initQueue on it.
        ttsManager.init(this);


        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also cancels the countdown and returns
                // to PainAct.
                PainEnt04.this.onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(PainEnt04.this);
            }
        });


        ImageView buttonEditar =  findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here. That still stops the countdown on its next tick and
                // keeps onPause from scheduling a restart, so Start must be pressed again on
                // return.
                isPaused = true;
                Intent settingsActivity = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsActivity);
            }
        });

        // Assigned after the listeners are registered but before any of them can run, because
        // clicks, and the timer callbacks that follow them, only arrive after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before the dialog appears. Dismissing the dialog does not
                // restart it.
                isPaused = true;

                // The DialogInfo constructor builds and shows the dialog, so nothing more is done
                // with the object.
                PainEnt04.DialogInfo dialogInfo = new PainEnt04.DialogInfo(PainEnt04.this);
            }
        });
        //START BUTTON
        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start also resumes after any pause, because start() keeps timeRemaining.
                start();
            }
        });

        ImageView buttonStop = findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause notice is queued before the flag is set. The timer then cancels
                // itself at its next 100 ms tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override, so the
        // inherited handling runs once at creation.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, replaces any existing timer with a new one running from
     * timeRemaining, and then queues the spoken start prompt. Calling it twice in a row restarts
     * from the same remaining time instead of stacking timers.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms. Starting from 10000 ms this gives about 100 ticks, and each value
        // below is worked out from millisUntilFinished on every tick.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The flags are read on every tick. That is how the buttons stop a running timer
                // without holding a reference to it.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows 9 and the display reads 0
                    // during the last second.
                    textView.setText(String.valueOf(millisUntilFinished/1000 ));
                    // Clears the start label once the count is showing.
                    textView2.setText("");

                    // Tenths of a second left: 10000 ms gives 100 and 4500 ms gives 45, so the bar
                    // moves in step with the text.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Storing the last value lets a later start() continue from here after a
                    // pause.
                    PainEnt04.this.timeRemaining = millisUntilFinished;

                } else {

                    // Stops this timer from inside its own callback once a flag is set;
                    // timeRemaining keeps the value from the previous tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // onFinish checks the same flags, so even if it is reached after a pause or back
                // press it returns without opening the routine.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name, since the routine begins with slot 01.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                // Opens the routine with no transition animation. finishAffinity then closes this
                // activity and those below it in the task that share its affinity, so Back from
                // the routine does not lead here.
                Intent intent = new Intent(PainEnt04.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The spoken start prompt is queued each time start() runs, including a restart from
        // onResume.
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
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start(), so a later resume without a new pause does not
        // restart the timer again. start() also clears the isPaused that onPause had set.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {

        // Marking the cancel first makes the running timer stop on its next tick and makes
        // onFinish return, so the routine is not opened after leaving.
        isCanceled = true;
        finish();
        // Back leads to PainAct by starting it explicitly after finish().
        startActivity(new Intent(PainEnt04.this, PainAct.class));
    }


    /**
     * Dialog that lists the routine's title, description, exercise and rest times and coach text.
     * It is an inner class, so it reads the activity's static fields directly, and its constructor
     * both builds and shows the dialog.
     */
    public class  DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // Dialog requires the no-title feature to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own background show without
            // the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width with a height fitted to the content. With the bottom gravity set
            // below, the dialog sits along the lower edge of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Uses the DialogAnimation style for the window's enter and exit animations.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textNomRut = dialog.findViewById(R.id.textRutina);
            textNomRut.setText(textTitulo);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The qualified name is needed because the local TextView textDesc hides the static
            // field of the same name.
            textDesc.setText(PainEnt04.textDesc);

            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            // Shows the exercise and rest lengths as the plain strings set in onCreate.
            textTime.setText(timeSerie);

            TextView textTimeR = dialog.findViewById(R.id.textTimeRest);
            textTimeR.setText(timePause);

            TextView textCoa = dialog.findViewById(R.id.textCoach);
            textCoa.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog. The countdown stays stopped because the info
                    // button has already paused it.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

}
