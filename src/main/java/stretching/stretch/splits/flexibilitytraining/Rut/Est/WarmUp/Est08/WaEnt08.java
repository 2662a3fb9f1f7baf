/*
 * Shows one warm-up routine of fifteen exercise slots and runs a short countdown that hands off to
 * the exercise screens. onCreate fills the public static fields with the routine's title,
 * description, coach and timing resources and with each slot's name, description, GIF asset name
 * and video constant, then binds them to the list views. Tapping a slot opens DetailActCls for
 * that exercise. The play button calls start(), which runs a CountDownTimer from timeRemaining;
 * when it finishes, ActivityFrags opens and this task's activities close. isPaused and isCanceled
 * are shared by the buttons, the timer callbacks and the lifecycle methods, and they decide
 * whether a running countdown stops, resumes or is allowed to fire.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.exercisescreens.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class WaEnt08 extends AppCompatActivity {
    private TTSManager ttsManager = null;
    /**
     * Resource ids, not text, for the header image, title, description and coach; being static
     * they stay readable after onCreate, and DialogInfo reads textTitulo, textDesc and textCoach
     * from here when it is built.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Each numbered group holds one list slot: the display name and description resolved from
     * string resources, the GIF file name opened from assets, and a link taken from Videos; all
     * fifteen groups are set in onCreate before any listener can read them.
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
     * Durations kept as strings because they are only put into TextViews, in the list and in
     * DialogInfo; the countdown itself runs from timeRemaining, not from these.
     */
    public static String timeSerie, timePause;
    /**
     * Set by the pause, settings, info and slot buttons; onTick cancels the timer once it sees it
     * true, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves for a slot's detail screen or goes back, so that onFinish returns
     * instead of opening ActivityFrags.
     */
    private boolean isCanceled = false;
    /**
     * Read for the "voz" (spoken prompts) and "pito" (whistle) switches, both treated as on when
     * the key has never been saved.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Lowered on every visible tick, so after a pause start() builds the next timer from the time
     * left instead of from the full length.
     */
    private long timeRemaining = 10000 ; // 10 seconds
    /**
     * Kept so that start() can cancel the previous timer before making a new one, and so that
     * onPause can tell whether a countdown was ever started.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, and cleared by onResume before it
     * restarts the countdown.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation can't recreate the activity in the middle of
        // a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //Obtención y asignación de las variables según la elección realizada
        imagenFondo = R.drawable.efective_02;
        // These three ids and imagenFondo are stored in the static fields before use, so
        // DialogInfo shows the same title, description and coach as the header.
        textTitulo = R.string.est_preWorkout_08;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        //Inserción de datos en elementos del Activity
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)). setText(textDesc);

        //Seleccionar los ejercicios que mostrará el activity
        timeSerie = "30";
        // Rest time is only shown in DialogInfo; nothing in this class waits for it.
        timePause = "15";

        // Slots 1 to 5 are z04, z51, z45, est_49 and est_61, and each slot's GIF file and Videos
        // constant use the same key as its string resource.
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = "z04.gif";
        video01 = Videos.z04;

        ejercicio02 = getResources().getString(R.string.z51);
        desc02 = getResources().getString(R.string.Desc_z51);
        gif02 = "z51.gif";
        video02 = Videos.z51;

        ejercicio03 = getResources().getString(R.string.z45);
        desc03 = getResources().getString(R.string.Desc_z45);
        gif03 = "z45.gif";
        video03 = Videos.z45;

        ejercicio04 = getResources().getString(R.string.est_49);
        desc04 = getResources().getString(R.string.Desc_est_49);
        gif04 = "est_49.gif";
        video04 = Videos.est_49;

        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = "est_61.gif";
        video05 = Videos.est_61;

        // Slots 6 to 10 and 11 to 15 repeat the first five exercises in the same order, so the
        // list runs the same five-exercise round three times.
        ejercicio06 = getResources().getString(R.string.z04);
        desc06 = getResources().getString(R.string.Desc_z04);
        gif06 = "z04.gif";
        video06 = Videos.z04;

        ejercicio07= getResources().getString(R.string.z51);
        desc07 = getResources().getString(R.string.Desc_z51);
        gif07 = "z51.gif";
        video07 = Videos.z51;

        ejercicio08 = getResources().getString(R.string.z45);
        desc08 = getResources().getString(R.string.Desc_z45);
        gif08 = "z45.gif";
        video08 = Videos.z45;

        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = "est_49.gif";
        video09 = Videos.est_49;

        ejercicio10 = getResources().getString(R.string.est_61);
        desc10 = getResources().getString(R.string.Desc_est_61);
        gif10 = "est_61.gif";
        video10 = Videos.est_61;

        ejercicio11 = getResources().getString(R.string.z04);
        desc11 = getResources().getString(R.string.Desc_z04);
        gif11 = "z04.gif";
        video11 = Videos.z04;

        ejercicio12 = getResources().getString(R.string.z51);
        desc12 = getResources().getString(R.string.Desc_z51);
        gif12 = "z51.gif";
        video12 = Videos.z51;

        ejercicio13 = getResources().getString(R.string.z45);
        desc13 = getResources().getString(R.string.Desc_z45);
        gif13 = "z45.gif";
        video13 = Videos.z45;

        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = "est_49.gif";
        video14 = Videos.est_49;

        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = "est_61.gif";
        video15 = Videos.est_61;


        ((TextView) findViewById(R.id.text01)). setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)). setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)). setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)). setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)). setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)). setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)). setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)). setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)). setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)). setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)). setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)). setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)). setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)). setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)). setText(ejercicio15);

        // Each GIF is read whole from assets into a byte array and started at once; an IOException
        // is swallowed, so a missing asset leaves only that view blank while the other slots still
        // load.
        final GifImageView gifImageViewEj01 = (GifImageView) findViewById(R.id.gif01);
        try {gifImageViewEj01.setBytes(IOUtils.toByteArray(getAssets().open(gif01))); gifImageViewEj01.startAnimation(); } catch (IOException e1) { }
        final GifImageView gifImageViewEj02 = (GifImageView) findViewById(R.id.gif02);
        try {gifImageViewEj02.setBytes(IOUtils.toByteArray(getAssets().open(gif02))); gifImageViewEj02.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj03 = (GifImageView) findViewById(R.id.gif03);
        try {gifImageViewEj03.setBytes(IOUtils.toByteArray(getAssets().open(gif03))); gifImageViewEj03.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj04 = (GifImageView) findViewById(R.id.gif04);
        try {gifImageViewEj04.setBytes(IOUtils.toByteArray(getAssets().open(gif04))); gifImageViewEj04.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj05 = (GifImageView) findViewById(R.id.gif05);
        try {gifImageViewEj05.setBytes(IOUtils.toByteArray(getAssets().open(gif05))); gifImageViewEj05.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj06 = (GifImageView) findViewById(R.id.gif06);
        try {gifImageViewEj06.setBytes(IOUtils.toByteArray(getAssets().open(gif06))); gifImageViewEj06.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj07 = (GifImageView) findViewById(R.id.gif07);
        try {gifImageViewEj07.setBytes(IOUtils.toByteArray(getAssets().open(gif07))); gifImageViewEj07.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj08 = (GifImageView) findViewById(R.id.gif08);
        try {gifImageViewEj08.setBytes(IOUtils.toByteArray(getAssets().open(gif08))); gifImageViewEj08.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj09 = (GifImageView) findViewById(R.id.gif09);
        try {gifImageViewEj09.setBytes(IOUtils.toByteArray(getAssets().open(gif09))); gifImageViewEj09.startAnimation(); } catch (IOException e) {}
        final GifImageView gifImageViewEj10 = (GifImageView) findViewById(R.id.gif10);
        try {gifImageViewEj10.setBytes(IOUtils.toByteArray(getAssets().open(gif10))); gifImageViewEj10.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj11 = (GifImageView) findViewById(R.id.gif11);
        try {gifImageViewEj11.setBytes(IOUtils.toByteArray(getAssets().open(gif11))); gifImageViewEj11.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj12= (GifImageView) findViewById(R.id.gif12);
        try {gifImageViewEj12.setBytes(IOUtils.toByteArray(getAssets().open(gif12))); gifImageViewEj12.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj13= (GifImageView) findViewById(R.id.gif13);
        try {gifImageViewEj13.setBytes(IOUtils.toByteArray(getAssets().open(gif13))); gifImageViewEj13.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj14= (GifImageView) findViewById(R.id.gif14);
        try {gifImageViewEj14.setBytes(IOUtils.toByteArray(getAssets().open(gif14))); gifImageViewEj14.startAnimation(); } catch (IOException e) { }
        final GifImageView gifImageViewEj15= (GifImageView) findViewById(R.id.gif15);
        try {gifImageViewEj15.setBytes(IOUtils.toByteArray(getAssets().open(gif15))); gifImageViewEj15.startAnimation(); } catch (IOException e) { }

        ((TextView) findViewById(R.id.secs01)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)). setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)). setText(timeSerie);


        // Every row below gets the same kind of listener, differing only in which slot's fields it
        // passes on.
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
        // A tap on a row opens the detail screen for that exercise, passing title, description,
        // GIF name and video as extras.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving makes a running timer cancel itself on its
                // next tick, and onPause then finds isPaused true and does not arm
                // resumeCountdown, so on return the user must press play again, which resumes from
                // timeRemaining.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15); // Agregar los datos que deseas pasar
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent); // Iniciar la siguiente actividad
            }
        });


        // The bar and the two labels are looked up once here, because onTick and onFinish write to
        // them on every tick.
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it run the other way, so the filled part shrinks
        // in the opposite direction as progress falls with the time left.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // timer2 shows the start prompt until the first visible tick clears it.
        textView2.setText(R.string.start);


        // One TTSManager is shared by the pause button, start() and onFinish to queue spoken
        // prompts.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon takes the same path as the system back key, so it also cancels
                // the countdown and returns to WarmUpAct.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(WaEnt08.this);
            }
        });

        //BOTON AJUSTES EN EL MENU
        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here, so the timer stops on its next tick, while isCanceled
                // stays false; the countdown does not restart by itself when the user comes back.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Fetched after the listeners are attached, but still before any click can fire, since
        // clicks only arrive after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //INFO
        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info dialog pauses a running countdown in the same way, and play
                // must be pressed again afterwards.
                isPaused = true;
                new DialogInfo(WaEnt08.this);
            }
        });

        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button starts the first countdown and resumes a paused one, because
                // start() always builds from the current timeRemaining.
                start();
            }
        });

        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause message plays whenever the button is pressed, even if no
                // countdown is running.
                if (sharedPref.getBoolean("voz", true)) {
                    String x =   (getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(x);
                }
                // The timer isn't cancelled here; its next onTick, at most one interval later,
                // sees the flag, cancels itself and leaves timeRemaining at the last value shown.
                isPaused = true;
            }
        });
        //Llamamos al método onNewIntent con el intent recibido
        onNewIntent(getIntent());
    }
    /**
     * Clears both flags first so the new timer's ticks aren't cancelled at once, then replaces any
     * earlier timer and starts one for the time left, with ticks every 100 ms.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Without this cancel, pressing play twice would leave two timers running, and both could
        // reach onFinish and open ActivityFrags twice.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Example: a countdown paused with 6200 ms left becomes a new 6200 ms timer, and it still
        // ends at 0 and opens the exercise screens.
        mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick, which is how the pause, slot, settings and
                // info buttons and onPause stop the countdown without holding their own reference
                // to it.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 7400 ms left shows "7", and the label reads
                    // "0" during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100, 7400 ms gives 74; values
                    // shown depend on the bar's maximum from the layout.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that ran while active, so a resumed countdown continues
                    // from the last value the user saw.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the callback ends this timer for good; a resume
                    // always goes through start() and a new timer.
                    this.cancel(); // Cancelar el CountDownTimer cuando isPaused o isCanceled sea true
                }
            }
            public void onFinish() {
                // Guards the case where the flags changed after the last tick, so a countdown that
                // was paused or left still never opens the exercise screens.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken first exercise name each depend on their own
                // preference and can be turned off separately.
                if(sharedPref.getBoolean ("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean ("voz", true)) {
                    // Announces slot 1 because the exercise sequence opened next begins with it.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags is started before finishAffinity, so the routine screen replaces
                // this one.
                Intent intent = new Intent (WaEnt08.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations swaps the screens without a transition.
                overridePendingTransition(0, 0); //0 for no animation
                // Closes this activity and the ones below it in the task with the same affinity,
                // so back from the exercise screens does not return to this countdown.
                finishAffinity();
            }
        };
        mCountDownTimer.start();

        // The start prompt is queued after the timer has begun, so speech does not delay the
        // countdown.
        if (sharedPref.getBoolean ("voz", true)) {
            String x =   (getResources().getString(R.string.start2));
            ttsManager.initQueue(x);
        }
    }
    /**
     * Dialogo con la informacion de la rutina:
     * - Titulo y descripcion de la rutina
     * - Tiempo del ejercicio
     * - Tiempo de descanso
     * - Entrenador
     */
    public class DialogInfo {
        /**
         * Building the object shows the dialog at once; the caller keeps no reference, and the
         * dialog closes through its OK button or, since it is cancelable, by back or an outside
         * tap.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the shape drawn by dialog_info show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and only as tall as its content, anchored to the bottom of the screen
            // with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses the dialog; the countdown stays paused until play is pressed.
            Button buttonOk = (Button)dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * resumeCountdown is true only when a timer exists and neither flag is set, so a countdown the
     * user paused, or left through a slot or back, is not restarted by onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = mCountDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Example: with 6200 ms left the user switches apps; onPause sets isPaused and
     * resumeCountdown, the next tick cancels the timer, and here start() clears the flags and runs
     * a new 6200 ms countdown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Leaving through back or the close icon always lands on WarmUpAct instead of the previous
     * screen in the stack.
     */
    @Override
    public void onBackPressed() {
        // Setting isCanceled before finishing keeps a running timer's onTick and onFinish from
        // acting after the user has left, and it stops onPause from arming a resume.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, WarmUpAct.class);
        startActivity(intent);
    }
}
