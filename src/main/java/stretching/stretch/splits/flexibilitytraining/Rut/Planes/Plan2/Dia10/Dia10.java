/*
 * Shows day 10 of the second stretching plan as an activity: it fills a shared layout with fifteen
 * exercises and a 10-second countdown that opens ActivityFrags for the routine. onCreate first
 * writes the day's texts, resource ids, times and per-exercise title, description, GIF asset name
 * and video value into public static fields, then copies them into the views. Tapping an exercise
 * row stops the countdown and opens DetailActCls with that exercise's data. start(), onPause and
 * onResume drive one CountDownTimer through the isPaused, isCanceled, resumeCountdown and
 * timeRemaining fields. The info button builds a bottom dialog from the same static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia10.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia10 extends AppCompatActivity {

    /**
     * textView shows the whole seconds left on each tick; textView2 shows the start label until
     * the first tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate, so any later speech call uses this one instance.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button and by every control that leaves the screen; once true, the timer's
     * next tick cancels it and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * In the shown code it affects the timer exactly as isPaused does. It is set when an exercise
     * row is opened or when back is pressed, so onFinish cannot launch the routine after the user
     * has left.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds still to count. Each tick writes it back, so a paused countdown restarts from
     * the value of the last tick, not from 10 seconds.
     */
    private long timeRemaining = 10000; // 10 seconds
    /**
     * Holds the single live timer so start() can cancel it before creating a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was really running, and read once in onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;

    /**
     * These values are set in onCreate and stay readable without an instance, including inside the
     * DialogInfo inner class. timeSerie and timePause are shown as plain text, in seconds.
     */
    public static String nDia, timeSerie, timePause;

    /**
     * Description text for each of the fifteen exercises, indexed the same way as ejercicio01 to
     * ejercicio15.
     */
    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15;

    /**
     * Asset file names. Each one is opened with getAssets().open, so it must match a file in the
     * assets folder exactly.
     */
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10, gif11,
            gif12, gif13, gif14, gif15;

    /**
     * Values taken from the Videos class and passed unchanged as the "video" extra to
     * DetailActCls.
     */
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10, video11,
            video12, video13, video14, video15;

    /**
     * These hold resource ids, not text. setText(int) resolves each id to its string when the id
     * reaches a TextView.
     */
    public static int textDia, textRutina, imagenFondo, textDesc, textPlanes, textCoach;

    /**
     * Exercise titles are resolved from string resources in onCreate, so they follow the device
     * language. ejercicio01 is also the name spoken when the countdown ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04,
            ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12, ejercicio13,
            ejercicio14, ejercicio15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locking the screen to portrait keeps a rotation from recreating the activity and
        // dropping the running countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below, including text01 to text15, gif01 to
        // gif15, secs01 to secs15 and layoutEjer01 to layoutEjer15.
        setContentView(R.layout.activity_clase_est_planes);
        
        nDia = "10";
        //1. string con el numero del dia
        textDia = R.string.dia10;
        //2. string con el nombre de la Rutina
        textRutina = R.string.HeightIncrease;
        //3. Texto del coach
        textCoach = R.string.est_plans_02_desc;
        //4. Descripcion de los segmentos
        textDesc = R.string.Desc_estiramientoa;
        //5. String del tipo de Rutina
        textPlanes = R.string.est_plans_02;
        //6. Imagen de fondo...
        imagenFondo = R.drawable.est_plans_02;

        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);


        //Time de trabajo y descanso.
        timeSerie = "30";
        // Rest time between exercises. In this file it is only shown in the info dialog, while
        // timeSerie is also written into each row.
        timePause = "15";

        //Ejercicios
        // 1
        ejercicio01 = getResources().getString(R.string.est_07); // titulo
        // Each exercise block fills four parallel fields with the same number. A row's click
        // listener and its GIF view read that number's fields, so a block must be kept complete
        // when an exercise is changed.
        desc01 = getResources().getString(R.string.Desc_est_07); //descripcion
        gif01 = "est_07.gif"; // nombre del archivo de la animacion
        video01 = Videos.est_07;
        // 2
        ejercicio02 = getResources().getString(R.string.est_28); // titulo
        desc02 = getResources().getString(R.string.Desc_est_28); //descripcion
        gif02 = "est_28.gif"; // nombre del archivo de la animacion
        video02 = Videos.est_28;
        // 3
        ejercicio03 = getResources().getString(R.string.est_29); // titulo
        desc03 = getResources().getString(R.string.Desc_est_29); //descripcion
        gif03 = "est_29.gif"; // nombre del archivo de la animacion
        video03 = Videos.est_29;
        // 4
        ejercicio04 = getResources().getString(R.string.est_33); // titulo
        desc04 = getResources().getString(R.string.Desc_est_33); //descripcion
        gif04 = "est_33.gif"; // nombre del archivo de la animacion
        video04 = Videos.est_33;
        // 5
        ejercicio05 = getResources().getString(R.string.est_34); // titulo
        desc05 = getResources().getString(R.string.Desc_est_34); //descripcion
        gif05 = "est_34.gif"; // nombre del archivo de la animacion
        video05 = Videos.est_34;
        // 6
        ejercicio06 = getResources().getString(R.string.est_35); // titulo
        desc06 = getResources().getString(R.string.Desc_est_35); //descripcion
        gif06 = "est_35.gif"; // nombre del archivo de la animacion
        video06 = Videos.est_35;
        // 7
        ejercicio07 = getResources().getString(R.string.est_36); // titulo
        desc07 = getResources().getString(R.string.Desc_est_36); //descripcion
        gif07 = "est_36.gif"; // nombre del archivo de la animacion
        video07 = Videos.est_36;
        // 8
        ejercicio08 = getResources().getString(R.string.est_37); // titulo
        desc08 = getResources().getString(R.string.Desc_est_37); //descripcion
        gif08 = "est_37.gif"; // nombre del archivo de la animacion
        video08 = Videos.est_37;
        // 9
        ejercicio09 = getResources().getString(R.string.est_38); // titulo
        desc09 = getResources().getString(R.string.Desc_est_38); //descripcion
        gif09 = "est_38.gif"; // nombre del archivo de la animacion
        video09 = Videos.est_38;
        // 10
        ejercicio10 = getResources().getString(R.string.est_43); // titulo
        desc10 = getResources().getString(R.string.Desc_est_43); //descripcion
        gif10 = "est_43.gif"; // nombre del archivo de la animacion
        video10 = Videos.est_43;
        // 11
        ejercicio11 = getResources().getString(R.string.est_44); // titulo
        desc11 = getResources().getString(R.string.Desc_est_44); //descripcion
        gif11 = "est_44.gif"; // nombre del archivo de la animacion
        video11 = Videos.est_44;
        // 12
        ejercicio12 = getResources().getString(R.string.est_56); // titulo
        desc12 = getResources().getString(R.string.Desc_est_56); //descripcion
        gif12 = "est_56.gif"; // nombre del archivo de la animacion
        video12 = Videos.est_56;
        // 13
        ejercicio13 = getResources().getString(R.string.est_57); // titulo
        desc13 = getResources().getString(R.string.Desc_est_57); //descripcion
        gif13 = "est_57.gif"; // nombre del archivo de la animacion
        video13 = Videos.est_57;
        // 14
        ejercicio14 = getResources().getString(R.string.est_63); // titulo
        desc14 = getResources().getString(R.string.Desc_est_63); //descripcion
        gif14 = "est_63.gif"; // nombre del archivo de la animacion
        video14 = Videos.est_63;
        // 15
        ejercicio15 = getResources().getString(R.string.est_07); // titulo
        desc15 = getResources().getString(R.string.Desc_est_07); //descripcion
        gif15 = "est_07.gif"; // nombre del archivo de la animacion
        video15 = Videos.est_07;
        
        //insertando los titulos en las vistas del xml
        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);

        //insertando los GIF

        //1
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            // Reads the whole asset into a byte array and hands it to the GIF view. If the file is
            // missing, the IOException is swallowed and only that row stays without animation.
            gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            // Animation starts only after the bytes were set, so a failed read never reaches
            // startAnimation.
            gifView01.startAnimation();
        } catch (IOException e) {

        }
        //2
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException e) {

        }
        //3
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException e) {

        }
        //4
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException e) {

        }
        //5
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException e) {

        }
        //6
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException e) {

        }
        //7
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException e) {

        }
        //8
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException e) {

        }
        //9
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException e) {

        }
        //10
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException e) {

        }
        //11
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException e) {

        }
        //12
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException e) {

        }
        //13
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException e) {

        }
        //14
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException e) {

        }
        //15
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException e) {

        }

        ((TextView)findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs15)).setText(timeSerie);
        //OnClickListeners de cada ejercicio

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // findViewById is generic here, so no cast is needed for these rows.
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


        // Every row listener follows the same pattern. It sets both flags so a running countdown
        // cancels itself on its next tick, then sends the exercise's title, description, GIF name
        // and video under fixed keys DetailActCls reads.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Since isPaused is already true when onPause runs, resumeCountdown stays false
                // and the countdown does not restart on return; the user restarts it with the
                // continue button.
                isPaused = true;
                isCanceled = true;
                // The application context works for startActivity here because the activity itself
                // keeps running underneath.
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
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
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The bar's progress is set from milliseconds divided by 100 on each tick; for example
        // 7350 ms left gives 73.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar fill and drain from the opposite side of its normal
        // direction.
        progressBar.setRotation(180);
        textView = (TextView)findViewById(R.id.timer);
        textView2 = (TextView)findViewById(R.id.timer2);
        // The start label is shown until the first tick replaces the seconds text and clears this
        // view.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // init gets the activity as context before any button can trigger speech.
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses onBackPressed so closing the screen also cancels the countdown and
                // returns to Plan2Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogMenu constructor is given this activity; unlike the info button, this
                // button does not pause the countdown.
                new DialogMenu(Dia10.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets only isPaused; this stops the countdown and makes onPause skip the restart,
                // so settings changes need the continue button afterwards.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned in onCreate, before any click or timer callback can read it; missing keys below
        // default to true, so sound and voice are on until turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Pauses first so the countdown does not finish and leave the screen while the
                // dialog is open.
                new DialogInfo(Dia10.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() works both as first start and as resume, because it always continues
                // from timeRemaining.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is queued before the flag is set; the timer itself stops
                // on its next tick, within about 100 ms.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and replaces any previous timer, so only one countdown ever updates the
     * views. It counts down from timeRemaining in 100 ms steps and then queues the spoken start
     * cue. Calling it again while running restarts from the last tick's value.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Without this cancel, a second press on continue would leave two timers writing to the
        // same views and both could reach onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works by letting the timer notice the flags on its own tick. Progress
                // and timeRemaining are only updated while running, so the frozen value is kept
                // for the next start().
                if (!isPaused && !isCanceled) {
                    // Integer division truncates; 9950 ms shows "9" and 999 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progressRemaining = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressRemaining);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel() here is the timer's own method, called from inside its callback
                    // once either flag is set.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // This guard stops a timer that reached its end just after being paused or
                // cancelled from opening the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's title as the routine begins, if voice is
                    // enabled.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia10.this, ActivityFrags.class);
                // ActivityFrags gets no extras from this intent.
                startActivity(intent);
                // Zero animation ids replace the default transition between this screen and the
                // routine.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the activities below it in the same task
                // that share its affinity, so back from the routine does not return here.
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, so the cue plays at the start of the countdown,
        // also after a resume.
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
        // Setting isPaused makes the next tick cancel the timer; timeRemaining keeps the value
        // onResume restarts from.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so a later resume without a new pause does not start
        // a second countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled first means a countdown that is still running cancels itself instead
        // of launching ActivityFrags after this screen is gone.
        isCanceled = true;
        // The default back handling is not called; this activity finishes and Plan2Est is opened
        // explicitly in its place.
        finish();
        Intent previousScreen = new Intent(this, Plan2Est.class);
        startActivity(previousScreen);
    }

    /**
     * The constructor builds and shows the dialog immediately, so creating the object is the whole
     * call. As an inner class it reads the outer activity's static day fields directly.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be turned off before setContentView, or the window keeps a
            // title area.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The width and height are set after the content view so the dialog spans the screen
            // width and wraps its height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing the dialog does not clear isPaused; the countdown stays stopped
                    // until the continue button calls start().
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
