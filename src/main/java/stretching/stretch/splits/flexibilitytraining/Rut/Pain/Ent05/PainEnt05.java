/*
 * Builds the screen for one stretching routine of fifteen exercise slots, then runs a short spoken
 * countdown before handing off to the exercise player activity. onCreate fills public static
 * fields with the routine's image, texts and fixed work and rest times, plus each slot's name,
 * description, GIF asset and video. It binds these to fifteen rows, and tapping a row opens a
 * detail screen. The play button starts a 10-second timer that updates seconds and progress on
 * each tick. When it finishes, it whistles, speaks the first exercise, opens ActivityFrags and
 * calls finishAffinity. The flags isPaused and isCanceled are set by the pause, close, row,
 * settings and info actions and read on every tick, so a running countdown stops at its next tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent05.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.PainAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class PainEnt05 extends AppCompatActivity {

    /**
     * Set on each tick to the remaining milliseconds divided by 100, and to 0 when the countdown
     * finishes.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, from integer division of the remaining milliseconds by 1000.
     */
    private TextView textView;
    /**
     * Holds the start prompt until the first tick that runs blanks it.
     */
    private TextView textView2;
    /**
     * Speech helper, created and initialised once in onCreate and used by the pause button,
     * start() and onFinish.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, row taps, settings, info and onPause, and cleared only in start();
     * a tick that sees it true cancels the timer, and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set by the close path and row taps, and cleared only in start(); it has the same effect on
     * ticks as isPaused and also keeps onPause from arming a restart.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the lead-in countdown, starting at 10000 (10 s). Every tick that runs
     * overwrites it, so a later start() continues from the last value instead of from 10 s. For
     * example, a countdown paused after a tick at 6200 restarts from 6200 and shows 6.
     */
    private long timeRemaining = 10000;
    /**
     * Null until play is first pressed; start() cancels any previous timer before replacing it.
     */
    private CountDownTimer timer;
    /**
     * True only between an onPause that interrupted a running countdown and the next onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Default preferences, read with the keys "voz" for speech and "pito" for the whistle; both
     * count as on when the key is absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Resource ids, not strings; setText(int) resolves them. They are static so DialogInfo can
     * read them, and every onCreate reassigns them.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Per-slot data: a name and description resolved from string resources, a GIF file name in
     * assets, and a value taken from Videos. Each onCreate rewrites them and the row taps read
     * them.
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
     * Display strings only: timeSerie labels every row and the info dialog, and timePause appears
     * only in the dialog. Neither drives the countdown, which uses timeRemaining.
     */
    public static String timeSerie, timePause;


//  ------Comienza Actividad---------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);


//  --------Valores registrados Imagen, titulo, descripcion ---------------------------------------------------------------------------------------------------------------------------
        imagenFondo = R.drawable.est_pain_05;
        // textTitulo and textDesc are set on this screen here and shown again later by DialogInfo.
        textTitulo = R.string.est_pain_05;
        textDesc = R.string.Desc_estiramientoa;

        // Read only by DialogInfo.
        textCoach = R.string.est_reliefPain;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView tituloAct = findViewById(R.id.titulo);
        tituloAct.setText(textTitulo);

        TextView descripAct = findViewById(R.id.desc);
        descripAct.setText(textDesc);

//  -------Descanso ejerecicos registrados--------------------------------------------------------------------------------------------------------------------------------------------
        timeSerie = "30"; // Seg de ejercicio
        // Changing these two values changes what the rows and the info dialog display, but no
        // timing in this class.
        timePause = "15"; // Seg de descanso

//  -------Ejercicios registrados--------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio01 = getResources().getString(R.string.est_26);
        // Slots 1 to 7 each take a distinct exercise. Within a slot, the name, description, asset
        // and video all use the same exercise number, so the row, its GIF and its detail screen
        // match.
        desc01 = getResources().getString(R.string.Desc_est_26);
        gif01 = "est_26.gif";
        video01 = Videos.est_26;

        ejercicio02 = getResources().getString(R.string.est_27);
        desc02 = getResources().getString(R.string.Desc_est_27);
        gif02 = "est_27.gif";
        video02 = Videos.est_27;

        ejercicio03 = getResources().getString(R.string.est_31);
        desc03 = getResources().getString(R.string.Desc_est_31);
        gif03 = "est_31.gif";
        video03 = Videos.est_31;

        ejercicio04 = getResources().getString(R.string.est_32);
        desc04 = getResources().getString(R.string.Desc_est_32);
        gif04 = "est_32.gif";
        video04 = Videos.est_32;

        ejercicio05 = getResources().getString(R.string.est_39);
        desc05 = getResources().getString(R.string.Desc_est_39);
        gif05 = "est_39.gif";
        video05 = Videos.est_39;

        ejercicio06 = getResources().getString(R.string.est_45);
        desc06 = getResources().getString(R.string.Desc_est_45);
        gif06 = "est_45.gif";
        video06 = Videos.est_45;

        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = "est_46.gif";
        video07 = Videos.est_46;

//        Copia
        ejercicio08 = getResources().getString(R.string.est_26);
        // Slots 8 to 14 repeat slots 1 to 7 in the same order, and slot 15 repeats slot 1, so
        // fifteen rows come from seven exercises; for example, slot 9 shows what slot 2 shows.
        desc08 = getResources().getString(R.string.Desc_est_26);
        gif08 = "est_26.gif";
        video08 = Videos.est_26;

        ejercicio09 = getResources().getString(R.string.est_27);
        desc09 = getResources().getString(R.string.Desc_est_27);
        gif09 = "est_27.gif";
        video09 = Videos.est_27;

        ejercicio10 = getResources().getString(R.string.est_31);
        desc10 = getResources().getString(R.string.Desc_est_31);
        gif10 = "est_31.gif";
        video10 = Videos.est_31;

        ejercicio11 = getResources().getString(R.string.est_32);
        desc11 = getResources().getString(R.string.Desc_est_32);
        gif11 = "est_32.gif";
        video11 = Videos.est_32;

        ejercicio12 = getResources().getString(R.string.est_39);
        desc12 = getResources().getString(R.string.Desc_est_39);
        gif12 = "est_39.gif";
        video12 = Videos.est_39;

        ejercicio13 = getResources().getString(R.string.est_45);
        desc13 = getResources().getString(R.string.Desc_est_45);
        gif13 = "est_45.gif";
        video13 = Videos.est_45;

        ejercicio14 = getResources().getString(R.string.est_46);
        desc14 = getResources().getString(R.string.Desc_est_46);
        gif14 = "est_46.gif";
        video14 = Videos.est_46;

        ejercicio15 = getResources().getString(R.string.est_26);
        desc15 = getResources().getString(R.string.Desc_est_26);
        gif15 = "est_26.gif";
        video15 = Videos.est_26;

//  .......DEL 1 AL 15.........................................................................................
        TextView text01 = findViewById(R.id.text01);
        // Rows text01 to text15 get the names in slot order; findViewById's result is used without
        // a null check, so the layout needs all fifteen ids.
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

//  .......Parametros de gif......................................................................................................................................
        GifImageView gif1 = findViewById(R.id.gif01);
        // Each GIF is read whole from assets into a byte array, handed to the view and animated.
        // An IOException is swallowed, so an unreadable asset leaves just that view empty and the
        // remaining rows still load.
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gif1.setBytes(bytes);
            gif1.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif2 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gif2.setBytes(bytes);
            gif2.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif3 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gif3.setBytes(bytes);
            gif3.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif4 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gif4.setBytes(bytes);
            gif4.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif5 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gif5.setBytes(bytes);
            gif5.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif6 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gif6.setBytes(bytes);
            gif6.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif7 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gif7.setBytes(bytes);
            gif7.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif8 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gif8.setBytes(bytes);
            gif8.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif9 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gif9.setBytes(bytes);
            gif9.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif10 = findViewById(R.id.gif10);
        try {
            // From slot 10 on, the local view variable has the same name as the static field, so
            // the field is qualified with the class; an unqualified gif10 would name the
            // GifImageView, which open() cannot take.
            byte[] bytes = IOUtils.toByteArray(getAssets().open(PainEnt05.gif10));
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(PainEnt05.gif11));
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(PainEnt05.gif12));
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(PainEnt05.gif13));
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(PainEnt05.gif14));
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(PainEnt05.gif15));
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch (IOException ex) {
        }

//  .......Inicializacion de secs por cada ejercicio..........................................................................
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same work time, timeSerie, as its seconds label.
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

//  ------Asignacion de Id´s nevas---------------------------------------------------------------------
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // One container per row; the listeners below make each whole row clickable.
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

//  ----Ventana Descripcion----------------------------------------------------------------------------
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so a running countdown cancels at its next
                // tick and onPause does not arm a restart. On return the user must press play,
                // which continues from timeRemaining.
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
                // The keys "titulo", "desc", "gif" and "video" carry this slot's data to
                // DetailActCls; "gif" is the asset file name, not the bytes.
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
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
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
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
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
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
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
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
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
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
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
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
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
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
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
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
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
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                // The class qualifier selects the static String, because the local GifImageView
                // named gif10 is also in scope inside this listener.
                intent.putExtra("gif", PainEnt05.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", PainEnt05.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", PainEnt05.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", PainEnt05.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", PainEnt05.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PainEnt05.this.isPaused = true;
                PainEnt05.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", PainEnt05.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

//  .........------Inicializacion de temporizadores y voz----------------------------------------------------------------------------------------------------------------
        // Buscar los elementos necesarios
        progressBar = findViewById(R.id.progressBar);
        // A half-turn rotation makes the fill draw from the opposite end of the bar.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

//  Inicializamos voz
        ttsManager = new TTSManager();
        // Initialised with this activity before any listener can speak through it.
        ttsManager.init(this);

//        ventana Menu-info-------------------------------------------------------------------------------------------------------------
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Goes through onBackPressed, so the close button and the back key share one path: cancel
        // flag, finish, open PainAct.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built with this activity and not kept; no flag is set, so a running
                // countdown continues behind it.
                new DialogMenu(PainEnt05.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops at its next tick. onPause then sees
                // isPaused and arms no restart, so the countdown stays stopped after returning
                // from settings until play is pressed.
                PainEnt05.this.isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

//        ventana emergente info actividad----------------------------------------------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Opening the info dialog pauses the countdown; dismissing it does not restart it.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PainEnt05.this.isPaused = true;
                new PainEnt05.DialogInfo(PainEnt05.this);
            }
        });

        ImageView btnplay = findViewById(R.id.continuar);
        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play always runs start(), which clears both flags. Pressing it while running
                // replaces the timer and continues from timeRemaining.
                start();
            }
        });

//    Boton de pausa----------------------
        ImageView btnpausa = findViewById(R.id.pausa);
        btnpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause word is spoken only when "voz" is on. The timer itself is not touched
                // here; the flag below makes it cancel at its next 100 ms tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                PainEnt05.this.isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent; this class has no override of it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any existing timer with a new one built from timeRemaining with
     * a 100 ms interval, starts it, and then queues the spoken start cue. The flags are cleared
     * first, because the new timer's first tick would otherwise see a stale flag and cancel at
     * once.
     */
    private void start() {
        // Restablecer los valores de las variables booleanas
        this.isPaused = false;
        this.isCanceled = false;
        // This local copy shadows the field and is read once, when the timer is built.
        // Crear el objeto CountDownTimer
        if (timer != null) {
            // Cancelling the old timer keeps two countdowns from writing to the same views and
            // both reaching onFinish.
            timer.cancel();
        }
        // The duration is read from timeRemaining once, when the timer is built; later ticks
        // update the field for the next start().
        timer = new CountDownTimer(this.timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and cancel are polled here rather than stopping the timer directly, so any
                // flag set elsewhere takes effect within one interval.
                if (PainEnt05.this.isPaused || PainEnt05.this.isCanceled) {
                    cancel();
                } else {
                    // Actualizar el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Actualizar el valor del ProgressBar
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    PainEnt05.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Covers a flag set after the last tick ran; without it, a countdown paused or
                // closed just before the end would still open the player.
                if (isPaused || isCanceled) return;
                // The whistle plays only when "pito" is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the slot 1 name, which is the first exercise of the routine.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Cambiar a la nueva actividad
                Intent intent = new Intent(PainEnt05.this, ActivityFrags.class);
                // overridePendingTransition(0, 0) suppresses the switch animation. finishAffinity
                // then finishes this activity and the ones below it in the task that share its
                // affinity.
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };

        // Iniciar el temporizador
        timer.start();

        // The start cue is queued after the timer has started, and only when "voz" is on.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = timer != null && !isPaused && !isCanceled;
        // For example, if the countdown is running at 6200 ms when the screen is hidden,
        // resumeCountdown becomes true and isPaused is set. The next tick cancels the timer with
        // timeRemaining at about 6200, and onResume restarts from there. If the user had already
        // paused, nothing is armed.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before start(), so a later onResume without a new interrupting onPause
        // does not restart again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel flag stops a running countdown at its next tick, blocks onFinish, and stops
        // onPause from arming a restart.
        this.isCanceled = true;
        finish();
        // PainAct is opened explicitly, rather than returning to whatever is beneath this
        // activity.
        startActivity(new Intent(this, PainAct.class));
    }

    //    Ventana emergente info actividad -------------------------------------------------------------------------------------------------------------
    public class DialogInfo {

        /**
         * The constructor builds and shows the dialog itself, so new DialogInfo(...) is the whole
         * call and the instance is not used afterwards. Its content comes from the static fields
         * that onCreate sets.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // A transparent window background leaves only the layout's own drawing visible; the
            // window is full width, sits at the bottom and uses the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView timex = dialog.findViewById(R.id.textTimeEx);
            // The work and rest times are shown as the plain strings set in onCreate, "30" and
            // "15".
            timex.setText(timeSerie);

            TextView timerest = dialog.findViewById(R.id.textTimeRest);
            timerest.setText(timePause);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button buttonAccept = dialog.findViewById(R.id.buttonOk);
            buttonAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ok only dismisses the dialog; the countdown paused when the dialog opened
                    // stays stopped until play is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
