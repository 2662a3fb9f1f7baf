/*
 * Android activity that shows one day of a stretching plan as fifteen exercise rows and runs a
 * ten-second countdown before the routine begins. onCreate first writes each exercise's name,
 * description, GIF asset name and video into public static fields. It then binds them to the rows:
 * it loads each GIF from assets and gives each row a tap that opens a detail screen. The continue
 * button calls start(), whose timer polls the isPaused and isCanceled flags on every tick. Row
 * taps, pause, settings, info, back and onPause all stop it by setting those flags. When the
 * countdown ends uninterrupted, it may whistle and speak, depending on preferences, then opens
 * ActivityFrags and finishes this task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia12 extends AppCompatActivity {


    /**
     * Slot numbers 01 to 15 match the row ids text01, gif01, layoutEjer01 and so on. The fields
     * are static, so they keep the values from the last onCreate even after this instance is gone.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * These hold resource ids, not text. setText and setImageResource resolve them, here and in
     * DialogInfo.
     */
    public static int imagenFondo, textCoach, textDesc, textPlanes, textRutina, textDia;
    /**
     * timeSerie and timePause are only displayed: timeSerie in every seconds label and the info
     * dialog, timePause only in the info dialog. The countdown length comes from timeRemaining
     * instead.
     */
    public static String nDia, timeSerie, timePause;

    /**
     * Assigned in onCreate and read later by the pause button and the timer callbacks. The "voz"
     * and "pito" keys both default to true when unset.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Polled by onTick. Any handler that sets it stops a running countdown within one 100 ms tick,
     * without touching the timer object.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back. It differs from isPaused only in intent: both stop the timer the
     * same way, and start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, starting at 10000 (10 s). onTick overwrites it each tick and start()
     * counts from it. Pausing and then pressing continue therefore resumes near where it stopped
     * instead of restarting at 10 s.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when it interrupts a running countdown; onResume consumes it.
     */
    private boolean resumeCountdown = false;
    private ProgressBar progressBar;
    private TextView textView, textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before inflating, so the layout is built once in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //DatosClase
        nDia = "12";
        // Day label and text resource ids reused by the header views below and by DialogInfo.
        textDia = R.string.dia12;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;


        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        //DatosEjer
        timeSerie = "30";
        // Rest seconds, shown only in the info dialog.
        timePause = "15";

        // ejer 01
        ejercicio01 = getResources().getString(R.string.z02);
        // Each slot is filled the same way: a localized name, a localized description, a GIF file
        // name and a Videos entry. The four exercises z02, z03, z04 and z40 repeat in that order,
        // so slots 05, 09 and 13 equal slot 01, and slot 15 ends on z04.
        desc01 = getResources().getString(R.string.Desc_z02);
        // This must match a file name in the app's assets folder exactly. It is opened below with
        // getAssets().open and is also passed to the detail screen as the "gif" extra.
        gif01 = "z02.gif";
        video01 = Videos.z02;

        // ejer 02
        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = "z03.gif";
        video02 = Videos.z03;

        // ejer 03
        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = "z04.gif";
        video03 = Videos.z04;

        // ejer 04
        ejercicio04 = getResources().getString(R.string.z40);
        desc04 = getResources().getString(R.string.Desc_z40);
        gif04 = "z40.gif";
        video04 = Videos.z40;


        // ejer 05
        ejercicio05 = getResources().getString(R.string.z02);
        desc05 = getResources().getString(R.string.Desc_z02);
        gif05 = "z02.gif";
        video05 = Videos.z02;

        // ejer 06
        ejercicio06 = getResources().getString(R.string.z03);
        desc06 = getResources().getString(R.string.Desc_z03);
        gif06 = "z03.gif";
        video06 = Videos.z03;

        // ejer 07
        ejercicio07 = getResources().getString(R.string.z04);
        desc07 = getResources().getString(R.string.Desc_z04);
        gif07 = "z04.gif";
        video07 = Videos.z04;

        // ejer 08
        ejercicio08 = getResources().getString(R.string.z40);
        desc08 = getResources().getString(R.string.Desc_z40);
        gif08 = "z40.gif";
        video08 = Videos.z40;


        // ejer 09
        ejercicio09 = getResources().getString(R.string.z02);
        desc09 = getResources().getString(R.string.Desc_z02);
        gif09 = "z02.gif";
        video09 = Videos.z02;

        // ejer 10
        ejercicio10 = getResources().getString(R.string.z03);
        desc10 = getResources().getString(R.string.Desc_z03);
        gif10 = "z03.gif";
        video10 = Videos.z03;

        // ejer 11
        ejercicio11 = getResources().getString(R.string.z04);
        desc11 = getResources().getString(R.string.Desc_z04);
        gif11 = "z04.gif";
        video11 = Videos.z04;

        // ejer 12
        ejercicio12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = "z40.gif";
        video12 = Videos.z40;


        // ejer 13
        ejercicio13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = "z02.gif";
        video13 = Videos.z02;

        // ejer 14
        ejercicio14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = "z03.gif";
        video14 = Videos.z03;

        // ejer 15
        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = "z04.gif";
        video15 = Videos.z04;

        //Ejercicios

        //textos ejercicios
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


        //gifs ejercicios
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Reads the whole asset into memory and hands the bytes to the GIF view before animating.
        // A missing or unreadable file throws IOException, which is swallowed. That row is then
        // left without an animation while the rest of onCreate carries on.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        // Same load-and-animate pattern as the first row. Only the view id and the asset name
        // change, and so it goes through row 15.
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

        //secs ejercicios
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

        //Layout ejercicio

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // The row containers are the tap targets. Each one below opens the detail screen for its
        // own slot.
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


        // Sets both flags before leaving, so a running countdown cancels on its next tick. Then
        // onPause sees them set and leaves resumeCountdown false. On return the timer therefore
        // stays stopped until continue is pressed, resuming from timeRemaining. The extras use the
        // keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as row 01 but with slot 02's data. Each later listener follows this pattern with
        // its own slot.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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


        // Row 05 sends the same data as row 01, since both slots hold z02.
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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


        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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


        // The last round covers only three rows. Row 15 sends z04's data, and no z40 row follows.
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        // Timer


        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn mirrored. As progress falls during the
        // countdown, it empties from the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        // TTS object
        ttsManager = new TTSManager();
        // The speech engine is set up once here. Every later announcement goes through initQueue
        // on this same instance.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so closing also cancels the countdown and opens the
                // plan screen.
                onBackPressed();
            }
        });


        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, opening the menu does not set isPaused, so a running
                // countdown keeps going behind it.
                new DialogMenu(Dia12.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(view -> {
            // Pausing before opening settings means onPause will not schedule an automatic
            // restart. After returning, the user presses continue to resume.
            isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));
        });

        // Assigned here, after the listeners that read it are registered. Those listeners and the
        // timer only run after onCreate returns, so they always see it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info dialog pauses the countdown, but dismissing it does not restart it.
                isPaused = true;
                new DialogInfo(Dia12.this);
            }
        });


        ImageView continuar = findViewById(R.id.continuar);
        // Each press goes through start(), which cancels any earlier timer, so repeated presses
        // never leave two countdowns running.
        continuar.setOnClickListener(view -> start());

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(view -> {
            // Announces the pause when voice is enabled, then sets the flag. The timer stops on
            // its next tick and keeps the last stored timeRemaining.
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
            isPaused = true;
        });

        onNewIntent(getIntent());
    }


    private void start() {
        // Both flags must be cleared before the new timer starts. Otherwise its first onTick would
        // see them still set and cancel at once.
        isPaused = false;
        isCanceled = false;
        // Cancels a previous timer so that only one countdown ever updates the views and
        // timeRemaining.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts from the stored remainder in 100 ms steps. If it was paused with about 6300 ms
        // left, it restarts from 6300 rather than 10000.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Pause and cancel are done by polling these flags rather than through the timer
                // reference, so stopping can lag by up to one 100 ms interval.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates to whole seconds, so 6300 ms shows "6" and 999 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms, so 10000 ms maps to 100 and 4350 ms maps to
                    // 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on each live tick so that a later start() resumes from here. A tick
                    // that cancels returns before this point and keeps the previous value.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // If a pause or cancel arrived after the last tick, nothing happens. Otherwise the
                // finish could open the routine while the user is on another screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in slot 01 when voice is on.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // Opens the routine with no transition animation. finishAffinity then removes this
                // activity and those below it in the task, so back will not return here.
                Intent intent = new Intent(Dia12.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            // Announces the start after the timer has been launched, and only when voice is
            // enabled.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        // A countdown still running is stopped while the screen is hidden, so it cannot open the
        // routine in the background. If the user had already paused, or no timer was ever created,
        // resumeCountdown stays false and nothing restarts later.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before calling start(), so a later onResume without a matching
        // interruption does not restart again. start() then resumes from timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown cancelled so a pending onFinish does nothing. This activity is then
        // closed in favour of the plan screen, and the default back handling is not called.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }


    /**
     * Inner class whose constructor builds and shows the day's info dialog. As an inner class, it
     * reads the static day fields and needs an outer instance to be created.
     */
    public class DialogInfo {
        /**
         * Each construction creates a new dialog. Nothing keeps a reference to it afterward; only
         * the OK button and the back key close it.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);


            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            // Stretches to the full screen width, sizes to its content and sits at the bottom
            // edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Sets the enter and exit animation style on the window's own attributes object.
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);



            // OK only dismisses the dialog. The countdown paused when it opened stays paused.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown at the end of the constructor, after every field has been filled in.
            dialog.show();
        }
    }


}
