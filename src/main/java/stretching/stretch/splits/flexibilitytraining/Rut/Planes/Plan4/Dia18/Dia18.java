/*
 * Builds the day-18 screen of a stretching plan and runs a 10-second start countdown that then
 * opens the exercise routine. onCreate fills public static fields with the day's labels and 15
 * exercises (name, description, GIF asset name, video value). It then puts them into the layout's
 * rows, loads each GIF from assets, and wires each row to DetailActCls. start() drives the
 * countdown, which is stopped through the shared isPaused and isCanceled flags by the pause
 * button, row taps, settings, info, back and onPause. When the countdown ends, it can play a
 * whistle and speak the first exercise, then opens ActivityFrags and closes this task's
 * activities. DialogInfo shows the same static day data in a bottom dialog.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The instance fields hold this screen's countdown and views. The public static fields are
 * rewritten by every onCreate, so DialogInfo and every Dia18 instance read the values set by the
 * most recent onCreate.
 */
public class Dia18 extends AppCompatActivity {

    /**
     * Shows the time left in tenths of a second: each running tick sets progress to
     * millisUntilFinished / 100.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left. textView2 holds the start prompt until the first running tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Read for the "voz" and "pito" booleans, both defaulting to true. It is assigned in onCreate
     * before any listener or timer callback can run.
     */
    private SharedPreferences sharedPref;

    /**
     * Created and initialised in onCreate. It is used by the pause button, by start() and by the
     * timer's onFinish.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read by the running timer's onTick. Setting either one
     * stops that timer at its next tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Row clicks and back set this. Only start() clears it, together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Length of the countdown in milliseconds, 10000 = 10 s. Each running tick overwrites it, so a
     * later start() continues from the last tick: pausing at 6300 restarts a 6.3 s countdown, not
     * a 10 s one.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the current timer. start() cancels the previous one before replacing it, so this class
     * never leaves two of its timers running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was running, and cleared by onResume when it restarts
     * it.
     */
    private boolean resumeCountdown = false;

    //Datos Ejerccicio
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;

    /**
     * desc01 to desc15 pair by number with ejercicio01 to ejercicio15. The row listeners send them
     * as the "desc" extra.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    /**
     * Asset file names opened with getAssets().open for the row GIFs, and also sent as the "gif"
     * extra. Local GifImageView variables in onCreate have the same names, so that code reaches
     * these strings as Dia18.gifNN.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    /**
     * Values copied from Videos. On this screen they are only passed on as the "video" extra of
     * the row clicks.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    //Datos Rutina
    public static String nDia;
    public static int textDia;
    /**
     * Like textRutina, textDesc and textCoach, this is a string resource id, not text, so it is
     * shown through setText(int).
     */
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    /**
     * timeSerie and timePause are shown as text only, in the secs rows and the info dialog. The
     * countdown length comes from timeRemaining instead.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Drawable id shown in the header image.
     */
    public static int imagenFondo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //-------------------------
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Portrait=1  Landscape=0
        // Must come before every findViewById below, or they find no views.
        setContentView(R.layout.activity_clase_est_planes);
        //------------------------------------------------------------------------------------------

        //DATOS A MODIFICAR EN PLANES Y DIA
        nDia="18";
        // These static values are reassigned on every onCreate, overwriting whatever a previous
        // instance set.
        textDia = R.string.dia18;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView image = (ImageView)findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView textTitulo = (TextView)findViewById(R.id.titulo);
        // textRutina is an int, so this overload looks the text up as a string resource.
        textTitulo.setText(textRutina);

        TextView textDescri = (TextView)findViewById(R.id.desc);
        textDescri.setText(textDesc);

        //-------------------------------------------------------------------------

        TextView textNumDia = (TextView)findViewById(R.id.textDia);
        // nDia is a plain String, so it is shown as is rather than looked up.
        textNumDia.setText(nDia);

        //--------------------------------------------------------

        //Modifica aqui los nombres de los ejercicios y descripciones
        //Modifica aqui los nombres de los ejercicios y descripciones
        //Modifica aqui los nombres de los ejercicios y descripciones

        timeSerie = "20";
        timePause = "15";

        // Exercise N gets four values: a name and description from string resources, an asset file
        // name and a video value. The text rows, GIF views and click listeners below all pick them
        // up by the same number N, so replacing an exercise means changing all four lines of its
        // group.
        ejercicio01 = getResources().getString(R.string.est_74);
        desc01 = getResources().getString(R.string.Desc_est_74);
        gif01 = "est_74.gif";
        video01 = Videos.est_74;

        ejercicio02 = getResources().getString(R.string.est_73);
        desc02 = getResources().getString(R.string.Desc_est_73);
        gif02 = "est_73.gif";
        video02 = Videos.est_73;

        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = "est_72.gif";
        video03 = Videos.est_72;

        ejercicio04 = getResources().getString(R.string.est_71);
        desc04 = getResources().getString(R.string.Desc_est_71);
        gif04 = "est_71.gif";
        video04 = Videos.est_71;

        ejercicio05 = getResources().getString(R.string.est_70);
        desc05 = getResources().getString(R.string.Desc_est_70);
        gif05 = "est_70.gif";
        video05 = Videos.est_70;

        ejercicio06 = getResources().getString(R.string.est_63);
        desc06 = getResources().getString(R.string.Desc_est_63);
        gif06 = "est_63.gif";
        video06 = Videos.est_63;

        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = "est_46.gif";
        video07 = Videos.est_46;

        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = "est_45.gif";
        video08 = Videos.est_45;

        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = "est_32.gif";
        video09 = Videos.est_32;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = "est_27.gif";
        video11 = Videos.est_27;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 = "est_19.gif";
        video14 = Videos.est_19;

        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = "est_06.gif";
        video15 = Videos.est_06;

        //------------------------------------------------------


        TextView ejer01 = (TextView)findViewById(R.id.text01);
        // Fills the visible name of each of the 15 rows, in the same order as the exercise groups
        // above.
        ejer01.setText(ejercicio01);
        TextView ejer02 = (TextView)findViewById(R.id.text02);
        ejer02.setText(ejercicio02);
        TextView ejer03 = (TextView)findViewById(R.id.text03);
        ejer03.setText(ejercicio03);
        TextView ejer04 = (TextView)findViewById(R.id.text04);
        ejer04.setText(ejercicio04);
        TextView ejer05 = (TextView)findViewById(R.id.text05);
        ejer05.setText(ejercicio05);
        TextView ejer06 = (TextView)findViewById(R.id.text06);
        ejer06.setText(ejercicio06);
        TextView ejer07 = (TextView)findViewById(R.id.text07);
        ejer07.setText(ejercicio07);
        TextView ejer08 = (TextView)findViewById(R.id.text08);
        ejer08.setText(ejercicio08);
        TextView ejer09 = (TextView)findViewById(R.id.text09);
        ejer09.setText(ejercicio09);
        TextView ejer10 = (TextView)findViewById(R.id.text10);
        ejer10.setText(ejercicio10);
        TextView ejer11 = (TextView)findViewById(R.id.text11);
        ejer11.setText(ejercicio11);
        TextView ejer12 = (TextView)findViewById(R.id.text12);
        ejer12.setText(ejercicio12);
        TextView ejer13 = (TextView)findViewById(R.id.text13);
        ejer13.setText(ejercicio13);
        TextView ejer14 = (TextView)findViewById(R.id.text14);
        ejer14.setText(ejercicio14);
        TextView ejer15 = (TextView)findViewById(R.id.text15);
        ejer15.setText(ejercicio15);

        // This local view shares its name with the static String gif01, so the asset name must be
        // written Dia18.gif01.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        try {
            // The whole asset is read into a byte array and handed to the view. If it cannot be
            // opened or read, the catch leaves this view without an image and the remaining GIFs
            // still load.
            gif01.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif01)));
            // Animation is started only after setBytes has given the view its data.
            gif01.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        try {
            gif02.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif02)));
            gif02.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        try {
            gif03.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif03)));
            gif03.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        try {
            gif04.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif04)));
            gif04.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        try {
            gif05.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif05)));
            gif05.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        try {
            gif06.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif06)));
            gif06.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        try {
            gif07.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif07)));
            gif07.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        try {
            gif08.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif08)));
            gif08.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        try {
            gif09.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif09)));
            gif09.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gif10.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif10)));
            gif10.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gif11.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif11)));
            gif11.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gif12.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif12)));
            gif12.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gif13.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif13)));
            gif13.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gif14.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif14)));
            gif14.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gif15.setBytes(IOUtils.toByteArray(getAssets().open(Dia18.gif15)));
            gif15.startAnimation();
        } catch (IOException ex) { }

        // One variable is reused for each seconds label, so every row shows the same timeSerie
        // value, "20".
        TextView durata;
        durata = (TextView)findViewById(R.id.secs01);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs02);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs03);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs04);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs05);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs06);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs07);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs08);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs09);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs10);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs11);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs12);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs13);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs14);
        durata.setText(timeSerie);
        durata = (TextView)findViewById(R.id.secs15);
        durata.setText(timeSerie);

        //Revisa los click en vistas y modifica

        LinearLayout clickejer01;
        // Each row layout is the tap target for its exercise. Rows 1 to 15 match ejercicio01 to
        // ejercicio15.
        clickejer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout clickejer02;
        clickejer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout clickejer03;
        clickejer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout clickejer04;
        clickejer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout clickejer05;
        clickejer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout clickejer06;
        clickejer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout clickejer07;
        clickejer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout clickejer08;
        clickejer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout clickejer09;
        clickejer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout clickejer10;
        clickejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout clickejer11;
        clickejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout clickejer12;
        clickejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout clickejer13;
        clickejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout clickejer14;
        clickejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout clickejer15;
        clickejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Both flags are set before the new activity starts. A running countdown then stops at its
        // next tick, and onPause finds it stopped, leaving resumeCountdown false. Coming back does
        // not restart it; the start button resumes from timeRemaining.
        clickejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // Written with the class name because the local GifImageView gif01 is in scope
                // inside this listener.
                intent.putExtra("gif", Dia18.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat row 1's listener with their own numbered fields and the same four
        // extra keys.
        clickejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia18.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        clickejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia18.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        clickejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia18.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        clickejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia18.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        clickejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia18.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        clickejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia18.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        clickejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia18.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        clickejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia18.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        clickejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia18.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        clickejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia18.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        clickejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia18.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        clickejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia18.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        clickejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia18.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        clickejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia18.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //---------------------------------------------------------

        //Iniciar buttones y countdown 10 segundos

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turned 180 degrees, so the filled part sits at the opposite end from the default as
        // progress drops from tick to tick.
        progressBar.setRotation(180);
        textView =  (TextView)this.findViewById(R.id.timer);
        textView2 =  (TextView)this.findViewById(R.id.timer2);
        // The start prompt stays until the first running tick empties this view.
        textView2.setText(R.string.start);

        //Iniciar TTS
        ttsManager = new TTSManager();
        // Must run before any initQueue call in the pause button, start() or onFinish.
        ttsManager.init(this);

        //Botones menu, info, continue, pausa
        ImageView buttonClose = (ImageView)this.findViewById(R.id.buttonClose);
        // The close icon takes the same path as the back key: cancel the countdown and go to
        // Plan4Est.
        buttonClose.setOnClickListener(new View.OnClickListener()
        { @Override public void onClick(View p1) { onBackPressed(); } });

        ImageView buttonMenu = (ImageView)this.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View p1)
            {
                // The countdown flags are not touched here, so a running countdown keeps going
                // while the menu is open.
                DialogMenu dialog = new DialogMenu(Dia18.this);
            } });

        ImageView buttonEditar = (ImageView)this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener()
        { @Override public void onClick(View p1) {

            // Set before the settings screen opens, so onPause finds the countdown stopped and
            // does not schedule a restart. The user presses start to continue.
            isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));

        } });

        // Assigned here, after the editar listener is set but before any click or timer callback
        // can read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView)this.findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener()
        { @Override public void onClick(View p1) {
            isPaused = true;
            // DialogInfo builds and shows the dialog in its constructor, so no reference is kept.
            // Dismissing it does not restart the paused countdown.
            new DialogInfo(Dia18.this);
        } });

        ImageView buttonStart = (ImageView)this.findViewById(R.id.continuar);
        // Can be pressed at any time. Each press cancels the old timer and continues from
        // timeRemaining, which is 10000 before the first run.
        buttonStart.setOnClickListener(new View.OnClickListener()
        { @Override public void onClick(View p1) { start(); } });

        ImageView buttonPause = (ImageView)this.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener()  {
            @Override public void onClick(View p1)  {

                // The pause announcement is spoken whenever "voz" is true, whether or not a
                // countdown is running.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Only isPaused is set, and timeRemaining keeps the last tick's value. With no
                // countdown running, the flag just stays set until the next start().
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    //Inicia el programa
    private void start(){

        // Both flags are cleared so that state left by a pause, row tap, back press or onPause
        // does not stop the new timer on its first tick.
        isPaused = false;
        isCanceled = false;
        // The first run uses 10000. After a pause it uses the value saved by the last running
        // tick.
        long millisUntilFinished = timeRemaining;

        // Cancelling the old timer prevents two timers from updating the views and both reaching
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The helper timer is given the remaining milliseconds and a step of 100.
        countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled){

                    // Integer division truncates: at 7450 ms left the label reads "7", and
                    // progress becomes 74.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on each running tick only, so a stopped timer leaves the last shown
                    // value for the next start().
                    timeRemaining = millisUntilFinished;

                } else {
                    // Stops this timer from inside its own tick once either flag is set.
                    cancel();
                }
            }

            public void onFinish() {
                // Covers a pause or back press that arrives after the last running tick, so the
                // routine is not opened in that case.
                if (isPaused || isCanceled) return;

                // "pito" defaults to true, so the whistle plays unless it has been stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name as the routine opens.
                    ttsManager.initQueue(ejercicio01);
                }

                // Clears the bar, since truncated ticks can leave it just above zero.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia18.this, ActivityFrags.class);
                startActivity(intent);		//Abrir Calentamiento
                overridePendingTransition(0, 0); // Sin animación
                // Closes this activity and those below it in the task with the same affinity, so
                // back from the routine does not land here.
                finishAffinity();

            }

        }.start();

        // Spoken after every start(), including the automatic restart from onResume and each press
        // of the start button.
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() clears both flags and continues from timeRemaining, so the countdown picks up
        // where onPause stopped it and the start announcement plays again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    //Boton volver atras
    @Override
    public void onBackPressed() {

        // Makes a running timer stop at its next tick and makes onFinish return early, so the
        // routine cannot open after leaving. finish() only schedules closing, so the startActivity
        // call after it still runs.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, Plan4Est.class);
        startActivity(intent);

    }

    //Dialog info
    public class DialogInfo{
        /**
         * An inner class whose constructor does all the work. It builds, fills and shows the
         * dialog, then nothing keeps a reference to it.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // Must come before setContentView. Android does not allow window features to be
            // requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own drawing show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height. With bottom gravity below, the panel sits along the
            // bottom edge.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The local view names shadow the static fields of the same name, so those are read as
            // Dia18.field. nDia has no local twin and needs no prefix.
            TextView textDia = (TextView)dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            TextView textPlanes = (TextView)dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia18.textPlanes);

            TextView textRutina = (TextView)dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia18.textRutina);

            TextView textDesc = (TextView)dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia18.textDesc);

            TextView textTiempo = (TextView)dialog.findViewById(R.id.textTimeEx);
            // These show the raw strings "20" and "15", not a computed time.
            textTiempo.setText(Dia18.timeSerie);

            TextView textTiempoRest = (TextView)dialog.findViewById(R.id.textTimeRest);
            textTiempoRest.setText(Dia18.timePause);

            TextView textCoach = (TextView)dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia18.textCoach);

            // OK dismisses the dialog. setCancelable(true) also lets the back key dismiss it.
            Button buttonOk = (Button)dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) { dialog.dismiss(); }
            });

            // Shown only after every view is filled, so it never appears half set up.
            dialog.show();

        }
    }
}
