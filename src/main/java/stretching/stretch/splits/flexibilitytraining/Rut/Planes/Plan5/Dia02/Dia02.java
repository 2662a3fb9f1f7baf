/*
 * Shows one day's routine as fifteen stretch rows and runs a 10 s countdown before the workout
 * screen opens. onCreate fills the public static fields, binds each row's name, asset GIF and
 * duration, and wires taps that open DetailActCls with that exercise's extras. start() builds a
 * CountDownTimer from timeRemaining with 100 ms ticks, and each tick checks isPaused and
 * isCanceled. The row, edit, info, pause and Back handlers set those flags, and only start()
 * clears them. A finish with neither flag set plays the whistle and speech the preferences allow,
 * opens ActivityFrags and closes this activity and those below it. onPause and onResume stop and
 * restart a running countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.workout.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Screen for day 2 of plan 5. It fills the public static fields below in onCreate, runs a 10 s
 * countdown, and then opens ActivityFrags. The fields are static, so they keep the values from the
 * last onCreate and DialogInfo reads them through the class name.
 */
public class Dia02 extends AppCompatActivity {

    /**
     * Resource ids set in onCreate. They stay 0 until the first onCreate has run.
     */
    public static int textCoach,textDesc,textDia,textRutina,textPlanes,imagenFondo;
    /**
     * Seconds as text, for example "20" and "15". They are shown as-is and never parsed here.
     */
    public static String timeSerie,timePause,nDia;
    /**
     * Each exercise has a name, a description, an asset GIF name and the Videos entry for it.
     * Index 01 is also the first one spoken when the workout starts.
     */
    public static String ejercicio01,desc01,gif01,video01;
    /**
     * Exercises 02 to 15 use the same four fields as 01. As static String fields they are null
     * until the first onCreate assigns them, and each later onCreate overwrites them for every
     * reader.
     */
    public static String ejercicio02,desc02,gif02,video02;
    public static String ejercicio03,desc03,gif03,video03;
    public static String ejercicio04,desc04,gif04,video04;
    public static String ejercicio05,desc05,gif05,video05;
    public static String ejercicio06,desc06,gif06,video06;
    public static String ejercicio07,desc07,gif07,video07;
    public static String ejercicio08,desc08,gif08,video08;
    public static String ejercicio09,desc09,gif09,video09;
    public static String ejercicio10,desc10,gif10,video10;
    public static String ejercicio11,desc11,gif11,video11;
    public static String ejercicio12,desc12,gif12,video12;
    public static String ejercicio13,desc13,gif13,video13;
    public static String ejercicio14,desc14,gif14,video14;
    public static String ejercicio15,desc15,gif15,video15;

    /**
     * Created and initialised in onCreate, so it is null only before then. The pause button,
     * start() and onFinish all speak through it when the "voz" preference is on.
     */
    private TTSManager ttsManager = null; //voz
    /**
     * Assigned in onCreate before any listener can call start(), so the timer callbacks use it,
     * textView and textView2 without null checks.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;//start
    /**
     * Polled by the countdown's onTick. isCanceled is also set on Back and on exercise taps.
     */
    private boolean isPaused = false;
    /**
     * Set by Back and by exercise-row taps. Like isPaused, it is cleared only in start().
     */
    private boolean isCanceled = false;
    /**
     * Countdown length in milliseconds. It starts at 10,000 (10 s) and is overwritten on every
     * accepted tick.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(). Each start() cancels the previous instance before replacing
     * it, so at most one timer from this field ticks at a time.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a running countdown and the next onResume, which
     * clears it and calls start().
     */
    private boolean resumeCountdown = false;
    /**
     * The preferences are read at each use and not cached. Toggling "voz" or "pito" in the
     * settings screen therefore applies to the next countdown without restarting this activity.
     */
    private SharedPreferences sharedPref;

    /**
     * onCreate never starts the countdown. resumeCountdown begins false, so the onResume that
     * follows does nothing, and the timer first runs when the continuar button calls start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed. Nothing here saves timeRemaining or the flags in a Bundle, so a
        // recreated activity would start again at 10 s with both flags false.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number as text. Here it is shown directly in the TextViews.
        nDia = "2";
        textDia = R.string.dia2;
        // These ids must be set before the views below and DialogInfo read them. The screen shows
        // textRutina as the title and textDesc as the description, and the dialog also shows
        // textPlanes and textCoach.
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        // findViewById is used without null checks here and below, so the layout must contain
        // every id this method looks up, or the following call throws a NullPointerException.
        ImageView image = findViewById(R.id.image);//imagen inicinal
        // imagenFondo is assigned a few lines above. Moving these view lines before that
        // assignment would pass the previous static value, or 0 on the first launch.
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo); //titulo principal
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        // This local TextView hides the static int textDia. The view gets nDia, not the string id
        // set above.
        TextView textDia = findViewById(R.id.textDia); //dia
        textDia.setText(nDia);

        //EJERCICIOS Y DURACIÓN
        timeSerie = "20"; //tiempo del ejercicio
        // Like timeSerie, timePause is only stored and displayed. DialogInfo is the one place that
        // shows it.
        timePause = "15"; //tiempo de descanso

        // The text is read once in the current locale. It only changes when onCreate runs again.
        ejercicio01 = getResources().getString(R.string.est_08);  //nombre ejercicio
        desc01 = getResources().getString(R.string.Desc_est_08); // descripción
        // Must be an asset file name including ".gif". It is opened with getAssets().open, and
        // DetailActCls receives the same name.
        gif01 = "est_08.gif"; //nombre del gif con sufijo .gif
        video01 = Videos.est_08;

        // The row order comes from these assignments, not from the resource numbers. Rows 01 to 14
        // use est_08 up to est_72 in rising order, and row 15 uses est_06.
        ejercicio02 = getResources().getString(R.string.est_09);
        desc02 = getResources().getString(R.string.Desc_est_09);
        gif02 = "est_09.gif";
        video02 = Videos.est_09;

        ejercicio03 = getResources().getString(R.string.est_22);
        desc03 = getResources().getString(R.string.Desc_est_22);
        gif03 = "est_22.gif";
        video03 = Videos.est_22;

        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = "est_26.gif";
        video04 = Videos.est_26;

        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = "est_27.gif";
        video05 = Videos.est_27;

        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = "est_28.gif";
        video06 = Videos.est_28;

        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = "est_29.gif";
        video07 = Videos.est_29;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30.gif";
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = "est_32.gif";
        video09 = Videos.est_32;

        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = "est_52.gif";
        video10 = Videos.est_52;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif";
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = "est_70.gif";
        video12 = Videos.est_70;

        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = "est_71.gif";
        video13 = Videos.est_71;

        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = "est_72.gif";
        video14 = Videos.est_72;

        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = "est_06.gif";
        video15 = Videos.est_06;

        //TEXTVIEW EJERCICIOS
        TextView text01 = findViewById(R.id.text01);
        // Each textNN view takes ejercicioNN, so the list shows the exercises in the order they
        // were assigned above.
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

        //GIFs EJERCICIOS
        GifImageView gifImageView;
        // One variable is reused for all fifteen GIF views. Each block reassigns it before
        // loading, so a failed load affects only that block's view.
        gifImageView = findViewById(R.id.gif01);
        // If an asset is missing or unreadable, only this GIF stays blank. The exception is
        // ignored and the remaining GIFs still load.
        try {
            // The whole GIF file is read into memory before it is handed to the view.
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            // startAnimation runs after setBytes, so the view has the data to play. If open or the
            // read throws, both calls are skipped.
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Rows 02 to 15 repeat the row 01 load with their own view id and gifNN name. A new row
        // needs its own block here, a matching view in the layout and its own fields above.
        gifImageView = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        gifImageView = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //TEXTVIEW TIEMPO EJERCICIOS
        TextView secs01 = findViewById(R.id.secs01);
        // All fifteen rows show the same exercise duration, timeSerie.
        secs01.setText(timeSerie); //texto descripcion tiempo del ejercicio

        // Only the secsNN views are filled, so the rest time is not shown in this list.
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

        //Al pulsar EJERCICIOS
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // All fifteen layoutEjer ids must be in activity_clase_est_planes, because
        // setOnClickListener below is called on each result without a check.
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

        // Each listener reads the static fields when tapped, not when created. A later onCreate of
        // this class therefore changes what an older instance's rows send.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the countdown stops on its next tick and
                // stays stopped on return until start is tapped again. The same applies to each
                // exercise row below.
                isPaused = true;
                isCanceled = true;
                // The extra keys "titulo", "desc", "gif" and "video" are what DetailActCls
                // receives. Renaming one here needs the same change there.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Row 01 trace: the intent carries titulo = the est_08 string, desc = the
                // Desc_est_08 string, gif = "est_08.gif" and video = Videos.est_08.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as row 01 with the 02 fields. Every row handler differs only in the index of the
        // four fields it sends.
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



        //COUNTDOWNTIMER
        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it drains in the opposite direction as progress
        // falls.
        progressBar.setRotation(180);
        // textView shows the whole seconds left and textView2 the start label. After this, only
        // the timer's onTick changes them.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Replaced with an empty string on the first accepted tick.
        textView2.setText(R.string.start);

        // Set up here, before any button can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        // The close icon goes through onBackPressed, so it marks the countdown canceled and lands
        // on Plan5Est, just like the system Back key.
        ImageView back = findViewById(R.id.buttonClose);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //MENU
        ImageView menu = findViewById(R.id.buttonMenu);
        // This handler sets no flag, so it does not stop a running countdown by itself.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia02.this);
            }
        });

        //EDITAR
        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set. That is enough, because the timer stops on either flag.
                isPaused = true;
                // Trace: the flag is set before startActivity, so the onPause that follows sees
                // isPaused true and leaves resumeCountdown false. onResume then does not restart,
                // and the user must tap start again.
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        //SHARED PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //INFO
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown. Closing it does not resume it.
                isPaused = true;
                // The DialogInfo constructor builds and shows the dialog itself, so no reference
                // to the new object is kept here.
                new DialogInfo(Dia02.this);
            }
        });

        //CONTINUAR
        ImageView start = findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() continues from timeRemaining, so tapping it after a pause at 4,300 ms
                // resumes at about 4.3 s rather than 10 s.
                start();
            }
        });

        //Pausar
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause is announced before the flag is set. The timer itself stops on its
                // next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    // The pause speech is queued even when no countdown is running, because the
                    // handler checks only the preference and not countDownTimer.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // As on the other stop paths, the timer is not cancelled here. It cancels itself
                // on its next tick.
                isPaused = true;
            }
        });
        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    //INICIAR CUENTA ATRAS
    private void start() {
        // Both flags are cleared here, and nowhere else, so every stop path needs the start button
        // to resume.
        isPaused = false;
        isCanceled = false;

        // Each start() builds a new timer from timeRemaining, so a paused countdown resumes where
        // it stopped instead of restarting at 10 s. The 100 ms interval gives ten progress steps
        // per second.
        if (countDownTimer != null) {
            // Cancelling first keeps an older timer from ticking alongside the new one. Once the
            // flags are cleared above, both would pass the check and write timeRemaining and the
            // progress bar.
            countDownTimer.cancel();
        }
        // The anonymous timer reads isPaused, isCanceled and timeRemaining from the activity at
        // each call. A flag set by any handler after start() is therefore seen on the following
        // tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A pause never cancels the timer from outside. It checks both flags on every tick
                // and stops itself, so up to one 100 ms interval can pass after a pause before it
                // halts.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9,950 ms shows "9" and the last 999 ms show
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clearing textView2 on each accepted tick hides the start label once counting
                    // begins. Nothing restores it on pause.
                    textView2.setText("");

                    // Tenths of a second: 10,000 ms gives 100 and 4,300 ms gives 43. The bar steps
                    // down once per tick.
                    final int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that pass the flag check, so after a pause this holds
                    // the last value shown, for example 4,300 ms. The next start() resumes from
                    // there.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer. With either flag set, onFinish is not reached, so the
                    // workout is not launched.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A flag can be set after the last tick that passed the check, so onFinish checks
                // both again. Returning here means a paused or canceled countdown never whistles
                // or opens the workout.
                if (isPaused || isCanceled) return;
                // "pito" and "voz" count as on when the preference has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the spoken name are independent. With "pito" off and "voz"
                    // on, only the name is spoken.
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name, since the workout begins with exercise 01.
                    ttsManager.initQueue(ejercicio01);
                }
                // The last accepted tick can leave the bar above 0, so it is zeroed here before
                // leaving.
                progressBar.setProgress(0);
                // onFinish is the only path into the workout. It opens with no transition
                // animation.
                Intent intent = new Intent(Dia02.this, ActivityFrags.class);
                startActivity(intent);
                // Called right after startActivity so that this launch gets no transition
                // animation.
                overridePendingTransition(0, 0);
                // Closes this activity and the ones below it in the task, so Back from the workout
                // cannot return to this countdown.
                finishAffinity();
            }
        }.start();

        //START TTS
        if (sharedPref.getBoolean("voz", true)) {
            // This local String hides the start() method name only inside this block.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Trace: at 6,200 ms, onPause sees a timer and no flags, stores resumeCountdown = true and
     * sets isPaused, so the next tick cancels. onResume then calls start(), which clears the flags
     * and continues from about 6,200 ms. If a tap already set a flag, resumeCountdown stays false
     * and the countdown stays stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    /**
     * resumeCountdown is cleared before start(), so a later onResume without a new onPause does
     * not restart the timer again. start() also repeats the start2 speech when "voz" is on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    //PAUSA ATRAS
    @Override
    public void onBackPressed() {
        // Set before finish so a running countdown stops on its next tick instead of reaching
        // onFinish and opening the workout over Plan5Est.
        isCanceled = true;
        // finish does not stop the timer. The isCanceled flag set above is what keeps its
        // remaining ticks and onFinish from acting.
        finish();
        // Back always leads to Plan5Est, whatever screen opened this one.
        Intent intent = new Intent(Dia02.this, Plan5Est.class);
        // The launch still works from the finishing activity, because finish only requests the
        // close and the context stays usable for this call.
        startActivity(intent);
    }

    /**
     * Creando Dialogo INFO
     */
    public class DialogInfo {
        /**
         * An inner, non-static class, so it can only be created from a Dia02 instance. It uses the
         * Context for the Dialog and reads the static fields, which onCreate sets before the info
         * button can be tapped.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // On a Dialog, requestWindowFeature must come before setContentView, or the platform
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside dismisses the dialog. The countdown stays paused either way.
            dialog.setCancelable(true);
            // The transparent window background lets the layout draw its own shape. The size and
            // gravity are applied after setContentView, and the dialog is full width at the
            // bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies
            // when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //OPCIONES
            TextView textDia = dialog.findViewById(R.id.textDia);
            // Shows nDia, the same text as the screen's textDia view, not the string id held in
            // the static textDia.
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // The locals hide the static fields, so the class name picks the static values.
            textPlanes.setText(Dia02.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia02.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia02.textDesc);
            TextView timeSerie = dialog.findViewById(R.id.textTimeEx);
            // Plain seconds strings. No unit is added here.
            timeSerie.setText(Dia02.timeSerie);
            TextView timePause = dialog.findViewById(R.id.textTimeRest);
            timePause.setText(Dia02.timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia02.textCoach);

            // OK only dismisses the dialog. It returns no result and calls nothing in the
            // activity.
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View CView) {
                    dialog.dismiss();
                }
            });
            // show() runs last, after the content, size, gravity and listener are in place, so the
            // dialog first appears in its final form.
            dialog.show();
        }
    }
}
