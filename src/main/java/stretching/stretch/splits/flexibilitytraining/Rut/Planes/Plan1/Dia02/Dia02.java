/*
 * Builds the screen for day 2 of a stretching plan and runs a short countdown that leads into the
 * routine itself. onCreate fills public static fields with the day's header data and fifteen
 * exercises, each with a name, a description, a GIF asset and a video. It then lists the
 * exercises, loads their GIFs from assets and wires the buttons. The continue button calls
 * start(), which runs a countdown from timeRemaining. When it finishes, it plays a whistle and
 * speaks the first exercise if the preferences allow, opens ActivityFrags, and finishes this
 * task's affinity stack. The flags isPaused and isCanceled are shared by the click handlers, the
 * lifecycle callbacks and the timer: setting either one makes the running timer cancel itself at
 * its next tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia02.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia02 extends AppCompatActivity {

    /**
     * Public static, so these hold whatever the most recent onCreate stored and outlive this
     * instance. They are null or 0 until onCreate runs. The click listeners and DialogInfo read
     * them.
     */
    public static String nDia;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06;
    public static String desc01, desc02, desc03, desc04, desc05, desc06;
    public static String ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12;
    public static String desc07, desc08, desc09, desc10, desc11, desc12;
    public static String ejercicio13, ejercicio14, ejercicio15;
    public static String desc13, desc14, desc15;
    /**
     * File names of GIFs in the app's assets folder, opened with getAssets().open() both here and
     * in the exercise list below.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06;
    public static String gif07, gif08, gif09, gif10, gif11, gif12;
    public static String gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06;
    public static String video07, video08, video09, video10, video11, video12;
    public static String video13, video14, video15;
    /**
     * Display strings only: they fill the seconds labels and the info dialog. The countdown length
     * comes from timeRemaining, not from these.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Resource ids rather than text, so they go through setText(int) and setImageResource(int).
     */
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;
    public static int textDia;

    private ProgressBar progressBar;
    private TextView  textView, textView2;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause, edit and info buttons and by onPause. isCanceled is set by the
     * exercise rows and by back. Either flag makes the timer cancel at its next tick, and start()
     * clears both.
     */
    private boolean isPaused =false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10000. Each tick stores its value here, so
     * the next start() continues from where the last timer stopped rather than from 10 seconds.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a live countdown was interrupted by the lifecycle. onResume reads
     * it and clears it.
     */
    private boolean resumeCountdown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so this layout is always shown upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        //--------------------------------------------------------------------------------INICIO LOGICA

        nDia = "2";
        // These ids fill the header views below and DialogInfo's fields.
        textDia =  R.string.dia2;
        textRutina = R.string.est_flex_02;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        // imagen fondo
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        // título rutina
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);

        // descripción rutina
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);


        // numdía
        TextView textDayTitle = (TextView) findViewById(R.id.textDia);
        // nDia is a plain String, so this uses the CharSequence overload of setText, unlike the
        // resource-id calls above.
        textDayTitle.setText(nDia);

        // Shown as text in all fifteen seconds labels and in the info dialog.
        timeSerie = "30";
        timePause = "15";

        // ejercicio 1
        ejercicio01 = getResources().getString(R.string.est_12);
        // Each exercise block follows the same pattern: name and description from string
        // resources, a GIF asset name, and a video value from Videos. The block number fixes the
        // exercise's row in the list, and ejercicio01 is also the name spoken when the countdown
        // ends.
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = "est_12.gif";
        video01 = Videos.est_12;

        // ejercicio 2
        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = "est_13.gif";
        video02 = Videos.est_13;

        // ejercicio 3
        ejercicio03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = "est_15.gif";
        video03 = Videos.est_15;

        // ejercicio 4
        ejercicio04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = "est_16.gif";
        video04 = Videos.est_16;

        // ejercicio 5
        ejercicio05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = "est_17.gif";
        video05 = Videos.est_17;

        // ejercicio 6
        ejercicio06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = "est_18.gif";
        video06 = Videos.est_18;

        // ejercicio 7
        ejercicio07 = getResources().getString(R.string.est_65);
        desc07 = getResources().getString(R.string.Desc_est_65);
        gif07 = "est_65.gif";
        video07 = Videos.est_65;

        // ejercicio 8
        ejercicio08 = getResources().getString(R.string.est_66);
        desc08 = getResources().getString(R.string.Desc_est_66);
        gif08 = "est_66.gif";
        video08 = Videos.est_66;

        // ejercicio 9
        ejercicio09 = getResources().getString(R.string.est_22);
        desc09 = getResources().getString(R.string.Desc_est_22);
        gif09 = "est_22.gif";
        video09 = Videos.est_22;

        // ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;

        // ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_52);
        desc11 = getResources().getString(R.string.Desc_est_52);
        gif11 = "est_52.gif";
        video11 = Videos.est_52;

        // ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_02);
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = "est_02.gif";
        video12 = Videos.est_02;

        // ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_47);
        desc13 = getResources().getString(R.string.Desc_est_47);
        gif13 = "est_47.gif";
        video13 = Videos.est_47;

        // ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = "est_41.gif";
        video14 = Videos.est_41;

        // ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = "est_42.gif";
        video15 = Videos.est_42;




        //-----------------------------------------------------------------FIN LOGICA

        //------------------------------------------------------------------ARTICULOS
        // nombres ejercicios
        TextView pos01 = (TextView) findViewById(R.id.text01);
        // Row N of the layout shows ejercicioN, in the same order as the blocks above.
        pos01.setText(ejercicio01);

        TextView pos02 = (TextView) findViewById(R.id.text02);
        pos02.setText(ejercicio02);

        TextView pos03 = (TextView) findViewById(R.id.text03);
        pos03.setText(ejercicio03);

        TextView pos04 = (TextView) findViewById(R.id.text04);
        pos04.setText(ejercicio04);

        TextView pos05 = (TextView) findViewById(R.id.text05);
        pos05.setText(ejercicio05);

        TextView pos06 = (TextView) findViewById(R.id.text06);
        pos06.setText(ejercicio06);

        TextView pos07 = (TextView) findViewById(R.id.text07);
        pos07.setText(ejercicio07);

        TextView pos08 = (TextView) findViewById(R.id.text08);
        pos08.setText(ejercicio08);

        TextView pos09 = (TextView) findViewById(R.id.text09);
        pos09.setText(ejercicio09);

        TextView pos10 = (TextView) findViewById(R.id.text10);
        pos10.setText(ejercicio10);

        TextView pos11 = (TextView) findViewById(R.id.text11);
        pos11.setText(ejercicio11);

        TextView pos12 = (TextView) findViewById(R.id.text12);
        pos12.setText(ejercicio12);

        TextView pos13 = (TextView) findViewById(R.id.text13);
        pos13.setText(ejercicio13);

        TextView pos14 = (TextView) findViewById(R.id.text14);
        pos14.setText(ejercicio14);

        TextView pos15 = (TextView) findViewById(R.id.text15);
        pos15.setText(ejercicio15);

        // gif ejercicios
        GifImageView gif1 = (GifImageView) findViewById(R.id.gif01);
        // Reads the whole asset into a byte array, then hands it to the GifImageView before
        // starting its animation. An IOException is swallowed, so a missing asset leaves that view
        // blank while the rest of onCreate continues.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif1.setBytes(bytes);
            gif1.startAnimation();
        } catch (IOException e) {}

        GifImageView gif2 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream2 = getAssets().open(gif02);
            byte[] bytes2 = IOUtils.toByteArray(inputStream2);
            gif2.setBytes(bytes2);
            gif2.startAnimation();
        } catch (IOException e) {}

        GifImageView gif3 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream3 = getAssets().open(gif03);
            byte[] bytes3 = IOUtils.toByteArray(inputStream3);
            gif3.setBytes(bytes3);
            gif3.startAnimation();
        } catch (IOException e) {}

        GifImageView gif4 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream4 = getAssets().open(gif04);
            byte[] bytes4 = IOUtils.toByteArray(inputStream4);
            gif4.setBytes(bytes4);
            gif4.startAnimation();
        } catch (IOException e) {}

        GifImageView gif5 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream5 = getAssets().open(gif05);
            byte[] bytes5 = IOUtils.toByteArray(inputStream5);
            gif5.setBytes(bytes5);
            gif5.startAnimation();
        } catch (IOException e) {}

        GifImageView gif6 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream6 = getAssets().open(gif06);
            byte[] bytes6 = IOUtils.toByteArray(inputStream6);
            gif6.setBytes(bytes6);
            gif6.startAnimation();
        } catch (IOException e) {}

        GifImageView gif7 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream7 = getAssets().open(gif07);
            byte[] bytes7 = IOUtils.toByteArray(inputStream7);
            gif7.setBytes(bytes7);
            gif7.startAnimation();
        } catch (IOException e) {}

        GifImageView gif8 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream8 = getAssets().open(gif08);
            byte[] bytes8 = IOUtils.toByteArray(inputStream8);
            gif8.setBytes(bytes8);
            gif8.startAnimation();
        } catch (IOException e) {}

        GifImageView gif9 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream9 = getAssets().open(gif09);
            byte[] bytes9 = IOUtils.toByteArray(inputStream9);
            gif9.setBytes(bytes9);
            gif9.startAnimation();
        } catch (IOException e) {}

        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        try {
            // Qualified as Dia02.gif10 because the local GifImageView named gif10 shadows the
            // static String field of the same name. The same applies to gif11 through gif15. gif1
            // to gif9 have different names from gif01 to gif09, so no qualification is needed
            // there.
            InputStream inputStream10 = getAssets().open(Dia02.gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10);
            gif10.setBytes(bytes10);
            gif10.startAnimation();
        } catch (IOException e) {}

        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream11 = getAssets().open(Dia02.gif11);
            byte[] bytes11= IOUtils.toByteArray(inputStream11);
            gif11.setBytes(bytes11);
            gif11.startAnimation();
        } catch (IOException e) {}

        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream12 = getAssets().open(Dia02.gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            gif12.setBytes(bytes12);
            gif12.startAnimation();
        } catch (IOException e) {}

        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream13 = getAssets().open(Dia02.gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            gif13.setBytes(bytes13);
            gif13.startAnimation();
        } catch (IOException e) {}

        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream14 = getAssets().open(Dia02.gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            gif14.setBytes(bytes14);
            gif14.startAnimation();
        } catch (IOException e) {}

        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream15 = getAssets().open(Dia02.gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            gif15.setBytes(bytes15);
            gif15.startAnimation();
        } catch (IOException e) {}


        // tiempo ejercicios
        TextView pos10secs = (TextView) findViewById(R.id.secs01);
        // All fifteen seconds labels receive the same timeSerie value, "30".
        pos10secs.setText(timeSerie);

        TextView pos11secs = (TextView) findViewById(R.id.secs02);
        pos11secs.setText(timeSerie);

        TextView pos12secs = (TextView) findViewById(R.id.secs03);
        pos12secs.setText(timeSerie);

        TextView pos13secs = (TextView) findViewById(R.id.secs04);
        pos13secs.setText(timeSerie);

        TextView pos14secs = (TextView) findViewById(R.id.secs05);
        pos14secs.setText(timeSerie);

        TextView pos15secs = (TextView) findViewById(R.id.secs06);
        pos15secs.setText(timeSerie);

        TextView pos01secs = (TextView) findViewById(R.id.secs07);
        pos01secs.setText(timeSerie);

        TextView pos02secs = (TextView) findViewById(R.id.secs08);
        pos02secs.setText(timeSerie);

        TextView pos03secs = (TextView) findViewById(R.id.secs09);
        pos03secs.setText(timeSerie);

        TextView pos04secs = (TextView) findViewById(R.id.secs10);
        pos04secs.setText(timeSerie);

        TextView pos05secs = (TextView) findViewById(R.id.secs11);
        pos05secs.setText(timeSerie);

        TextView pos06secs = (TextView) findViewById(R.id.secs12);
        pos06secs.setText(timeSerie);

        TextView pos07secs = (TextView) findViewById(R.id.secs13);
        pos07secs.setText(timeSerie);

        TextView pos08secs = (TextView) findViewById(R.id.secs14);
        pos08secs.setText(timeSerie);

        TextView pos09secs = (TextView) findViewById(R.id.secs15);
        pos09secs.setText(timeSerie);

        // layout ejercicios

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);

        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);

        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Setting isCanceled stops a running countdown at its next tick. It also makes onPause
        // leave resumeCountdown false, so on return from the detail screen the countdown stays
        // stopped until continue is pressed. The four extras use the keys "titulo", "desc", "gif"
        // and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio01);
                act.putExtra("desc", desc01);
                act.putExtra("gif", gif01);
                act.putExtra("video", video01);

                startActivity(act);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio02);
                act.putExtra("desc", desc02);
                act.putExtra("gif", gif02);
                act.putExtra("video", video02);

                startActivity(act);
            }
        });


        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio03);
                act.putExtra("desc", desc03);
                act.putExtra("gif", gif03);
                act.putExtra("video", video03);

                startActivity(act);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio04);
                act.putExtra("desc", desc04);
                act.putExtra("gif", gif04);
                act.putExtra("video", video04);

                startActivity(act);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio05);
                act.putExtra("desc", desc05);
                act.putExtra("gif", gif05);
                act.putExtra("video", video05);

                startActivity(act);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio06);
                act.putExtra("desc", desc06);
                act.putExtra("gif", gif06);
                act.putExtra("video", video06);

                startActivity(act);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio07);
                act.putExtra("desc", desc07);
                act.putExtra("gif", gif07);
                act.putExtra("video", video07);

                startActivity(act);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio08);
                act.putExtra("desc", desc08);
                act.putExtra("gif", gif08);
                act.putExtra("video", video08);

                startActivity(act);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio09);
                act.putExtra("desc", desc09);
                act.putExtra("gif", gif09);
                act.putExtra("video", video09);

                startActivity(act);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio10);
                act.putExtra("desc", desc10);
                // Dia02.gif10 is still needed here because the anonymous listener can see the
                // local GifImageView gif10, which shadows the field.
                act.putExtra("gif", Dia02.gif10);
                act.putExtra("video", video10);

                startActivity(act);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio11);
                act.putExtra("desc", desc11);
                act.putExtra("gif", Dia02.gif11);
                act.putExtra("video", video11);

                startActivity(act);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio12);
                act.putExtra("desc", desc12);
                act.putExtra("gif", Dia02.gif12);
                act.putExtra("video", video12);

                startActivity(act);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio13);
                act.putExtra("desc", desc13);
                act.putExtra("gif", Dia02.gif13);
                act.putExtra("video", video13);

                startActivity(act);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio14);
                act.putExtra("desc", desc14);
                act.putExtra("gif", Dia02.gif14);
                act.putExtra("video", video14);

                startActivity(act);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent act = new Intent(getApplicationContext(), DetailActCls.class);
                act.putExtra("titulo", ejercicio15);
                act.putExtra("desc", desc15);
                act.putExtra("gif", Dia02.gif15);
                act.putExtra("video", video15);

                startActivity(act);
            }
        });

        //-----------------------------------------------------------ARTICULOS


        // init
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it appear to fill from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The start label stays until the first timer tick clears textView2.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Must run before any initQueue call. The pause button, start() and onFinish all speak
        // through this manager.
        ttsManager.init(this);


        // cerrar
        ImageView cerrar = (ImageView) findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through onBackPressed, so closing also sets isCanceled and opens Plan1Est.
                onBackPressed();
            }
        });

        // menu
        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogMenu menucln = new DialogMenu(Dia02.this);
            }
        });

        // editar
        ImageView editar = (ImageView) findViewById(R.id.buttonEditar);

        editar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set, so onPause sees a paused timer and does not arm
                // resumeCountdown. Returning from settings leaves the countdown stopped at
                // timeRemaining until continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // cargo preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // dialog
        ImageView info = (ImageView) findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The DialogInfo constructor builds and shows the dialog itself, so the reference
                // is not kept. The countdown stops at its next tick, and dismissing the dialog
                // does not restart it.
                DialogInfo dialog = new DialogInfo(Dia02.this);
            }
        });


        ImageView pausa = (ImageView) findViewById(R.id.continuar);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts or resumes the countdown from the current timeRemaining.
                start();

            }
        });


        ImageView pausa2 = (ImageView) findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // sharedPref is assigned later in onCreate than this listener is created, but the
                // listener only runs after onCreate returns. A missing "voz" key counts as true.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // The timer cancels on its next tick, and timeRemaining keeps the last ticked
                // value so continue can resume from it.
                isPaused=true;

            }
        });
        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());

    }


    /**
     * Clears both flags and replaces any existing timer with a fresh one lasting timeRemaining.
     * For example, after a pause at 7,350 ms, pressing continue counts down from 7,350 ms instead
     * of 10,000 ms.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        // Needed because the flags were just cleared: an old timer would otherwise keep ticking
        // alongside the new one, and both could reach onFinish and open ActivityFrags twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Asks for a tick every 100 ms, which gives the progress bar one step per tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // This is how a pause, cancel, back press or onPause actually stops the countdown:
                // the flag is noticed here and the timer cancels itself.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // actualiza reloj
                    long seconds = millisUntilFinished / 1000;
                    // Integer division truncates, so 7,350 ms shows "7" and anything under 1,000
                    // ms shows "0".
                    textView.setText(String.valueOf(seconds));
                    textView2.setText("");

                    // One progress unit per 100 ms: 10,000 ms gives 100 and 7,350 ms gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time on every tick is what lets start() resume after a
                    // pause instead of restarting.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Guards against a pause or cancel that lands just before the end, so the next
                // screen does not open after the user stopped the countdown.
                if (isPaused || isCanceled) return;

                // A missing "pito" key counts as enabled, so the whistle plays by default.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name, the one the routine screen opens with.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // siguiente ejercicio
                Intent myClickEvent = new Intent(Dia02.this, ActivityFrags.class);
                // ActivityFrags is opened with no extras, so anything it needs about this day must
                // come from elsewhere, such as this class's static fields.
                startActivity(myClickEvent);
                // Zero animation ids turn off the transition animation for this switch.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task that share its affinity,
                // so back from the routine does not return here.
                finishAffinity();

            }
        }.start();

        // Runs on every start(), including the automatic restart from onResume, so the start
        // phrase is spoken again each time the countdown resumes.
        if(sharedPref.getBoolean("voz",true)){
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // A timer that was never started leaves countDownTimer null, so nothing is armed for
        // onResume. Setting isPaused here makes the running timer cancel at its next tick while
        // timeRemaining keeps its value.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before start() so each interruption triggers at most one automatic restart.
            resumeCountdown = false;
            start();
        }
    }

    // cerrar con back
    @Override
    public void onBackPressed() {
        // Set before finishing so the timer's next tick cancels it and onFinish cannot open
        // ActivityFrags after the user has left. Plan1Est is then opened as the destination of
        // back.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Inner class whose constructor does all the work: it builds, fills and shows the routine's
     * info dialog using the static fields set in onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // ColorDrawable(0) is fully transparent, so only the dialog layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width with height fitted to content. Together with bottom gravity and
            // the animation style, the dialog appears as a bottom sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // día
            TextView dia = (TextView) dialog.findViewById(R.id.textDia);
            dia.setText(nDia);
            // planes
            TextView planesn = (TextView) dialog.findViewById(R.id.textPlanes);
            planesn.setText(textPlanes);
            // rutina
            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);
            // desc
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            // tiempo
            TextView tiempo = (TextView) dialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are Strings and use the CharSequence setText, while the
            // other fields here are resource ids.
            tiempo.setText(timeSerie);
            // descanso
            TextView descanso = (TextView) dialog.findViewById(R.id.textTimeRest);
            descanso.setText(timePause);
            // coach
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            // button
            final Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only dismisses the dialog. A countdown paused by opening it stays paused
                    // until continue is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
