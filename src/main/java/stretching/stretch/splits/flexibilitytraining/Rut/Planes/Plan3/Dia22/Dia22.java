/*
 * Builds the screen for day 22 of a stretching plan, listing fifteen exercise slots and counting
 * down to the start of the routine. onCreate fills the public static fields with texts, gif asset
 * names and videos, shows them, and wires the buttons. Because those fields are static they stay
 * set after the activity finishes, and the DialogInfo dialog reads them. start(), onTick, the
 * click handlers and onPause/onResume share the isPaused, isCanceled and timeRemaining fields,
 * which are what let the countdown stop and resume. When the countdown finishes it optionally
 * whistles and speaks the first exercise, then opens ActivityFrags and closes this screen with
 * finishAffinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia22 extends AppCompatActivity {

    /**
     * Per-slot data for the fifteen exercises, written in onCreate: display name, description, gif
     * asset file name and video value. timeSerie and timePause hold second counts as strings so
     * they can go straight into TextViews. They are static, so the values belong to the class and
     * outlive this instance until another assignment replaces them.
     */
    public static String nDia, timeSerie, timePause, video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10, video11, video12, video13, video14, video15,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15,  desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Resource ids (R.string and R.drawable values), not text. setText and setImageResource
     * resolve them when the header and DialogInfo are filled.
     */
    public static int imagenFondo, textDia, textPlanes, textDesc, textRutina, textCoach;

    /**
     * Created and initialised in onCreate, so any voice prompt issued before onCreate ends would
     * hit null.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Set by the pause button, row clicks, the settings and info buttons, and onPause. The running
     * timer checks it on every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Stronger stop than isPaused: set when leaving via a row click or back. onFinish also checks
     * it, so a cancelled countdown never launches the routine.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 (ten seconds). onTick overwrites it on
     * each unpaused tick, so start() resumes from the last saved value rather than from ten
     * seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Only one countdown is kept. start() cancels the previous one before replacing it, and
     * onPause uses a non-null value as a sign that a countdown was started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only in onPause, when a running countdown was stopped by the activity going to the
     * background. onResume reads it, clears it and restarts.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // establecer orientación de la pantalla
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Layou a utilizar
        setContentView(R.layout.activity_clase_est_planes);

        //variable nombre del dia
        nDia = "22";

        // Estiramiento a realizar
        textDia = R.string.dia22;
        // The routine name (textRutina) is what the title shows. The day label comes from nDia,
        // not from textDia.
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        // Imagen de fondo
        ImageView fondo = findViewById(R.id.image);
        // Must run after setContentView, otherwise findViewById returns null and this line throws.
        fondo.setImageResource(imagenFondo);

        // Nombre del estiramiento
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView textDesc2 = findViewById(R.id.desc);
        textDesc2.setText(textDesc);

        // Asigna el nombre del dia
        TextView texto = findViewById(R.id.textDia);
        texto.setText(nDia);

        // Asigna el tiempo de series
        timeSerie = "30";
        // With timeSerie these are shown as text only. The countdown below always uses
        // timeRemaining (10 s) and does not read either value.
        timePause = "15";

        // Asigna nombre, descripción, gif y video a los ejercicios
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

        ejercicio04 = getResources().getString(R.string.z40);
        desc04 = getResources().getString(R.string.Desc_z40);
        gif04 = "z40.gif";
        video04 = Videos.z40;

        // Slot 5 starts the second pass of the four-exercise cycle; slots 9 and 13 start the third
        // and fourth.
        ejercicio05 = getResources().getString(R.string.z02);
        desc05 = getResources().getString(R.string.Desc_z02);
        gif05 = "z02.gif";
        video05 = Videos.z02;

        ejercicio06 = getResources().getString(R.string.z03);
        desc06 = getResources().getString(R.string.Desc_z03);
        gif06 = "z03.gif";
        video06 = Videos.z03;

        ejercicio07 = getResources().getString(R.string.z04);
        desc07 = getResources().getString(R.string.Desc_z04);
        gif07 = "z04.gif";
        video07 = Videos.z04;

        ejercicio08 = getResources().getString(R.string.z40);
        desc08 = getResources().getString(R.string.Desc_z40);
        gif08 = "z40.gif";
        video08 = Videos.z40;

        ejercicio09 = getResources().getString(R.string.z02);
        desc09 = getResources().getString(R.string.Desc_z02);
        gif09 = "z02.gif";
        video09 = Videos.z02;

        ejercicio10 = getResources().getString(R.string.z03);
        desc10 = getResources().getString(R.string.Desc_z03);
        gif10 = "z03.gif";
        video10 = Videos.z03;

        ejercicio11 = getResources().getString(R.string.z04);
        desc11 = getResources().getString(R.string.Desc_z04);
        gif11 = "z04.gif";
        video11 = Videos.z04;

        ejercicio12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = "z40.gif";
        video12 = Videos.z40;

        ejercicio13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = "z02.gif";
        video13 = Videos.z02;

        ejercicio14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = "z03.gif";
        video14 = Videos.z03;

        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = "z04.gif";
        video15 = Videos.z04;

        // Asigna el nombre a los ejercicios
        TextView text01 = findViewById(R.id.text01);
        // Rows show the names stored above, so these lines must come after the slot assignments.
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

        // Asigna el gif a los ejercicios
        GifImageView gif01 = findViewById(R.id.gif01);
        // The gif is loaded whole: the asset stream is read fully into a byte array and handed to
        // the GifImageView, then the animation starts. An IOException, such as a missing asset
        // file, is swallowed, so that view stays blank and the next gif still loads.
        try {
            // The local variable gif01 (the view) hides the static String gif01, so the class name
            // is needed to get the asset file name. The same holds for every gif block below.
            InputStream inputStream01 = getAssets().open(Dia22.gif01);
            byte[] bytes01 = IOUtils.toByteArray(inputStream01);
            gif01.setBytes(bytes01);
            gif01.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream02 = getAssets().open(Dia22.gif02);
            byte[] bytes02 = IOUtils.toByteArray(inputStream02);
            gif02.setBytes(bytes02);
            gif02.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream03 = getAssets().open(Dia22.gif03);
            byte[] bytes03 = IOUtils.toByteArray(inputStream03);
            gif03.setBytes(bytes03);
            gif03.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream04 = getAssets().open(Dia22.gif04);
            byte[] bytes04 = IOUtils.toByteArray(inputStream04);
            gif04.setBytes(bytes04);
            gif04.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream05 = getAssets().open(Dia22.gif05);
            byte[] bytes05 = IOUtils.toByteArray(inputStream05);
            gif05.setBytes(bytes05);
            gif05.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream06 = getAssets().open(Dia22.gif06);
            byte[] bytes06 = IOUtils.toByteArray(inputStream06);
            gif06.setBytes(bytes06);
            gif06.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream07 = getAssets().open(Dia22.gif07);
            byte[] bytes07 = IOUtils.toByteArray(inputStream07);
            gif07.setBytes(bytes07);
            gif07.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream08 = getAssets().open(Dia22.gif08);
            byte[] bytes08 = IOUtils.toByteArray(inputStream08);
            gif08.setBytes(bytes08);
            gif08.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream09 = getAssets().open(Dia22.gif09);
            byte[] bytes09 = IOUtils.toByteArray(inputStream09);
            gif09.setBytes(bytes09);
            gif09.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream10 = getAssets().open(Dia22.gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10);
            gif10.setBytes(bytes10);
            gif10.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream11 = getAssets().open(Dia22.gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11);
            gif11.setBytes(bytes11);
            gif11.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream12 = getAssets().open(Dia22.gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            gif12.setBytes(bytes12);
            gif12.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream13 = getAssets().open(Dia22.gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            gif13.setBytes(bytes13);
            gif13.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream14 = getAssets().open(Dia22.gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            gif14.setBytes(bytes14);
            gif14.startAnimation();
        } catch (IOException ignored){}

        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream15 = getAssets().open(Dia22.gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            gif15.setBytes(bytes15);
            gif15.startAnimation();
        } catch (IOException ignored){}

        // Asigna el tiempo a los ejercicios
        TextView secs01 = findViewById(R.id.secs01);
        // All fifteen rows show the same series length, timeSerie ("30").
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

        // captura de los ejercicios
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



        // Each row listener stops the countdown and opens DetailActCls for its slot. The extras
        // are keyed "titulo", "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set, so the next tick cancels the timer and onFinish does
                // nothing. onPause then sees the flags and does not arm resumeCountdown, so after
                // coming back the user has to press continuar, which resumes from the saved
                // timeRemaining.
                isPaused = true;
                isCanceled = true;

                // Gif extra is the asset file name, not the loaded bytes.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia22.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia22.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia22.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia22.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia22.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia22.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia22.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia22.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia22.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia22.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia22.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia22.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia22.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia22.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia22.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });



        // Inicializar la barra de progreso
        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn mirrored and its fill runs from the
        // opposite side as progress falls.
        progressBar.setRotation(180);

        // textos del temporizador
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first unpaused tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Inicio voz
        ttsManager = new TTSManager();
        // Passes the activity as the initialisation context. The voice prompts in start(),
        // onFinish and the pause button go through this instance.
        ttsManager.init(this);


        // Botón cerrar: vuelve al plan
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is routed through the overridden onBackPressed, so it cancels the
                // countdown and returns to Plan3Est just like the back arrow.
                onBackPressed();
            }
        });


        // LLamar la ventana del menú
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is created and shown by the DialogMenu constructor, so the instance is
                // not stored.
                new DialogMenu(Dia22.this);
            }
        });

        // Intent Settings
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so onPause will not resume the countdown on return, and
                // the user resumes it with continuar.
                isPaused = true;
                // LLama a la ventana para editar los datos
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Read lazily by the handlers for the "voz" (voice) and "pito" (whistle) flags, both
        // defaulting to true. It is assigned before any click or timer callback can fire, since
        // those only run after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // LLamar la ventana info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before the dialog opens stops the countdown while the info is shown. It
                // only resumes when continuar is pressed.
                isPaused = true;
                // LLama a la ventana info
                new DialogInfo(Dia22.this);
            }
        });

        // Botón continuar: inicia el temporizador
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // start() both begins a fresh countdown and resumes a paused one, because it
                // always starts from the saved timeRemaining.
                Dia22.this.start();
            }
        });

        // Botón pausa
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Speaks the pause prompt only when voice is enabled. The pause itself takes
                // effect at the next tick, up to 100 ms later.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Setting the flag is the whole pause: onTick sees it and cancels, leaving
                // timeRemaining at the last value it saved.
                isPaused = true;
            }
        });

        // Procesa el intent de inicio
        onNewIntent(getIntent());
    }


    // Evento para inicializar el temporizador
    private void start() {
        // Clears both flags before the new timer exists, so its first tick counts down instead of
        // cancelling at once.
        isPaused = false;
        isCanceled = false;
        // Local copy shadows the field. It fixes the starting duration at the value saved when
        // start() was called, while onTick keeps updating the field itself.
        long timeRemaining = this.timeRemaining;

        // Cancelling the previous timer keeps two countdowns from ticking together and both
        // calling onFinish, which would open the routine twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms. Each tick converts the milliseconds left into whole seconds and
        // tenths for the display and the bar.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that arrives after a pause or cancel saves nothing and stops the timer
                // instead, so the stored remainder is the one from the last normal tick.
                if (!isPaused && !isCanceled) {
                    // Período
                    int seconds = (int) (millisUntilFinished / 1000);
                    // Integer division floors: 9950 ms shows 9, and 999 ms shows 0.
                    textView.setText(String.valueOf(seconds));
                    textView2.setText("");

                    // Barra de progreso
                    int progress = (int) (millisUntilFinished / 100);
                    // Progress is in tenths of a second: 10000 ms gives 100 and 9950 ms gives 99,
                    // so the bar moves every tick.
                    progressBar.setProgress(progress);

                    // Tiempo restante
                    Dia22.this.timeRemaining = millisUntilFinished;
                }else {
                    // Calls the timer's own cancel() from inside its callback, stopping this
                    // countdown once a flag has been raised.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Stops a timer that was paused or cancelled in its last interval from still
                // opening the routine.
                if (isPaused || isCanceled) return;

                // Inicio silbato
                if (sharedPref.getBoolean("pito", true)){
                    // Whistle and voice are each gated by their own preference. Both default to on
                    // when unset.
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first slot's exercise name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                // Clears the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0); // Componente de la barra de progreso

                // Plain intent with no extras.
                Intent intent = new Intent(Dia22.this, ActivityFrags.class);
                Dia22.this.startActivity(intent);
                // overridePendingTransition(0, 0) turns off the switch animation.
                Dia22.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity. So back from the routine does not return here or to the plan list.
                Dia22.this.finishAffinity();
            }
        }.start();

        // iniciar voz
        if (sharedPref.getBoolean("voz", true)) {
            // Queued after the timer starts, so the spoken prompt plays during the first seconds
            // of the countdown.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        // Runs when the screen is leaving the foreground.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Pausing here rather than cancelling keeps timeRemaining valid, so onResume can pick up
        // from the same point.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only restarts a countdown that onPause stopped, so one the user paused or cancelled
        // stays stopped.
        if (resumeCountdown) {
            resumeCountdown = false;
            // Clears the flag first so a later pause and resume cycle is judged again from
            // scratch.
            start();
        }
    }

    //método para el botón flecha atrás " < "
    @Override
    public void onBackPressed() {
        // Raising the flag makes the timer's next tick cancel and onFinish return early, so the
        // routine cannot open after leaving.
        isCanceled = true;
        // Finishes directly instead of calling super.onBackPressed, so back always goes to
        // Plan3Est rather than to whatever screen came before.
        Dia22.super.finish();
        // Plan3Est is started fresh on every back press.
        startActivity(new Intent(this, Plan3Est.class));
    }

    // Dialog InfoExercise
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog itself, so new DialogInfo(context) is all a
         * caller needs. It reads the static fields set in onCreate, so it shows blank or default
         * values if onCreate has not assigned them yet.
         */
        DialogInfo(Context context){
            // Holds a local reference only. The OK button's listener captures it to dismiss the
            // dialog.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // Transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Window sizing, animation and gravity are set after setContentView. The result is a
            // full-width sheet sized to its content, pinned to the bottom edge and animated with
            // DialogAnimation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Asigna la variable del dia
            TextView texto1 = dialog.findViewById(R.id.textDia);
            // The day label is the nDia string, while the plan, routine, description and coach
            // fields are resource ids resolved by setText.
            texto1.setText(nDia);

            //Asigna la variable del Plan
            TextView texto2 = dialog.findViewById(R.id.textPlanes);
            texto2.setText(textPlanes);

            //Asigna la variable de la rutina
            TextView texto3 = dialog.findViewById(R.id.textRutina);
            texto3.setText(textRutina);

            //Asigna la variable de la descripción
            TextView texto4 = dialog.findViewById(R.id.textDesc);
            texto4.setText(textDesc);

            //Asigna la variable de los tiempos de ejercicio
            TextView texto5 = dialog.findViewById(R.id.textTimeEx);
            texto5.setText(timeSerie);

            //Asigna la variable del tiempo de descanso
            TextView texto6 = dialog.findViewById(R.id.textTimeRest);
            texto6.setText(timePause);

            //Asigna la variable del texto del entrenador
            TextView texto7 = dialog.findViewById(R.id.textCoach);
            texto7.setText(textCoach);

            // Boton ok
            Button b1 = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog. The countdown that was paused when the dialog opened
            // stays paused.
            b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // setCancelable(true) lets a back press or outside touch close the dialog too, with
            // the same effect as OK.
            dialog.show();
        }
    }
}
