/*
 * Shows a fixed list of 15 exercise rows and runs a short countdown that leads into ActivityFrags.
 * Each row gets a name, an animated GIF read from the app's assets, a seconds label and a tap
 * handler that opens DetailActCls. onCreate writes the routine's data into public static fields
 * before it touches any view, and the row taps and DialogInfo read those fields later. The
 * countdown state (timeRemaining, isPaused, isCanceled, resumeCountdown) is shared by start(), the
 * button handlers and the lifecycle callbacks. Handlers only raise flags, the running timer
 * notices them on its next tick and stops, and start() carries on from the last remaining time it
 * stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia24.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Instance fields hold the countdown and the views it updates, while the static fields carry the
 * routine data shown in the rows and in the info dialog.
 */
public class Dia24 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate. Every spoken cue goes through initQueue on this object,
     * from the pause handler, start() and onFinish, and only when the "voz" preference is true,
     * which is its default.
     */
    private TTSManager ttsManager = null;
    /**
     * textView shows the whole seconds left; textView2 holds the start prompt until the first tick
     * of the timer blanks it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;

    /**
     * Set by the pause, info, edit and row handlers and by onPause. The running timer checks it on
     * every tick and again in onFinish, so raising it stops the countdown without the handler
     * touching the timer. start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Works like isPaused and stops the timer on its next tick, but is set by onBackPressed and
     * the row taps. Both flags block onFinish, so a stopped countdown never opens ActivityFrags.
     * start() clears it too.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left on the countdown, 10 seconds at first. onTick overwrites it on every
     * tick and nothing in this class sets it back to 10000, so after any stop start() continues
     * from the stored value, not from the beginning.
     */
    private long timeRemaining = 10000;
    /**
     * Only one timer is kept; start() cancels the previous one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was really running, and consumed by onResume so the
     * restart happens once per hide and show.
     */
    private boolean resumeCountdown = false;

    private SharedPreferences sharedPref;

    /**
     * Per-row data for the 15 rows: display name, description, GIF asset file name and the Videos
     * value passed on to DetailActCls. Being static, they are rewritten by every onCreate of this
     * class and can be read without an instance.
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
     * timeSerie and timePause are only shown as text, in the rows and in DialogInfo. The countdown
     * length comes from timeRemaining, not from them.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These hold resource ids, string or drawable, not text; setText and setImageResource resolve
     * them where they are used.
     */
    public static int textDia, imagenFondo, textRutina, textDesc, textCoach, textPlanes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pantalla en vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The header fields are set first because the views just below and DialogInfo read them.
        nDia = "24";
        textDia = R.string.dia24;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView imageRut = findViewById(R.id.image);
        imageRut.setImageResource(imagenFondo);
        TextView txtRut = findViewById(R.id.titulo);
        txtRut.setText(textRutina);
        TextView txtDesc = findViewById(R.id.desc);
        txtDesc.setText(textDesc);
        TextView txtDia = findViewById(R.id.textDia);
        txtDia.setText(nDia);

        // tiempos de ejercicios y pausa
        timeSerie = "30";
        // Both are kept as strings because they go straight into setText; changing them alters the
        // labels only.
        timePause = "15";

        // titulo y descripcion de ejercicios
        ejercicio01 = getResources().getString(R.string.z02);
        // The rows follow a cycle of five exercises (z02, z03, z04, est_49, est_61) that repeats
        // three times. Rows 1, 6 and 11 get the same name, description, GIF and video, and
        // likewise rows 2, 7 and 12, and so on.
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

        ejercicio04 = getResources().getString(R.string.est_49);
        desc04 = getResources().getString(R.string.Desc_est_49);
        gif04 = "est_49.gif";
        video04 = Videos.est_49;

        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = "est_61.gif";
        video05 = Videos.est_61;

        // Second pass of the same five-exercise cycle.
        ejercicio06 = getResources().getString(R.string.z02);
        desc06 = getResources().getString(R.string.Desc_z02);
        gif06 = "z02.gif";
        video06 = Videos.z02;

        ejercicio07 = getResources().getString(R.string.z03);
        desc07 = getResources().getString(R.string.Desc_z03);
        gif07 = "z03.gif";
        video07 = Videos.z03;

        ejercicio08 = getResources().getString(R.string.z04);
        desc08 = getResources().getString(R.string.Desc_z04);
        gif08 = "z04.gif";
        video08 = Videos.z04;

        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = "est_49.gif";
        video09 = Videos.est_49;

        ejercicio10 = getResources().getString(R.string.est_61);
        desc10 = getResources().getString(R.string.Desc_est_61);
        gif10 = "est_61.gif";
        video10 = Videos.est_61;

        // Third and last pass of the cycle, filling rows 11 to 15.
        ejercicio11 = getResources().getString(R.string.z02);
        desc11 = getResources().getString(R.string.Desc_z02);
        gif11 = "z02.gif";
        video11 = Videos.z02;

        ejercicio12 = getResources().getString(R.string.z03);
        desc12 = getResources().getString(R.string.Desc_z03);
        gif12 = "z03.gif";
        video12 = Videos.z03;

        ejercicio13 = getResources().getString(R.string.z04);
        desc13 = getResources().getString(R.string.Desc_z04);
        gif13 = "z04.gif";
        video13 = Videos.z04;

        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = "est_49.gif";
        video14 = Videos.est_49;

        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = "est_61.gif";
        video15 = Videos.est_61;

        // nombres de ejercicios
        TextView nombre01_ = findViewById(R.id.text01);
        // Labels use the layout ids text01 to text15. A missing id makes findViewById return null
        // and the setText call throws, so the layout and this list must stay in step.
        nombre01_.setText(ejercicio01);
        TextView nombre02_ = findViewById(R.id.text02);
        nombre02_.setText(ejercicio02);
        TextView nombre03_ = findViewById(R.id.text03);
        nombre03_.setText(ejercicio03);
        TextView nombre04_ = findViewById(R.id.text04);
        nombre04_.setText(ejercicio04);
        TextView nombre05_ = findViewById(R.id.text05);
        nombre05_.setText(ejercicio05);
        TextView nombre06_ = findViewById(R.id.text06);
        nombre06_.setText(ejercicio06);
        TextView nombre07_ = findViewById(R.id.text07);
        nombre07_.setText(ejercicio07);
        TextView nombre08_ = findViewById(R.id.text08);
        nombre08_.setText(ejercicio08);
        TextView nombre09_ = findViewById(R.id.text09);
        nombre09_.setText(ejercicio09);
        TextView nombre10_ = findViewById(R.id.text10);
        nombre10_.setText(ejercicio10);
        TextView nombre11_ = findViewById(R.id.text11);
        nombre11_.setText(ejercicio11);
        TextView nombre12_ = findViewById(R.id.text12);
        nombre12_.setText(ejercicio12);
        TextView nombre13_ = findViewById(R.id.text13);
        nombre13_.setText(ejercicio13);
        TextView nombre14_ = findViewById(R.id.text14);
        nombre14_.setText(ejercicio14);
        TextView nombre15_ = findViewById(R.id.text15);
        nombre15_.setText(ejercicio15);

        // imagenes de ejercicios tipo gif
        GifImageView gif01_ = findViewById(R.id.gif01);
        // Each GIF is read completely from the assets into a byte array and handed to the view
        // before its animation starts. If the file cannot be opened or read, the IOException is
        // swallowed. That row then has no animation, the rest of the screen still loads, and a
        // wrong name in a gifNN field gives no error.
        try {
            gif01_.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gif01_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif02_ = findViewById(R.id.gif02);
        try {
            gif02_.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gif02_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif03_ = findViewById(R.id.gif03);
        try {
            gif03_.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gif03_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif04_ = findViewById(R.id.gif04);
        try {
            gif04_.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gif04_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif05_ = findViewById(R.id.gif05);
        try {
            gif05_.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gif05_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif06_ = findViewById(R.id.gif06);
        try {
            gif06_.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gif06_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif07_ = findViewById(R.id.gif07);
        try {
            gif07_.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gif07_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif08_ = findViewById(R.id.gif08);
        try {
            gif08_.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gif08_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif09_ = findViewById(R.id.gif09);
        try {
            gif09_.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gif09_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif10_ = findViewById(R.id.gif10);
        try {
            gif10_.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gif10_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif11_ = findViewById(R.id.gif11);
        try {
            gif11_.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gif11_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif12_ = findViewById(R.id.gif12);
        try {
            gif12_.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gif12_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif13_ = findViewById(R.id.gif13);
        try {
            gif13_.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gif13_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif14_ = findViewById(R.id.gif14);
        try {
            gif14_.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gif14_.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif15_ = findViewById(R.id.gif15);
        try {
            gif15_.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gif15_.startAnimation();
        } catch (IOException ignored) {}

        // All 15 rows show the same timeSerie value, "30".
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(timeSerie);
        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        // sentencia click de botones de los ejercicios
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // The whole row layout is the tap target, not only its name or its GIF.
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

        // A tap on a row stops any running countdown and opens that exercise's details.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before startActivity. onPause, which runs as the detail
                // screen covers this one, then sees the countdown as stopped and leaves
                // resumeCountdown false. Coming back from DetailActCls therefore does not restart
                // the timer; the continuar button does, resuming from timeRemaining.
                isPaused = true;
                isCanceled = true;

                // The extras use the keys "titulo", "desc", "gif" and "video". The GIF goes across
                // as its asset file name, not as the bytes loaded above.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });

        // Same handler as row 1 with row 2's fields; the rows differ only in which static fields
        // they pass.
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

        // Row 6 passes the same values as row 1 because the cycle repeats, but through its own
        // fields.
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

        // Last row; it raises the flags in the same order before opening DetailActCls.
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

        // funcionalidades del contador
        progressBar = findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its filled part is drawn from the opposite end. The
        // progress value it shows falls from 100 to 0 as the countdown runs.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // This prompt stays until the first tick of start() sets textView2 to an empty string.
        textView2.setText(R.string.start);

        // Set up here, before any button can call start() or the pause handler, because both queue
        // speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(Dia24.this);

        // boton cerrar
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it behaves like the back key: timer
        // cancelled, activity finished and Plan3Est opened.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // boton menú
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // This handler leaves the countdown flags untouched, so opening the menu does not itself
        // stop a running countdown.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new DialogMenu(Dia24.this);

            }
        });

        // boton editar datos
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row taps, only isPaused is raised. That is enough for onPause to
                // leave resumeCountdown false, so returning from UserSettingsActivity does not
                // restart the timer on its own.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read by the pause handler, start() and onFinish. All of them run only after onCreate
        // returns, so assigning it here, after some listeners are already attached, is in time.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // boton info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The countdown stops while DialogInfo is open. Dismissing the dialog does not
                // restart it, so the continuar button is needed afterwards.
                isPaused = true;
                new DialogInfo(Dia24.this);

            }
        });

        ImageView buttonGo = findViewById(R.id.continuar);
        // Used for the first start and for every resume after a pause, since start() always begins
        // from timeRemaining.
        buttonGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        // boton pausa
        ImageView buttonPausa = findViewById(R.id.pausa);
            buttonPausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The spoken cue depends on "voz", but the pause itself happens either way.
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                    // Only the flag is set. The timer stops itself on its next onTick, and
                    // timeRemaining keeps the value from the tick before.
                    isPaused = true;

                }
            });

        onNewIntent(getIntent());

    }

    /**
     * Starts or resumes the countdown from timeRemaining. It clears both stop flags, drops any
     * earlier timer, builds a new one with a 100 ms tick interval and announces the start.
     * Example: stopped at 6400 ms, a press on continuar starts a fresh 6400 ms countdown. Calling
     * it twice in a row is fine because the old timer is cancelled first.
     */
    private void start(){

        isPaused = false;
        isCanceled = false;

        // Copied before the timer is built, because onTick keeps rewriting the field afterwards.
        long timeToStartWith = timeRemaining;
        // Without this, a second press on continuar would leave the old timer running as well. Its
        // flags were just cleared, so both timers would write the views and both could reach
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeToStartWith, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Handlers only set flags; the timer stops itself here. Because the else branch is
                // skipped, timeRemaining keeps the value of the last tick before the stop.
                if(isPaused || isCanceled) {
                    cancel();
                } else{
                    // Integer division truncates: 9950 ms shows 9 and 999 ms shows 0, so the label
                    // reads 0 during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100 and 6400 ms gives 64,
                    // falling towards 0 as the countdown ends.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stored on every tick so a later start() resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A timer stopped by a flag must not move on to the next screen, even if its end
                // arrives before it notices the flag on a tick.
                if (isPaused || isCanceled) return;
                // The whistle depends on the "pito" preference, true by default, and is
                // independent of the "voz" setting.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in ejercicio01, the first row's exercise.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags is opened without extras. overridePendingTransition(0, 0) removes
                // the switch animation. finishAffinity closes this activity and those below it in
                // the task with the same affinity, so going back from ActivityFrags does not
                // return here.
                Intent intent = new Intent(Dia24.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Spoken right after the timer is built, on the first start and on every resume.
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
        // If a row tap, the pause button or the info or edit button had already raised a flag,
        // resumeCountdown comes out false here and nothing restarts later. Raising isPaused also
        // keeps onFinish from opening ActivityFrags while the screen is hidden.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so the next pause and resume are judged afresh.
        // Example: hidden at 7300 ms, the screen comes back with a 7300 ms countdown and the start
        // cue is spoken again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Raising isCanceled first stops a running timer and blocks its onFinish, so leaving cannot
     * open ActivityFrags afterwards. The activity then finishes and Plan3Est is opened, instead of
     * relying on the default back behaviour.
     */
    @Override public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia24.this, Plan3Est.class));
    }

    /**
     * Constructing an instance builds and shows the dialog straight away, so callers such as the
     * info handler keep no reference to it.
     */
    public class DialogInfo
    {
        DialogInfo (Context context)
        {
            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background, so only the layout's own
            // background shows; setCancelable(true) lets the back key close it as well.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The dialog spans the full width, is as tall as its content, takes its window
            // animations from DialogAnimation and sits at the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Filled from the static fields set in onCreate. textPlanes, textRutina, textDesc and
            // textCoach are resource ids, while nDia, timeSerie and timePause are literal strings.
            TextView wind_textDia = dialog.findViewById(R.id.textDia);
            wind_textDia.setText(nDia);
            TextView wind_textPlanes = dialog.findViewById(R.id.textPlanes);
            wind_textPlanes.setText(textPlanes);
            TextView wind_textRutina = dialog.findViewById(R.id.textRutina);
            wind_textRutina.setText(textRutina);
            TextView wind_textDesc = dialog.findViewById(R.id.textDesc);
            wind_textDesc.setText(textDesc);
            TextView wind_timeEx = dialog.findViewById(R.id.textTimeEx);
            wind_timeEx.setText(timeSerie);
            TextView wind_timeDes = dialog.findViewById(R.id.textTimeRest);
            wind_timeDes.setText(timePause);
            TextView wind_textCoach = dialog.findViewById(R.id.textCoach);
            wind_textCoach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; a countdown the info button paused stays stopped until
            // the continuar button is pressed.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            // Shown last, once every view is filled and the OK listener is attached.
            dialog.show();
        }
    }
}
