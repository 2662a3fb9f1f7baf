/*
 * Builds a screen listing fifteen exercises, each row showing a name, a looping GIF and a shared
 * duration, and runs a countdown that opens ActivityFrags when it reaches zero. onCreate loads
 * every exercise's name, description, GIF asset and video into public static fields, binds them to
 * the layout and wires the buttons. Tapping a row stops the countdown and passes that row's four
 * values to DetailActCls. start() drives the countdown from timeRemaining. The isPaused and
 * isCanceled flags are shared by the click handlers, the lifecycle callbacks and the timer
 * callbacks, and they decide whether a tick cancels the timer and whether its finish moves on.
 * Back or close cancels the countdown and opens Plan1Est instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia15 extends AppCompatActivity {

    //Datos de la clase
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    /**
     * Static, so these values outlive this screen and always hold what the most recently created
     * instance wrote in onCreate; DialogInfo reads them rather than any per-instance copy.
     */
    public static String timeSerie, timePause;
    public static String nDia;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate before any click handler can queue speech through it.
     */
    private TTSManager ttsManager = null;

    /**
     * Either flag set makes the next tick cancel the running timer and makes onFinish do nothing.
     * Only start() clears them both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still to count, carried across pauses: each tick overwrites it, so a restart
     * continues from where the last timer stopped instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, so onResume restarts that one and
     * leaves a user pause alone.
     */
    private boolean resumeCountdown = false;

    //Ejercicios
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05;
    public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    //Descripciones
    public static String desc01, desc02, desc03, desc04, desc05;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;

    //Gif
    public static String gif01, gif02, gif03, gif04, gif05;
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;

    //Videos
    public static String video01, video02, video03, video04, video05;
    public static String video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so a rotation cannot recreate the activity and restart onCreate while
        // a countdown is running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below, including text01 to text15, gif01 to
        // gif15, secs01 to secs15 and layoutEjer01 to layoutEjer15.
        setContentView(R.layout.activity_clase_est_planes);

        //Personalizo la clase
        nDia = "15";
        // These are resource ids, not text. Views and DialogInfo resolve them through
        // setText(int). nDia is a plain string shown as typed.
        textDia = R.string.dia15;
        textRutina = R.string.musculo_12;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        final ImageView imagenLayout = findViewById(R.id.image);
        imagenLayout.setImageResource(imagenFondo);
        final TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        final TextView descripcion = findViewById(R.id.desc);
        descripcion.setText(textDesc);
        final TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Display only: the rows and DialogInfo show these strings, but the countdown never reads
        // them and runs from timeRemaining.
        timeSerie = "30";
        timePause = "15";

        //Nombres de los ejercicios
        ejercicio01 = getResources().getString(R.string.est_01);
        // Slot numbers and resource suffixes differ (slot 03 uses est_08, slot 15 uses est_23).
        // The name, description, GIF and video blocks below must keep the same suffix in each
        // slot, or a row's detail screen mixes exercises.
        ejercicio02 = getResources().getString(R.string.est_02);
        ejercicio03 = getResources().getString(R.string.est_08);
        ejercicio04 = getResources().getString(R.string.est_09);
        ejercicio05 = getResources().getString(R.string.est_12);
        ejercicio06 = getResources().getString(R.string.est_13);
        ejercicio07 = getResources().getString(R.string.est_15);
        ejercicio08 = getResources().getString(R.string.est_16);
        ejercicio09 = getResources().getString(R.string.est_17);
        ejercicio10 = getResources().getString(R.string.est_18);
        ejercicio11 = getResources().getString(R.string.est_19);
        ejercicio12 = getResources().getString(R.string.est_20);
        ejercicio13 = getResources().getString(R.string.est_21);
        ejercicio14 = getResources().getString(R.string.est_22);
        ejercicio15 = getResources().getString(R.string.est_23);


        //Descripcion para gif
        desc01 = getResources().getString(R.string.Desc_est_01);
        desc02 = getResources().getString(R.string.Desc_est_02);
        desc03 = getResources().getString(R.string.Desc_est_08);
        desc04 = getResources().getString(R.string.Desc_est_09);
        desc05 = getResources().getString(R.string.Desc_est_12);
        desc06 = getResources().getString(R.string.Desc_est_13);
        desc07 = getResources().getString(R.string.Desc_est_15);
        desc08 = getResources().getString(R.string.Desc_est_16);
        desc09 = getResources().getString(R.string.Desc_est_17);
        desc10 = getResources().getString(R.string.Desc_est_18);
        desc11 = getResources().getString(R.string.Desc_est_19);
        desc12 = getResources().getString(R.string.Desc_est_20);
        desc13 = getResources().getString(R.string.Desc_est_21);
        desc14 = getResources().getString(R.string.Desc_est_22);
        desc15 = getResources().getString(R.string.Desc_est_23);


        //Gif de los ejercicios
        gif01 = "est_01.gif";
        // Asset file names, not resource ids. They are opened from the assets folder below and
        // also passed unchanged as the "gif" extra to DetailActCls.
        gif02 = "est_02.gif";
        gif03 = "est_08.gif";
        gif04 = "est_09.gif";
        gif05 = "est_12.gif";
        gif06 = "est_13.gif";
        gif07 = "est_15.gif";
        gif08 = "est_16.gif";
        gif09 = "est_17.gif";
        gif10 = "est_18.gif";
        gif11 = "est_19.gif";
        gif12 = "est_20.gif";
        gif13 = "est_21.gif";
        gif14 = "est_22.gif";
        gif15 = "est_23.gif";


        //Videos
        video01 = Videos.est_01;
        // Taken from fields of Videos for the same suffix as the slot's name and GIF, and passed
        // as the "video" extra.
        video02 = Videos.est_02;
        video03 = Videos.est_08;
        video04 = Videos.est_09;
        video05 = Videos.est_12;
        video06 = Videos.est_13;
        video07 = Videos.est_15;
        video08 = Videos.est_16;
        video09 = Videos.est_17;
        video10 = Videos.est_18;
        video11 = Videos.est_19;
        video12 = Videos.est_20;
        video13 = Videos.est_21;
        video14 = Videos.est_22;
        video15 = Videos.est_23;



        //Escribo los nombres de los ejericios en los textViews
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

        //Cargo las animaciones de los ejercicios
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Reads the whole asset into a byte array, hands it to the GifImageView and starts its
        // animation. If the asset is missing or unreadable, the IOException is swallowed: that row
        // shows no animation and the remaining GIFs still load.
        try {InputStream inputStream01 = getAssets().open(gif01);
            byte[] bytes01 = IOUtils.toByteArray(inputStream01); gifImageView01.setBytes(bytes01); gifImageView01.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {InputStream inputStream02 = getAssets().open(gif02);
            byte[] bytes02 = IOUtils.toByteArray(inputStream02); gifImageView02.setBytes(bytes02); gifImageView02.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {InputStream inputStream03 = getAssets().open(gif03);
            byte[] bytes03 = IOUtils.toByteArray(inputStream03); gifImageView03.setBytes(bytes03); gifImageView03.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {InputStream inputStream04 = getAssets().open(gif04);
            byte[] bytes04 = IOUtils.toByteArray(inputStream04); gifImageView04.setBytes(bytes04); gifImageView04.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {InputStream inputStream05 = getAssets().open(gif05);
            byte[] bytes05 = IOUtils.toByteArray(inputStream05); gifImageView05.setBytes(bytes05); gifImageView05.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {InputStream inputStream06 = getAssets().open(gif06);
            byte[] bytes06 = IOUtils.toByteArray(inputStream06); gifImageView06.setBytes(bytes06); gifImageView06.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {InputStream inputStream07 = getAssets().open(gif07);
            byte[] bytes07 = IOUtils.toByteArray(inputStream07); gifImageView07.setBytes(bytes07); gifImageView07.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {InputStream inputStream08 = getAssets().open(gif08);
            byte[] bytes08 = IOUtils.toByteArray(inputStream08); gifImageView08.setBytes(bytes08); gifImageView08.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {InputStream inputStream09 = getAssets().open(gif09);
            byte[] bytes09 = IOUtils.toByteArray(inputStream09); gifImageView09.setBytes(bytes09); gifImageView09.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {InputStream inputStream10 = getAssets().open(gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10); gifImageView10.setBytes(bytes10); gifImageView10.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {InputStream inputStream11 = getAssets().open(gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11); gifImageView11.setBytes(bytes11); gifImageView11.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {InputStream inputStream12 = getAssets().open(gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12); gifImageView12.setBytes(bytes12); gifImageView12.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {InputStream inputStream13 = getAssets().open(gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13); gifImageView13.setBytes(bytes13); gifImageView13.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {InputStream inputStream14 = getAssets().open(gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14); gifImageView14.setBytes(bytes14); gifImageView14.startAnimation();
        } catch (IOException e) {}

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {InputStream inputStream15 = getAssets().open(gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15); gifImageView15.setBytes(bytes15); gifImageView15.startAnimation();
        } catch (IOException e) {}



        //Escribo las series en los textViews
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

        //Capturo cada linea al tocar
        LinearLayout line01 = findViewById(R.id.layoutEjer01);
        // Each LinearLayout is a whole exercise row, so a tap anywhere in it opens the detail
        // screen for that row's slot.
        LinearLayout line02 = findViewById(R.id.layoutEjer02);
        LinearLayout line03 = findViewById(R.id.layoutEjer03);
        LinearLayout line04 = findViewById(R.id.layoutEjer04);
        LinearLayout line05 = findViewById(R.id.layoutEjer05);
        LinearLayout line06 = findViewById(R.id.layoutEjer06);
        LinearLayout line07 = findViewById(R.id.layoutEjer07);
        LinearLayout line08 = findViewById(R.id.layoutEjer08);
        LinearLayout line09 = findViewById(R.id.layoutEjer09);
        LinearLayout line10 = findViewById(R.id.layoutEjer10);
        LinearLayout line11 = findViewById(R.id.layoutEjer11);
        LinearLayout line12 = findViewById(R.id.layoutEjer12);
        LinearLayout line13 = findViewById(R.id.layoutEjer13);
        LinearLayout line14 = findViewById(R.id.layoutEjer14);
        LinearLayout line15 = findViewById(R.id.layoutEjer15);


        //Pego la información a la clase de los detalles
        //Detalle
        line01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving. A running countdown cancels itself at its
                // next tick, and onPause then sees it as stopped, so it is not restarted on
                // return. The user must press continuar, which resumes from the saved
                // timeRemaining.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Every row sends the same four keys, "titulo", "desc", "gif" and "video", filled
                // from its own slot; only the slot numbers change between the fifteen handlers.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }});

        line02.setOnClickListener(new View.OnClickListener() {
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
            }});

        line03.setOnClickListener(new View.OnClickListener() {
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
            }});

        line04.setOnClickListener(new View.OnClickListener() {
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
            }});

        line05.setOnClickListener(new View.OnClickListener() {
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
            }});

        line06.setOnClickListener(new View.OnClickListener() {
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
            }});

        line07.setOnClickListener(new View.OnClickListener() {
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
            }});

        line08.setOnClickListener(new View.OnClickListener() {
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
            }});

        line09.setOnClickListener(new View.OnClickListener() {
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
            }});

        line10.setOnClickListener(new View.OnClickListener() {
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
            }});

        line11.setOnClickListener(new View.OnClickListener() {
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
            }});

        line12.setOnClickListener(new View.OnClickListener() {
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
            }});

        line13.setOnClickListener(new View.OnClickListener() {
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
            }});

        line14.setOnClickListener(new View.OnClickListener() {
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
            }});

        line15.setOnClickListener(new View.OnClickListener() {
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
            }});


        //Configuración de las cuenta atras
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the filled part shrinks from the opposite
        // side as progress falls each tick.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The prompt stays until the first tick of start() replaces it with an empty string.
        textView2.setText(R.string.start);

        //Activo al iniciar los sonidos
        ttsManager = new TTSManager();
        // Must run before any initQueue call. The pause button, start() and onFinish all queue
        // speech through this instance.
        ttsManager.init(this);

        //Botón para cerrar, volver atrás o parar
        ImageView boton_cerrar = findViewById(R.id.buttonClose);
        // Routes through onBackPressed, so closing cancels the countdown and opens Plan1Est just
        // like the system back action.
        boton_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Botón para el menú
        ImageView boton_menu = findViewById(R.id.buttonMenu);
        boton_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building the DialogMenu object is all that happens here. Unlike the info and
                // edit buttons, this handler leaves isPaused untouched, so a running countdown
                // keeps going behind the menu.
                DialogMenu mDialog = new DialogMenu(Dia15.this);
            }
        });

        //Botón para el editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Only isPaused is set. That is enough to stop a running countdown at its next tick and to
        // keep onPause from scheduling a restart.
        buttonEditar.setOnClickListener(v -> { isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));});


        //SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);



        //Botón para la información
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // Pauses first, then shows DialogInfo. Dismissing the dialog does not clear isPaused, so
        // the countdown stays stopped until continuar is pressed.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                DialogInfo mDialog = new DialogInfo(Dia15.this);
            }
        });

        //Botón para continuar
        ImageView continuar = findViewById(R.id.continuar);
        // start() always clears both flags and restarts from timeRemaining. Pressing it while a
        // countdown runs cancels that timer and starts a fresh one from the last saved tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        //Botón para pausar
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true when never saved. The spoken cue comes
                // first, then isPaused, which stops the timer at its next tick rather than at
                // once.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getString(R.string.sn_pause));}
                isPaused = true;
            }
        });


        // Passes the launching intent through onNewIntent; this class does not override
        // onNewIntent.
        onNewIntent(getIntent());

    }

    //Función para el contador
    private void start() {
        // The flags are cleared before the new timer exists. Otherwise its first tick would see a
        // pause left over from before and cancel it immediately.
        isPaused = false;
        isCanceled = false;
        // Cancels any earlier timer so two timers never tick at once and overwrite timeRemaining
        // with different values.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from the saved remainder in 100 ms steps. On the first run that is 10000 ms;
        // after a pause at 6400 ms, a restart counts only the last 6400.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancellation is checked on each tick instead of in the pause handlers. Every
                // stop path (pause, row tap, back, onPause) only sets a flag and lets the running
                // timer end itself here.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9850 ms left shows "9", and anything under 1000
                    // ms shows "0".
                    final String text = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(text);
                    textView2.setText("");
                    // Tenths of a second left: 9850 ms gives progress 98, and a full 10000 ms
                    // would give 100.
                    final int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    // Saved on every tick so a pause loses at most one interval, and a later
                    // start() or onResume picks up from here.
                    Dia15.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that was stopped through the flags must not move on, so its finish is
                // ignored.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Always announces the first slot's name, since the next screen follows on
                    // from this countdown.
                    ttsManager.initQueue(ejercicio01);}
                progressBar.setProgress(0);
                Intent toyIntent = new Intent(Dia15.this, ActivityFrags.class);
                startActivity(toyIntent);
                // Passing 0 and 0 replaces the default transition, so ActivityFrags appears
                // without a switch animation.
                overridePendingTransition(0, 0);

                // Finishes this activity and the ones below it in the task that share its
                // affinity, so back from the next screen cannot return here.
                finishAffinity();
            }
        }.start();
        // Queued after the timer is started, so the spoken start cue plays while the countdown is
        // already running. It is skipped when "voz" is false.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));}
    }

    //Dialogo de informacion
    public class DialogInfo {
        /**
         * All the work happens in the constructor: building the object shows the dialog, and
         * callers keep no reference to it.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Set after setContentView so the window spans the full width and only grows as tall
            // as its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom of the screen; windowAnimations takes the DialogAnimation
            // style for showing and hiding it.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView numDia = dialog.findViewById(R.id.textDia);
            numDia.setText(nDia);
            final TextView rutina = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, so these calls
            // resolve strings. nDia, timeSerie and timePause are set as plain strings.
            rutina.setText(textPlanes);
            final TextView title = dialog.findViewById(R.id.textRutina);
            title.setText(textRutina);
            final TextView description = dialog.findViewById(R.id.textDesc);
            description.setText(textDesc);
            final TextView time = dialog.findViewById(R.id.textTimeEx);
            time.setText(timeSerie);
            final TextView timer = dialog.findViewById(R.id.textTimeRest);
            timer.setText(timePause);
            final TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the dialog only closes it; the isPaused set by the info button
                    // stays set.
                    dialog.dismiss();
                }

            });

            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        // The base call must come first, as Android requires for lifecycle callbacks.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the running timer cancel itself at its next tick, with
        // timeRemaining holding the last value reached.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so a later resume without a new pause cannot restart
        // the countdown a second time.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    //Al volver atrás se cancela el contador y se abre el plan
    @Override
    public void onBackPressed() {
        // Setting isCanceled stops a running timer at its next tick and makes its onFinish do
        // nothing, so ActivityFrags cannot open after the user has left.
        isCanceled = true;
        finish();
        // The plan screen is started explicitly, so going back here always lands on Plan1Est,
        // whatever activity launched this one.
        startActivity(new Intent(this, Plan1Est.class));
    }
}
