/*
 * Builds the screen for one stretching day of a plan: onCreate fills public static fields with
 * fifteen exercise names, descriptions, GIF asset names and video values, shows them as a list
 * with looping GIFs, and wires every button. A 10-second start countdown runs in start(). Buttons
 * and lifecycle callbacks stop it through the isPaused and isCanceled flags, and start() resumes
 * it from timeRemaining. When the countdown ends, it may play a whistle and speak the first
 * exercise, depending on the preferences, then opens ActivityFrags and closes the task's
 * activities. onPause and onResume suspend and restart a running countdown, and DialogInfo shows
 * the day's summary from the same static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia17.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The fields are static, so the values set in onCreate belong to the class rather than to one
 * instance; DialogInfo and other classes can read them, and each new onCreate overwrites them.
 */
public class Dia17 extends AppCompatActivity {

    //Variable para referenciar al TTSManager
    private TTSManager ttsManager = null;

    //Descripcion
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    //Ejercicios
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    //Tiempos
    public static String timeSerie;
    /**
     * Both durations are kept as text, in seconds. timeSerie is copied into every row's secs view
     * and into the info dialog, while timePause only reaches the dialog's rest field.
     */
    public static String timePause;

    //Gifs
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    //Videos
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    //Días
    public static String nDia;
    /**
     * textDia and the ints below hold resource IDs, not values; setText(int) and setImageResource
     * resolve them when the views are filled.
     */
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int textCoach;
    public static int imagenFondo;

    //Preferencias
    private SharedPreferences sharedPref;

    //Barra de progreso
    private ProgressBar progressBar;

    //Temporizador
    private TextView textView;
    /**
     * textView shows the whole seconds left, and textView2 shows the start prompt until the first
     * tick clears it.
     */
    private TextView textView2;
    /**
     * Each tick and onFinish check both flags, and setting either one stops the countdown at its
     * next tick. The pause, edit and info buttons and onPause set isPaused; the exercise rows and
     * back set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds that the next start() counts down from. It is 10000 at first, then every tick
     * that runs with both flags clear updates it, so a resume continues where the last shown tick
     * left off.
     */
    private long timeRemaining = 10000;
    /**
     * Only one timer is held; start() cancels the old one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * onPause sets this when it suspended a running countdown, so that onResume knows to call
     * start(); onResume clears it before restarting.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //Desc
        nDia = "17";

        // The day, title, coach text, description, plan name and background are stored as resource
        // IDs, so DialogInfo can show the same values later.
        textDia = R.string.dia17;

        textRutina = R.string.est_warm_02;

        textCoach = R.string.est_plans_04_desc;

        textDesc = R.string.Desc_estiramientoa;

        textPlanes = R.string.est_plans_04;

        imagenFondo = R.drawable.est_plans_04;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textView1 = findViewById(R.id.titulo);
        textView1.setText(textRutina);

        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        TextView textView3 = findViewById(R.id.textDia);
        // nDia is a String, so setText shows "17" as text instead of looking it up as a resource
        // ID.
        textView3.setText(nDia);

        //Duración
        timeSerie = "20";
        // The exercise time is 20 and the rest time 15, both shown as text and never parsed; the
        // countdown in start() uses its own 10000 ms and does not read them.
        timePause = "15";

        //Ejercicios
        ejercicio01 = getResources().getString(R.string.est_27);
        // Each exercise is four parallel values with one shared number: a name and description
        // from resources, a GIF file name in the assets folder, and a value from Videos that is
        // passed on to the detail screen.
        desc01 = getResources().getString(R.string.Desc_est_27);
        gif01 = "est_27.gif";
        video01 = Videos.est_27;

        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = "est_26.gif";
        video02 = Videos.est_26;

        ejercicio03 = getResources().getString(R.string.est_20);
        desc03 = getResources().getString(R.string.Desc_est_20);
        gif03 = "est_20.gif";
        video03 = Videos.est_20;

        ejercicio04 = getResources().getString(R.string.est_19);
        desc04 = getResources().getString(R.string.Desc_est_19);
        gif04 = "est_19.gif";
        video04 = Videos.est_19;

        ejercicio05 = getResources().getString(R.string.est_11);
        desc05 = getResources().getString(R.string.Desc_est_11);
        gif05 = "est_11.gif";
        video05 = Videos.est_11;

        ejercicio06 = getResources().getString(R.string.est_10);
        desc06 = getResources().getString(R.string.Desc_est_10);
        gif06 = "est_10.gif";
        video06 = Videos.est_10;

        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = "est_46.gif";
        video07 = Videos.est_46;

        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = "est_45.gif";
        video08 = Videos.est_45;

        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = "est_30.gif";
        video09 = Videos.est_30;

        // Slots 10 to 15 repeat the stretches of slots 1 to 6 in the same order; only slots 7 to 9
        // appear once.
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_26);
        desc11 = getResources().getString(R.string.Desc_est_26);
        gif11 = "est_26.gif";
        video11 = Videos.est_26;

        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = "est_20.gif";
        video12 = Videos.est_20;

        ejercicio13 = getResources().getString(R.string.est_19);
        desc13 = getResources().getString(R.string.Desc_est_19);
        gif13 = "est_19.gif";
        video13 = Videos.est_19;

        ejercicio14 = getResources().getString(R.string.est_11);
        desc14 = getResources().getString(R.string.Desc_est_11);
        gif14 = "est_11.gif";
        video14 = Videos.est_11;

        ejercicio15 = getResources().getString(R.string.est_10);
        desc15 = getResources().getString(R.string.Desc_est_10);
        gif15 = "est_10.gif";
        video15 = Videos.est_10;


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


        // Each GIF is read whole from the assets folder into a byte array and handed to the view,
        // which then starts animating. If the asset is missing or unreadable, the IOException is
        // swallowed and only that row has no animation; the other rows still load.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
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


        //IDs layouts
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row is looked up once. Its click listener reads the static fields when the click
        // happens, so it sends whatever values they hold at that moment.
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

        // Opening an exercise sets both flags, so a running countdown stops at its next tick.
        // Because the flags are already set when onPause runs, resumeCountdown stays false, and
        // returning from the detail screen leaves the countdown stopped until continue is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The detail screen receives the four extras under the keys titulo, desc, gif and
                // video; every row uses the same keys.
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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

        //Barra de progreso
        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar is drawn mirrored. start() sets its progress to the
        // remaining tenths of a second, so during the first 10000 ms run the value falls from 100
        // toward 0.
        progressBar.setRotation(180);

        //Cuenta atrás
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first running tick writes an empty string here.
        textView2.setText(R.string.start);

        //TTS
        ttsManager = new TTSManager();
        // The TTS manager is created here, before any button can be pressed, because start() and
        // the pause button queue speech on it.
        ttsManager.init(this);


        //Boton cerrar
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also cancels the countdown and returns
                // to Plan4Est.
                onBackPressed();
            }
        });


        //Boton menu
        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu leaves both flags unchanged, so the countdown keeps running behind it.
                new DialogMenu(Dia17.this);
            }
        });

        //Boton editar
        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set. The countdown stops at its next tick, and because onPause
                // then finds it paused, coming back from settings leaves it stopped until continue
                // is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //Obtener preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Boton info
        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing here stops the countdown while the dialog is open; its OK button only
                // dismisses, so the countdown stays stopped until continue is pressed.
                isPaused = true;

                new Dia17.DialogInfo(Dia17.this);
            }
        });

        //Boton Reanudar
        final ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue always builds a fresh timer from timeRemaining. If the countdown has
                // never started, that is the full 10000 ms; if it is already running, it is
                // replaced by a timer for the same remaining time.
                start();
            }
        });

        //Boton Pausar
        final ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The voice preference counts as true when the key has never been stored, so
                // speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Only the flag changes here; the timer's own next tick cancels it.
                isPaused = true;
            }
        });

        //Recibir parámetros
        onNewIntent(getIntent());
    }

    //Metodos para CountDownTimer
    private void start() {
        // Both flags are cleared first, or the new timer's first tick would see them and cancel at
        // once.
        isPaused = false;
        isCanceled = false;

        // For example, if the last tick before a pause was at 6420 ms, the new timer runs for 6420
        // ms instead of starting again at 10000.
        long timeToTimer = timeRemaining;
        // The previous timer is cancelled, so only one timer updates the views and reaches
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The 100 ms interval sets how often the views update and how soon a pause or cancel is
        // noticed.
        countDownTimer = new CountDownTimer(timeToTimer, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows 9 and the last second before
                    // finishing shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Remaining time in tenths of a second: 10000 ms gives 100 and 6420 ms gives
                    // 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that ran, so a later start() continues from the last
                    // value shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause and cancel are noticed here, at the next tick. The countdown can
                    // run up to one more 100 ms interval after a button sets a flag. timeRemaining
                    // keeps the value of the last tick that ran with both flags clear.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after back, an exercise row or a pause has set a
                // flag does nothing, so the routine is not opened then.
                if (isPaused || isCanceled) return;
                // Whistle and voice are separate preferences, and each is on unless stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Only the first exercise's name is spoken, read from the static field that
                    // onCreate set.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // ActivityFrags starts with no transition animation. finishAffinity then closes
                // this activity and those below it in the task with the same affinity, so back
                // from the routine does not come here.
                Intent intent = new Intent(Dia17.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        countDownTimer.start();
        // The start announcement is queued only when the voice preference is on; the countdown
        // runs either way.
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
        // Setting isPaused makes the next tick cancel the timer, as the pause button does, and
        // timeRemaining keeps the last shown value for onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, a countdown at 7300 ms when the user switches apps resumes at about 7300 ms
        // on return, while one already paused by a button stays paused.
        if (resumeCountdown) {
            // The flag is cleared before start(), so a later onResume without a new onPause does
            // not restart the countdown again.
            resumeCountdown = false;
            start();
        }
    }

    //Boton Volver
    @Override
    public void onBackPressed(){
        // isCanceled is set before finishing, so a timer that is still ticking stops and its
        // onFinish does nothing instead of opening the routine after the user has left.
        isCanceled = true;
        finish();
        // Back always starts Plan4Est as a new activity, whatever screen was below this one.
        startActivity(new Intent(this, Plan4Est.class));
    }

    //Dialog Info Rut..
    public class DialogInfo {
        /**
         * Creating the object builds and shows the dialog at once, and the constructor stores
         * nothing. The dialog's fields come from the static values, so it relies on onCreate
         * having set them.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);

            // The title feature must be removed before setContentView, because Android rejects
            // window feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also closes it, like the OK button.
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own background show in place of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Fondo transparente
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The window spans the full width but is only as tall as its content; together with
            // bottom gravity, this places it along the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView text5;

            text5 = dialog.findViewById(R.id.textDia);
            // nDia is text, while the resource IDs below go through the setText(int) lookup.
            text5.setText(nDia);

            text5 = dialog.findViewById(R.id.textPlanes);
            text5.setText(textPlanes);

            text5 = dialog.findViewById(R.id.textRutina);
            text5.setText(textRutina);

            text5 = dialog.findViewById(R.id.textDesc);
            text5.setText(textDesc);

            text5 = dialog.findViewById(R.id.textTimeEx);
            // The durations appear exactly as the "20" and "15" strings set in onCreate; no unit
            // is added here.
            text5.setText(timeSerie);

            text5 = dialog.findViewById(R.id.textTimeRest);
            text5.setText(timePause);

            text5 = dialog.findViewById(R.id.textCoach);
            text5.setText(textCoach);

            //COMPONENTES
            Button buttonOk;
            buttonOk = dialog.findViewById(R.id.buttonOk);

            //Click
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // show() comes last, after every view is filled.
            dialog.show();
        }
    }
}
