/*
 * Shows the fifteen stretches of day 11 of plan 3 and runs a 10-second countdown that, when it
 * ends, opens the routine screen ActivityFrags. onCreate fills the public static fields with each
 * exercise's name, description, GIF asset name and video value. It then puts those values into the
 * list rows, where tapping a row opens DetailActCls with that exercise. The play, pause, edit,
 * info and exercise-row handlers, plus onPause, onResume and onBackPressed, all drive one
 * countdown through the flags isPaused and isCanceled and the saved timeRemaining. Only start()
 * clears those flags, so a stopped countdown always goes on from the last saved tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The screen for day 11. Its static fields are written in onCreate and read by the nested
 * DialogInfo and by the click handlers, so they hold the values of the most recently created
 * instance.
 */
public class Dia11 extends AppCompatActivity { //Esta clase es para ver la informacaion de todos los ejercicios de la rutina
    /**
     * Each exercise N (01 to 15) has four statics: ejercicioN is the display name, descN the
     * description text, gifN an asset file name opened with getAssets(), and videoN a value copied
     * from Videos. All four are passed as extras when row N is tapped.
     */
    public static String desc01;
    public static String ejercicio01;
    public static String video01;
    public static String gif01;
    public static String desc02;
    public static String ejercicio02;
    public static String video02;
    public static String gif02;
    public static String desc03;
    public static String ejercicio03;
    public static String video03;
    public static String gif03;
    public static String desc04;
    public static String ejercicio04;
    public static String video04;
    public static String gif04;
    public static String desc05;
    public static String ejercicio05;
    public static String video05;
    public static String gif05;
    public static String desc06;
    public static String ejercicio06;
    public static String video06;
    public static String gif06;
    public static String desc07;
    public static String ejercicio07;
    public static String video07;
    public static String gif07;
    public static String desc08;
    public static String ejercicio08;
    public static String video08;
    public static String gif08;
    public static String desc09;
    public static String ejercicio09;
    public static String video09;
    public static String gif09;
    public static String desc10;
    public static String ejercicio10;
    public static String video10;
    public static String gif10;
    public static String desc11;
    public static String ejercicio11;
    public static String video11;
    public static String gif11;
    public static String desc12;
    public static String ejercicio12;
    public static String video12;
    public static String gif12;
    public static String desc13;
    public static String ejercicio13;
    public static String video13;
    public static String gif13;
    public static String desc14;
    public static String ejercicio14;
    public static String video14;
    public static String gif14;
    public static String desc15;
    public static String ejercicio15;
    public static String video15;
    public static String gif15;
    /**
     * Both are display strings only: timeSerie fills every row's seconds label and the info
     * dialog, and timePause appears only in the info dialog. Neither one sets the length of the
     * countdown, which comes from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Shown as text both in the header and in DialogInfo, so it is a String rather than a resource
     * id.
     */
    public static String nDia;  //Variable dia
    /**
     * These five ints hold resource ids (R.string or R.drawable) set in onCreate and passed to
     * setText or setImageResource, not literal numbers.
     */
    public static int textRutina;  //Variable texto rutina
    public static int textDesc;  //Variable descripcion
    public static int textPlanes;  //Variable nombre del plan
    public static int imagenFondo;  //Variable imagen de fondo
    public static int textCoach;    //Variable descripcion coach
    public static int textDia;     //Variable numero del dia


    /**
     * Views updated on every tick: progressBar gets millis/100, textView gets whole seconds left,
     * and textView2 holds the start prompt until the first tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate, then used by the pause button, start() and onFinish to
     * queue spoken messages when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;

    /**
     * isPaused and isCanceled are read by the timer's onTick. Either one being true stops the
     * countdown. start() clears both, and nothing else sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Default shared preferences, read at click and timer time for the "voz" (voice) and "pito"
     * (whistle) switches, both defaulting to true.
     */
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left on the countdown. It starts at 10000 and is overwritten on each tick that
     * runs, so a new start() continues from the last tick reached. For example, pausing at about
     * 6.3 s left makes the next start() count down from about 6300.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(). onPause uses null to mean the countdown was never started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was running and not stopped. onResume reads it and
     * clears it, so it never outlives one pause/resume pair.
     */
    private boolean resumeCountdown = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity while the
        // countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);  //Layout resource
        // The statics are set before any view reads them, and DialogInfo depends on them being set
        // when the info button is tapped.
        nDia = "11";
        {textDia = R.string.dia11;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;}
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        // Header: background image, routine title, description and day number, all taken from the
        // statics set just above.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);  //Imagen de fondo
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);  //Titulo rutina
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);  //Descripcion rutina
        TextView textdia = (TextView) findViewById(R.id.textDia);
        textdia.setText(nDia);  //Numero del dia

        // Every row's seconds label shows the same value. Changing this string changes only the
        // displayed text, not the timer.
        timeSerie = "30";  //Tiempo serie
        timePause = "15";  //Tiempo pausa

        {//Ejercicio 1
            // The GIF name must match a file in the assets folder exactly. If it doesn't, the open
            // call below throws IOException and that row's GIF stays empty.
            ejercicio01 = getResources().getString(R.string.est_49);
            desc01 = getResources().getString(R.string.Desc_est_49);
            gif01 = "est_49.gif";
            video01 = Videos.est_49;

        }
        //********************************************************************************************
        {//Ejercicio 2
            ejercicio02 = getResources().getString(R.string.est_61);
            desc02 = getResources().getString(R.string.Desc_est_61);
            gif02 = "est_61.gif";
            video02 = Videos.est_61;
        }
        //********************************************************************************************
        {//Ejercicio 3
            ejercicio03 = getResources().getString(R.string.est_63);
            desc03 = getResources().getString(R.string.Desc_est_63);
            gif03= "est_63.gif";
            video03 = Videos.est_63;
        }
        //******************************************
        {//Ejercicio 4
            ejercicio04 = getResources().getString(R.string.est_70);
            desc04 = getResources().getString(R.string.Desc_est_70);
            gif04 = "est_70.gif";
            video04 = Videos.est_70;
        }
        //******************************************
        {//Ejercicio 5
            ejercicio05 = getResources().getString(R.string.est_71);
            desc05 = getResources().getString(R.string.Desc_est_71);
            gif05 = "est_71.gif";
            video05 = Videos.est_71;
        }
        //********************************************************************************************
        {//Ejercicio 6
            ejercicio06 = getResources().getString(R.string.est_72);
            desc06 = getResources().getString(R.string.Desc_est_72);
            gif06 = "est_72.gif";
            video06 = Videos.est_72;
        }
        //********************************************************************************************
        {//Ejercicio 7
            ejercicio07 = getResources().getString(R.string.est_75);
            desc07 = getResources().getString(R.string.Desc_est_75);
            gif07 = "est_75.gif";
            video07 = Videos.est_75;
        }
        //********************************************************************************************
        {//Ejercicio 8
            ejercicio08 = getResources().getString(R.string.est_76);
            desc08= getResources().getString(R.string.Desc_est_76);
            gif08 = "est_76.gif";
            video08 = Videos.est_76;
        }
        //********************************************************************************************
        {//Ejercicio 9
            ejercicio09 = getResources().getString(R.string.est_04);
            desc09 = getResources().getString(R.string.Desc_est_04);
            gif09 = "est_04.gif";
            video09 = Videos.est_04;
        }
        //********************************************************************************************
        {//Ejercicio 10
            ejercicio10 = getResources().getString(R.string.est_19);
            desc10 = getResources().getString(R.string.Desc_est_19);
            gif10 = "est_19.gif";
            video10 = Videos.est_19;
        }
        //********************************************************************************************
        {//Ejercicio 11
            ejercicio11 = getResources().getString(R.string.est_20);
            desc11 = getResources().getString(R.string.Desc_est_20);
            gif11 = "est_20.gif";
            video11= Videos.est_20;
        }
        //********************************************************************************************
        {//Ejercicio 12
            ejercicio12 = getResources().getString(R.string.z02);
            desc12 = getResources().getString(R.string.Desc_z02);
            gif12 = "z02.gif";
            video12 = Videos.z02;
        }
        //********************************************************************************************
        {//Ejercicio 13
            ejercicio13 = getResources().getString(R.string.z03);
            desc13 = getResources().getString(R.string.Desc_z03);
            gif13 = "z03.gif";
            video13 = Videos.z03;
        }
        //********************************************************************************************
        {//Ejercicio 14
            ejercicio14 = getResources().getString(R.string.z04);
            desc14 = getResources().getString(R.string.Desc_z04);
            gif14 = "z04.gif";
            video14= Videos.z04;
        }
        //********************************************************************************************
        {//Ejercicio 15
            // Uses the same string, description, GIF and video resources as exercise 1, so rows 1
            // and 15 show the same stretch.
            ejercicio15 = getResources().getString(R.string.est_49);
            desc15 = getResources().getString(R.string.Desc_est_49);
            gif15 = "est_49.gif";
            video15 = Videos.est_49;
        }
        //********************************************************************************************
        {// Mostrar textos
            // Row texts text01 to text15 get the names in order. The layout must define all
            // fifteen ids, or findViewById returns null and setText throws.
            TextView text01 = (TextView) findViewById(R.id.text01);
            text01.setText(ejercicio01);  //texto
            TextView text02 = (TextView) findViewById(R.id.text02);
            text02.setText(ejercicio02);  //texto
            TextView text03 = (TextView) findViewById(R.id.text03);
            text03.setText(ejercicio03);  //texto
            TextView text04 = (TextView) findViewById(R.id.text04);
            text04.setText(ejercicio04);  //texto
            TextView text05 = (TextView) findViewById(R.id.text05);
            text05.setText(ejercicio05);  //texto
            TextView text06 = (TextView) findViewById(R.id.text06);
            text06.setText(ejercicio06);  //texto
            TextView text07 = (TextView) findViewById(R.id.text07);
            text07.setText(ejercicio07);  //texto
            TextView text08 = (TextView) findViewById(R.id.text08);
            text08.setText(ejercicio08);  //texto
            TextView text09 = (TextView) findViewById(R.id.text09);
            text09.setText(ejercicio09);  //texto
            TextView text10 = (TextView) findViewById(R.id.text10);
            text10.setText(ejercicio10);  //texto
            TextView text11 = (TextView) findViewById(R.id.text11);
            text11.setText(ejercicio11);  //texto
            TextView text12 = (TextView) findViewById(R.id.text12);
            text12.setText(ejercicio12);  //texto
            TextView text13 = (TextView) findViewById(R.id.text13);
            text13.setText(ejercicio13);  //texto
            TextView text14 = (TextView) findViewById(R.id.text14);
            text14.setText(ejercicio14);  //texto
            TextView text15 = (TextView) findViewById(R.id.text15);
            text15.setText(ejercicio15);  //texto
        }
        //********************************************************************************************
        {// Mostrar gifs
            // For each of the fifteen rows, the GIF asset is read fully into a byte array with
            // IOUtils.toByteArray, handed to the GifImageView and animated.
            GifImageView gifFromBytes_1 = (GifImageView) findViewById(R.id.gif01);
            // An IOException, such as a missing asset, is caught and ignored, so a bad GIF name
            // leaves that one view blank while the other rows still load.
            try {
                byte[] bytes_1 = IOUtils.toByteArray(getAssets().open(gif01));
                gifFromBytes_1.setBytes(bytes_1);
                gifFromBytes_1.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromBytes_2 = (GifImageView) findViewById(R.id.gif02);
            try {
                byte[] bytes_2 = IOUtils.toByteArray(getAssets().open(gif02));
                gifFromBytes_2.setBytes(bytes_2);
                gifFromBytes_2.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromBytes_3 = (GifImageView) findViewById(R.id.gif03);
            try {
                byte[] bytes_3 = IOUtils.toByteArray(getAssets().open(gif03));
                gifFromBytes_3.setBytes(bytes_3);
                gifFromBytes_3.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromBytes_4 = (GifImageView) findViewById(R.id.gif04);
            try {
                byte[] bytes_4 = IOUtils.toByteArray(getAssets().open(gif04));
                gifFromBytes_4.setBytes(bytes_4);
                gifFromBytes_4.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromBytes_5 = (GifImageView) findViewById(R.id.gif05);
            try {
                byte[] bytes_5 = IOUtils.toByteArray(getAssets().open(gif05));
                gifFromBytes_5.setBytes(bytes_5);
                gifFromBytes_5.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromBytes_6 = (GifImageView) findViewById(R.id.gif06);
            try {
                byte[] bytes_6 = IOUtils.toByteArray(getAssets().open(gif06));
                gifFromBytes_6.setBytes(bytes_6);
                gifFromBytes_6.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromBytes_7 = (GifImageView) findViewById(R.id.gif07);
            try {
                byte[] bytes_7 = IOUtils.toByteArray(getAssets().open(gif07));
                gifFromBytes_7.setBytes(bytes_7);
                gifFromBytes_7.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromBytes_8 = (GifImageView) findViewById(R.id.gif08);
            try {
                byte[] bytes_8 = IOUtils.toByteArray(getAssets().open(gif08));
                gifFromBytes_8.setBytes(bytes_8);
                gifFromBytes_8.startAnimation();
            } catch (IOException ex) {
            }
            GifImageView gifFromBytes_9 = (GifImageView) findViewById(R.id.gif09);
            try {
                byte[] bytes_9 = IOUtils.toByteArray(getAssets().open(gif09));
                gifFromBytes_9.setBytes(bytes_9);
                gifFromBytes_9.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifFromBytes_10 = (GifImageView) findViewById(R.id.gif10);
            try {
                byte[] bytes_10 = IOUtils.toByteArray(getAssets().open(gif10));
                gifFromBytes_10.setBytes(bytes_10);
                gifFromBytes_10.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifFromBytes_11 = (GifImageView) findViewById(R.id.gif11);
            try {
                byte[] bytes_11 = IOUtils.toByteArray(getAssets().open(gif11));
                gifFromBytes_11.setBytes(bytes_11);
                gifFromBytes_11.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifFromBytes_12 = (GifImageView) findViewById(R.id.gif12);
            try {
                byte[] bytes_12 = IOUtils.toByteArray(getAssets().open(gif12));
                gifFromBytes_12.setBytes(bytes_12);
                gifFromBytes_12.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifFromBytes_13 = (GifImageView) findViewById(R.id.gif13);
            try {
                byte[] bytes_13 = IOUtils.toByteArray(getAssets().open(gif13));
                gifFromBytes_13.setBytes(bytes_13);
                gifFromBytes_13.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifFromBytes_14 = (GifImageView) findViewById(R.id.gif14);
            try {
                byte[] bytes_14 = IOUtils.toByteArray(getAssets().open(gif14));
                gifFromBytes_14.setBytes(bytes_14);
                gifFromBytes_14.startAnimation();
            } catch (IOException ex) {
            }

            GifImageView gifFromBytes_15 = (GifImageView) findViewById(R.id.gif15);
            try {
                byte[] bytes_15 = IOUtils.toByteArray(getAssets().open(gif15));
                gifFromBytes_15.setBytes(bytes_15);
                gifFromBytes_15.startAnimation();
            } catch (IOException ex) {
            }
        }
        //********************************************************************************************
        {// Mostrar segundos de cada serie
            // All fifteen seconds labels show timeSerie ("30"), which is the same for every
            // exercise in this day.
            TextView secs01 = (TextView) findViewById(R.id.secs01);
            secs01.setText(timeSerie);
            TextView secs02 = (TextView) findViewById(R.id.secs02);
            secs02.setText(timeSerie);
            TextView secs03 = (TextView) findViewById(R.id.secs03);
            secs03.setText(timeSerie);
            TextView secs04 = (TextView) findViewById(R.id.secs04);
            secs04.setText(timeSerie);
            TextView secs05 = (TextView) findViewById(R.id.secs05);
            secs05.setText(timeSerie);
            TextView secs06 = (TextView) findViewById(R.id.secs06);
            secs06.setText(timeSerie);
            TextView secs07 = (TextView) findViewById(R.id.secs07);
            secs07.setText(timeSerie);
            TextView secs08 = (TextView) findViewById(R.id.secs08);
            secs08.setText(timeSerie);
            TextView secs09 = (TextView) findViewById(R.id.secs09);
            secs09.setText(timeSerie);
            TextView secs10 = (TextView) findViewById(R.id.secs10);
            secs10.setText(timeSerie);
            TextView secs11 = (TextView) findViewById(R.id.secs11);
            secs11.setText(timeSerie);
            TextView secs12 = (TextView) findViewById(R.id.secs12);
            secs12.setText(timeSerie);
            TextView secs13 = (TextView) findViewById(R.id.secs13);
            secs13.setText(timeSerie);
            TextView secs14 = (TextView) findViewById(R.id.secs14);
            secs14.setText(timeSerie);
            TextView secs15 = (TextView) findViewById(R.id.secs15);
            secs15.setText(timeSerie);
        }
        //********************************************************************************************
        {// Instrucciones para cada botón
            // The fifteen row layouts are looked up once and made final so the anonymous listeners
            // below can reference them. Each listener is the same code bound to a different
            // exercise's statics.
            final LinearLayout efecto1 = (LinearLayout) findViewById(R.id.layoutEjer01);
            final LinearLayout efecto2 = (LinearLayout) findViewById(R.id.layoutEjer02);
            final LinearLayout efecto3 = (LinearLayout) findViewById(R.id.layoutEjer03);
            final LinearLayout efecto4 = (LinearLayout) findViewById(R.id.layoutEjer04);
            final LinearLayout efecto5 = (LinearLayout) findViewById(R.id.layoutEjer05);
            final LinearLayout efecto6 = (LinearLayout) findViewById(R.id.layoutEjer06);
            final LinearLayout efecto7 = (LinearLayout) findViewById(R.id.layoutEjer07);
            final LinearLayout efecto8 = (LinearLayout) findViewById(R.id.layoutEjer08);
            final LinearLayout efecto9 = (LinearLayout) findViewById(R.id.layoutEjer09);
            final LinearLayout efecto10 = (LinearLayout) findViewById(R.id.layoutEjer10);
            final LinearLayout efecto11 = (LinearLayout) findViewById(R.id.layoutEjer11);
            final LinearLayout efecto12 = (LinearLayout) findViewById(R.id.layoutEjer12);
            final LinearLayout efecto13 = (LinearLayout) findViewById(R.id.layoutEjer13);
            final LinearLayout efecto14 = (LinearLayout) findViewById(R.id.layoutEjer14);
            final LinearLayout efecto15 = (LinearLayout) findViewById(R.id.layoutEjer15);
            // Row tap: stops the countdown and opens the detail screen for exercise 1. The other
            // fourteen listeners differ only in the N of the statics they send.
            efecto1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Setting both flags makes the next onTick cancel the timer and makes onFinish
                    // return early. Because isPaused is already true when onPause runs,
                    // resumeCountdown stays false, so returning from the detail screen does not
                    // restart the countdown until play is pressed.
                    isPaused = true;
                    isCanceled = true;
                    // The extra keys "titulo", "desc", "gif" and "video" are the contract with
                    // DetailActCls. Renaming a key here means the receiving screen must read the
                    // new name.
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio01);// titulo del ejercicio
                    intent.putExtra("desc", desc01);// descripcion
                    intent.putExtra("gif", gif01); // gif del ejercicio
                    intent.putExtra("video", video01); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio02);// titulo del ejercicio
                    intent.putExtra("desc", desc02);// descripcion
                    intent.putExtra("gif", gif02); // gif del ejercicio
                    intent.putExtra("video", video02); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio03);// titulo del ejercicio
                    intent.putExtra("desc", desc03);// descripcion
                    intent.putExtra("gif", gif03); // gif del ejercicio
                    intent.putExtra("video", video03); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio04);// titulo del ejercicio
                    intent.putExtra("desc", desc04);// descripcion
                    intent.putExtra("gif", gif04); // gif del ejercicio
                    intent.putExtra("video", video04); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio05);// titulo del ejercicio
                    intent.putExtra("desc", desc05);// descripcion
                    intent.putExtra("gif", gif05); // gif del ejercicio
                    intent.putExtra("video", video05); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio06);// titulo del ejercicio
                    intent.putExtra("desc", desc06);// descripcion
                    intent.putExtra("gif", gif06); // gif del ejercicio
                    intent.putExtra("video", video06); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio07);// titulo del ejercicio
                    intent.putExtra("desc", desc07);// descripcion
                    intent.putExtra("gif", gif07); // gif del ejercicio
                    intent.putExtra("video", video07); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto8.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio08);// titulo del ejercicio
                    intent.putExtra("desc", desc08);// descripcion
                    intent.putExtra("gif", gif08); // gif del ejercicio
                    intent.putExtra("video", video08); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto9.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio09);// titulo del ejercicio
                    intent.putExtra("desc", desc09);// descripcion
                    intent.putExtra("gif", gif09); // gif del ejercicio
                    intent.putExtra("video", video09); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto10.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio10);// titulo del ejercicio
                    intent.putExtra("desc", desc10);// descripcion
                    intent.putExtra("gif", gif10); // gif del ejercicio
                    intent.putExtra("video", video10); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto11.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio11);// titulo del ejercicio
                    intent.putExtra("desc", desc11);// descripcion
                    intent.putExtra("gif", gif11); // gif del ejercicio
                    intent.putExtra("video", video11); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto12.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio12);// titulo del ejercicio
                    intent.putExtra("desc", desc12);// descripcion
                    intent.putExtra("gif", gif12); // gif del ejercicio
                    intent.putExtra("video", video12); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto13.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio13);// titulo del ejercicio
                    intent.putExtra("desc", desc13);// descripcion
                    intent.putExtra("gif", gif13); // gif del ejercicio
                    intent.putExtra("video", video13); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto14.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio14);// titulo del ejercicio
                    intent.putExtra("desc", desc14);// descripcion
                    intent.putExtra("gif", gif14); // gif del ejercicio
                    intent.putExtra("video", video14); // video del ejercicio
                    startActivity(intent);
                }
            });
            efecto15.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isPaused = true;
                    isCanceled = true;
                    Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio15);// titulo del ejercicio
                    intent.putExtra("desc", desc15);// descripcion
                    intent.putExtra("gif", gif15); // gif del ejercicio
                    intent.putExtra("video", video15); // video del ejercicio
                    startActivity(intent);
                }
            });
        }
        //********************************************************************************************

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the falling progress value (100 at 10000
        // ms, 45 at 4500 ms) shrinks from the opposite side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);  //texto descanso inicial
        // textView2 shows the start prompt until the first running tick replaces it with an empty
        // string.
        textView2.setText(R.string.start);  //texto descanso inicial

        // init receives this activity as its context before any initQueue call, which can happen
        // as soon as play or pause is pressed.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ImageView buttonClose = findViewById(R.id.buttonClose);  //Botón cerrar/atrás
        // The close button follows the same path as the system back key: the countdown is
        // cancelled, this screen finishes and Plan3Est opens.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);  //Botón menu
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu constructor receives this activity. This handler does not touch
                // the countdown flags, so a running timer keeps going while the menu is open.
                new DialogMenu(Dia11.this);  //Menu
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);  //Botón editar
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the next tick cancels the timer and onPause then sees
                // nothing to resume. After returning from settings, the user must press play to
                // continue from timeRemaining.
                isPaused = true;
                Intent mainIntent = new Intent(getApplication(), UserSettingsActivity.class);  //Editar
                startActivity(mainIntent);  //Editar
            }
        });

        // Assigned before any of the listeners below can run, because they read it only when
        // clicked.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);  //Configuracion
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Pausing before the dialog is shown stops the countdown. Dismissing the dialog
                // with OK does not restart it.
                new DialogInfo(Dia11.this);  //Ver info
            }
        });

        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play both starts the first countdown and resumes a paused one, since start()
                // always continues from timeRemaining.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause message is queued before the flag is set. The timer actually
                // stops on its next onTick, up to one 100 ms interval later.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);  //Con voz
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });
        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, replaces any existing timer and counts down from timeRemaining in
     * 100 ms ticks. Calling it twice in a row is handled because the old timer is cancelled before
     * a new one is made.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        //start the countdown timer.
        if (countDownTimer != null) {
            // Without this cancel, the old timer, now seeing both flags cleared, would keep
            // ticking alongside the new one and could trigger onFinish twice.
            countDownTimer.cancel();
        }
        // The first argument is the remaining total in milliseconds and the second is the tick
        // interval. The project's helper CountDownTimer calls the onTick and onFinish overrides
        // below.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            //will execute for every interval of 100 ms.
            public void onTick(long millisUntilFinished) {
                // The flags are checked inside the callback rather than by cancelling from the
                // click handlers. This is why every stop path only has to set a flag.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 9950 ms shows "9" and anything under
                    // 1000 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is in tenths of a second: 10000 ms gives 100 and 2300 ms gives 23,
                    // so a bar whose maximum is 100 fills exactly at the start.
                    int progress = (int) (millisUntilFinished / 100);

                    progressBar.setProgress(progress);
                    // Saved only on ticks that run, which is the value start() resumes from after
                    // a pause.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() { //will execute when the count down finished
                // If the countdown was stopped just as it ran out, this return keeps the routine
                // from opening.
                if (isPaused || isCanceled) return;

                // With the "pito" preference on (default true), SoundPool.playWhistle plays the
                // whistle. The name of exercise 1 is then queued for speech when "voz" is on,
                // because the routine opens with that exercise.
                if (sharedPref.getBoolean("pito", true)) {  //Con pito
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                //Clear the current counter
                progressBar.setProgress(0);
                // Opens the routine screen with no transition animation. finishAffinity then
                // closes this activity and the others below it in the task, so back from
                // ActivityFrags does not return here.
                Intent i = new Intent(Dia11.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity(); //Cerrar todas las actividades de pila
            }
        }.start();
        // The spoken start message is queued after the timer is created, and only when the "voz"
        // preference is on.
        if (sharedPref.getBoolean("voz", true)) {  //Con voz
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Reusing isPaused means the timer's next onTick cancels it. The running state is
        // remembered only in resumeCountdown.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts from timeRemaining only if onPause stopped a running countdown. A countdown
        // stopped by the user stays stopped.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the countdown before leaving, so a pending onFinish returns early and cannot open
        // ActivityFrags after the user has gone back.
        isCanceled = true;
        Dia11.this.finish();
        // Back leads to Plan3Est, not to whatever screen opened this one, because this activity
        // finishes and starts the plan screen itself.
        startActivity(new Intent(this, Plan3Est.class));

    }

    /**
     * A non-static inner class, so it can read the static fields of the current Dia11. Creating an
     * instance builds and shows the dialog immediately; the caller keeps no reference.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Removes the title and makes the window background transparent, so only the layout's
            // own shape shows. setCancelable(true) lets back or an outside tap close it as well as
            // OK.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);  //layout del dialogo
            // Full width and as tall as its content. With bottom gravity and the DialogAnimation
            // style, it appears as a panel anchored to the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Every view lookup goes through dialog.findViewById, because these ids live in
            // dialog_info_planes_rutina, not in the activity layout.
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);  //texto numero dia
            textDia.setText(nDia);  //texto numero dia

            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);  //texto nombre del plan
            // Qualified with Dia11 because the local TextView textPlanes hides the static field of
            // the same name. The same applies to textRutina, textDesc and textCoach below.
            textPlanes.setText(Dia11.textPlanes);  //texto nombre del plan

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);  //texto rutina
            textRutina.setText(Dia11.textRutina);  //texto rutina

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);  //texto descripcion
            textDesc.setText(Dia11.textDesc);  //texto descripcion

            TextView textMin = (TextView) dialog.findViewById(R.id.textTimeEx);  //texto tiempo ejercicio
            // Shows the display strings timeSerie and timePause ("30" and "15"), which are
            // separate from the 10-second countdown.
            textMin.setText(timeSerie);  //texto tiempo ejercicio

            TextView textDescan = (TextView) dialog.findViewById(R.id.textTimeRest);  //texto tiempo descanso
            textDescan.setText(timePause);  //texto tiempo descanso

            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);  //texto coach
            textCoach.setText(Dia11.textCoach);  //texto coach

            Button buttonOk = dialog.findViewById(R.id.buttonOk);  //boton ok
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The countdown paused by the info button
                    // stays paused until play is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
