/*
 * Builds the screen for day 6 of a stretching plan. onCreate fills public static fields with the
 * names, descriptions, GIF asset names and video values of fifteen exercises, plus the day's
 * header resources, and draws them into fifteen fixed rows. Tapping a row stops any running
 * countdown and opens DetailActCls with that exercise's data. The continue button calls start(),
 * which runs a CountDownTimer from timeRemaining (10 s at first) in 100 ms ticks, then opens
 * ActivityFrags if nothing interrupted it. Every stop goes through the isPaused and isCanceled
 * flags, which the timer reads on each tick and which only start() clears; onPause and onResume
 * use resumeCountdown to suspend and restart a running countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.frags.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/*
 * Muestra ejercicios, detalle
 */

public class Dia06 extends AppCompatActivity {
    /**
     * Each attribute has fifteen slots, and suffix NN belongs to row NN of the layout (text NN,
     * gif NN, layoutEjer NN). Because they are public static, they outlive this instance, are
     * reachable from any class, and hold whatever the most recent onCreate wrote.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * These are display strings only: the countdown in start() runs on timeRemaining and never
     * parses timeSerie or timePause.
     */
    public static String timeSerie, timePause, nDia;
    /**
     * These hold resource IDs, not text. DialogInfo reads them later to fill its own views, so
     * they must be set before that dialog can open.
     */
    public static int textRutina, textDesc, textDia, textPlanes, textCoach, imagenFondo;

    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info and edit buttons, row clicks and onPause. Only start()
     * sets it back to false, so any of these stops the timer until continue is tapped.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and onBackPressed. To the timer it means the same as isPaused: the next
     * tick cancels, and onFinish does nothing.
     */
    private boolean isCanceled = false;
    /**
     * Each tick overwrites this value, so after a pause start() resumes from the last saved value
     * instead of from 10 seconds. For example, pausing at 6400 ms and tapping continue starts a
     * new 6400 ms timer.
     */
    private long timeRemaining = 10000; // 10 seconds in milliseconds
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that caught a running, unpaused countdown and the onResume that
     * restarts it.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        /* Descripción de la rutina */
        nDia = "6";
        // The day's title, routine, coach, description and plan texts are kept as resource IDs for
        // the header and for DialogInfo.
        textDia = R.string.dia6;
        textRutina = R.string.musculo_12;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        /* Settea el fondo y la cabecera */
        ImageView imagen = findViewById(R.id.image);
        // The header shows the plan image, the routine name, its description and the day number.
        imagen.setImageResource(imagenFondo);
        TextView textMusculo = (TextView) findViewById(R.id.titulo);
        textMusculo.setText(textRutina); // MÚSCULOS
        TextView textDescrip1 = (TextView) findViewById(R.id.desc);
        textDescrip1.setText(textDesc); // DESCRIPCIÓN RUTINA
        TextView textoND = (TextView) findViewById(R.id.textDia);
        textoND.setText(nDia); // NÚMERO DE DIA


        /* Tiempo ejercicio - descanso */
        timeSerie = "30";
        // The same exercise time goes into all fifteen rows further down and into the info dialog;
        // the rest time appears only in the dialog.
        timePause = "15";

        /* Iniciar Ejercicios */
        //1
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = "est_01.gif";
        video01 = Videos.est_01;
        //2
        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = "est_02.gif";
        video02 = Videos.est_02;
        //3
        ejercicio03 = getResources().getString(R.string.est_08);
        // From row 3 on, the row number and the asset number differ: row 3 shows exercise est_08.
        // Rows 1 to 15 use est_01, 02, 08, 09, 12, 13 and then 15 through 23.
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;
        //4
        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;
        //5
        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = "est_12.gif";
        video05 = Videos.est_12;
        //6
        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = "est_13.gif";
        video06 = Videos.est_13;
        //7
        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = "est_15.gif";
        video07 = Videos.est_15;
        //8
        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = "est_16.gif";
        video08 = Videos.est_16;
        //9
        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = "est_17.gif";
        video09 = Videos.est_17;
        //10
        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = "est_18.gif";
        video10 = Videos.est_18;
        //11
        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = "est_19.gif";
        video11 = Videos.est_19;
        //12
        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = "est_20.gif";
        video12 = Videos.est_20;
        //13
        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = "est_21.gif";
        video13 = Videos.est_21;
        //14
        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = "est_22.gif";
        video14 = Videos.est_22;
        //15
        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = "est_23.gif";
        video15 = Videos.est_23;

        /* AÑADE LOS TEXTOS DE LAS RUTINAS*/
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

        /* AÑADE LOS GIF */
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Each GIF is read whole from the app's assets into a byte array and handed to its view.
        // An IOException is swallowed, so a missing or unreadable asset leaves that one view
        // blank, and the remaining GIFs and the rest of onCreate still run.
        try {
            byte[] bytes01 = IOUtils.toByteArray(getAssets().open(gif01));
            gifView01.setBytes(bytes01);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            byte[] bytes02 = IOUtils.toByteArray(getAssets().open(gif02));
            gifView02.setBytes(bytes02);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            byte[] bytes03 = IOUtils.toByteArray(getAssets().open(gif03));
            gifView03.setBytes(bytes03);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            byte[] bytes04 = IOUtils.toByteArray(getAssets().open(gif04));
            gifView04.setBytes(bytes04);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            byte[] bytes05 = IOUtils.toByteArray(getAssets().open(gif05));
            gifView05.setBytes(bytes05);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            byte[] bytes06 = IOUtils.toByteArray(getAssets().open(gif06));
            gifView06.setBytes(bytes06);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            byte[] bytes07 = IOUtils.toByteArray(getAssets().open(gif07));
            gifView07.setBytes(bytes07);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            byte[] bytes08 = IOUtils.toByteArray(getAssets().open(gif08));
            gifView08.setBytes(bytes08);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            byte[] bytes09 = IOUtils.toByteArray(getAssets().open(gif09));
            gifView09.setBytes(bytes09);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            byte[] bytes10 = IOUtils.toByteArray(getAssets().open(gif10));
            gifView10.setBytes(bytes10);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            byte[] bytes11 = IOUtils.toByteArray(getAssets().open(gif11));
            gifView11.setBytes(bytes11);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            byte[] bytes12 = IOUtils.toByteArray(getAssets().open(gif12));
            gifView12.setBytes(bytes12);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            byte[] bytes13 = IOUtils.toByteArray(getAssets().open(gif13));
            gifView13.setBytes(bytes13);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            byte[] bytes14 = IOUtils.toByteArray(getAssets().open(gif14));
            gifView14.setBytes(bytes14);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            byte[] bytes15 = IOUtils.toByteArray(getAssets().open(gif15));
            gifView15.setBytes(bytes15);
            gifView15.startAnimation();
        } catch (IOException ex) {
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

        //CLICK DE CADA EJERCICIO
        LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        // Each of the fifteen row containers becomes the click target for one exercise.
        LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);

        // All fifteen row listeners share one pattern. They raise both flags so a running
        // countdown cancels on its next tick instead of opening the routine behind the detail
        // screen. Because onPause then sees isPaused, returning here does not restart the
        // countdown; the user has to tap continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The exercise is sent under the keys titulo, desc, gif and video. The GIF goes by
                // its asset file name, not its bytes.
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo",ejercicio01);
                iClase.putExtra("desc",desc01);
                iClase.putExtra("gif",gif01);
                iClase.putExtra("video",video01);
                startActivity(iClase);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio02);
                iClase.putExtra("desc", desc02);
                iClase.putExtra("gif", gif02);
                iClase.putExtra("video", video02);
                startActivity(iClase);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio03);
                iClase.putExtra("desc", desc03);
                iClase.putExtra("gif", gif03);
                iClase.putExtra("video", video03);
                startActivity(iClase);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio04);
                iClase.putExtra("desc", desc04);
                iClase.putExtra("gif", gif04);
                iClase.putExtra("video", video04);
                startActivity(iClase);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio05);
                iClase.putExtra("desc", desc05);
                iClase.putExtra("gif", gif05);
                iClase.putExtra("video", video05);
                startActivity(iClase);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio06);
                iClase.putExtra("desc", desc06);
                iClase.putExtra("gif", gif06);
                iClase.putExtra("video", video06);
                startActivity(iClase);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio07);
                iClase.putExtra("desc", desc07);
                iClase.putExtra("gif", gif07);
                iClase.putExtra("video", video07);
                startActivity(iClase);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio08);
                iClase.putExtra("desc", desc08);
                iClase.putExtra("gif", gif08);
                iClase.putExtra("video", video08);
                startActivity(iClase);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio09);
                iClase.putExtra("desc", desc09);
                iClase.putExtra("gif", gif09);
                iClase.putExtra("video", video09);
                startActivity(iClase);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio10);
                iClase.putExtra("desc", desc10);
                iClase.putExtra("gif", gif10);
                iClase.putExtra("video", video10);
                startActivity(iClase);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio11);
                iClase.putExtra("desc", desc11);
                iClase.putExtra("gif", gif11);
                iClase.putExtra("video", video11);
                startActivity(iClase);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio12);
                iClase.putExtra("desc", desc12);
                iClase.putExtra("gif", gif12);
                iClase.putExtra("video", video12);
                startActivity(iClase);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio13);
                iClase.putExtra("desc", desc13);
                iClase.putExtra("gif", gif13);
                iClase.putExtra("video", video13);
                startActivity(iClase);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio14);
                iClase.putExtra("desc", desc14);
                iClase.putExtra("gif", gif14);
                iClase.putExtra("video", video14);
                startActivity(iClase);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent iClase = new Intent(getApplicationContext(), DetailActCls.class);

                iClase.putExtra("titulo", ejercicio15);
                iClase.putExtra("desc", desc15);
                iClase.putExtra("gif", gif15);
                iClase.putExtra("video", video15);
                startActivity(iClase);
            }
        });


        // Inicio contador
        progressBar = findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so the progress it loses on each tick drains from the
        // opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first tick, the second timer line shows the start label. onTick clears it
        // once the count begins.
        textView2.setText(R.string.start);

        // TTS
        ttsManager = new TTSManager();
        // Text to speech is set up once here. The pause button, start() and onFinish all queue
        // speech through this instance.
        ttsManager.init(this);


        //Cierra actividad
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon uses the same path as the system back button: cancel the
                // countdown, finish, and open Plan1Est.
                onBackPressed();
            }
        });

        //Menu
        // Get a reference to the ImageView in the layout
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        // Set an onClick listener for the ImageView
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            // This listener only constructs DialogMenu with the activity and touches neither flag,
            // so unlike info and edit it leaves a running countdown going.
            @Override
            public void onClick(View v) {
                // Show the menu when the ImageView is clicked
                DialogMenu menu = new DialogMenu(Dia06.this);

            }
        });

        //Editar
        // Get a reference to the ImageView in the layout
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        // Set an onClick listener for the ImageView
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the settings when the ImageView is clicked
                isPaused = true;
                // Opening settings only pauses; isCanceled stays as it was. onPause then sees
                // isPaused and does not mark the countdown for restart.
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Ic Info
        // Get a reference to the ImageView in the layout
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        // Set an onClick listener for the ImageView
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog pauses the countdown. Constructing DialogInfo is enough to show
                // the dialog, so the reference is not kept.
                isPaused = true;
                Dia06 d = Dia06.this;
                DialogInfo menu = new DialogInfo(d);

            }
        });

        //Botón continuar
        ImageView buttonContinuar = (ImageView) findViewById(R.id.continuar);
        // Set an onClick listener for the ImageView
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the countdown when the ImageView is clicked
                start();
            }
        });

        //Botón pausa
        ImageView buttonPausa = (ImageView) findViewById(R.id.pausa);
        // Set an onClick listener for the ImageView
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown when the ImageView is clicked
                if (sharedPref.getBoolean("voz", true)) {
                    // The pause is spoken only when the voz preference is true, which it is by
                    // default. The timer itself stops on its next tick, when onTick reads
                    // isPaused.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only this flag is raised, and timeRemaining keeps the last tick's value, so
                // continue resumes from there.
                isPaused = true;
            }
        });

        // Passes the launching Intent to onNewIntent. This class does not override that method, so
        // its behaviour comes from the superclass.
        onNewIntent(getIntent());
    }

    /**
     * An inner class, so its constructor can read the activity's static day fields; it keeps no
     * state of its own. The constructor builds, fills and shows the dialog in one step.
     */
    public class DialogInfo {
        DialogInfo(Context activity) {
            final Dialog dialog = new Dialog(activity);
            // The dialog has no title, closes on back or outside touch, and has a transparent
            // window background, so only the layout's own shapes show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window fills the screen width and wraps its content height; it sits at the
            // bottom edge and uses the DialogAnimation style for its transitions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textoND = (TextView) dialog.findViewById(R.id.textDia);
            // Every value shown here comes from the static fields set in onCreate, so the dialog
            // repeats the header and times of the current day.
            textoND.setText(nDia); // NÚMERO DE DIA
            TextView textPlan = (TextView) dialog.findViewById(R.id.textPlanes);
            textPlan.setText(textPlanes); // PLANES
            TextView textRutinaT3 = (TextView) dialog.findViewById(R.id.textRutina);
            textRutinaT3.setText(textRutina); // MÚSCULOS
            TextView textDescripcion = (TextView) dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc); // DESCRIPCIÓN RUTINA
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie); //TIEMPO EJERCIC.
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause); // TIEMPO DESCANSO
            TextView textCoachL = (TextView) dialog.findViewById(R.id.textCoach);
            textCoachL.setText(textCoach); // ENTRENADOR

            // The OK button only dismisses the dialog; it does not restart the countdown paused by
            // the info button.
            Button btnSalir = (Button) dialog.findViewById(R.id.buttonOk);
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Both flags are cleared first, because onTick cancels the timer as soon as it finds either
     * one set. This applies whether start() runs from the continue button or from onResume.
     */
    private void start() {
        isPaused = false;  // Set isPaused back to false when the timer starts
        isCanceled = false; // Set isCanceled back to false when the timer starts

        // A fresh timer is built for the remaining time instead of resuming the old object. The
        // previous one is cancelled first so two timers never write timeRemaining or reach
        // onFinish at the same time.
        long millisUntilFinished = timeRemaining;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks come every 100 ms, which matches the progress scale: 100 ms is one progress step.
        countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The seconds are cut by integer division. For example, 7350 ms shows "7" and
                    // sets the progress to 73, and the full 10000 ms maps to 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    // Pausing never stops the timer directly. The flags are checked here, so
                    // the timer stops on the next tick, at most about 100 ms later, and that
                    // tick's value is not saved.
                    cancel(); // Cancel the timer if it's paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // A timer that was paused or cancelled while it was ending does nothing here, so
                // the routine never opens after a stop.
                if (isPaused || isCanceled) return;
                // The whistle plays under the pito preference and the first exercise's name is
                // spoken under voz; both default to true when the preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // Opens the routine screen without a transition animation. finishAffinity then
                // closes this activity and those below it that share its affinity, so back from
                // ActivityFrags does not return here.
                Intent dia = new Intent(Dia06.this, ActivityFrags.class);
                startActivity(dia);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            // The start announcement is queued after the timer starts, and only when voz is on.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Raising isPaused is what actually stops the running timer, on its next tick.
        // resumeCountdown remembers that onResume must restart it.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before start() so that a later resume without a new pause does
            // not start a second timer. start() also clears the isPaused set in onPause and
            // continues from timeRemaining.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled makes any running timer cancel on its next tick and keeps onFinish
        // from opening the routine after this screen has closed.
        isCanceled = true;
        finish();
        // The system back handling is replaced: this activity finishes and the plan screen
        // Plan1Est is opened in its place.
        startActivity(new Intent(Dia06.this, Plan1Est.class));
    }
}
