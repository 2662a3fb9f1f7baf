/*
 * Shows a fixed routine of fifteen stretching exercises with a short countdown before it starts.
 * onCreate fills public static slots with each exercise's name, description, gif asset name and
 * video value, copies them into the list rows, loads each gif from assets and wires each row to
 * open a detail screen with that exercise's data. The continue button starts a CountDownTimer that
 * counts timeRemaining down in 100 ms steps. The buttons, rows, onPause and onBackPressed set the
 * isPaused and isCanceled flags, and the timer reads them on each tick to stop itself. When the
 * countdown runs out it can whistle and speak, then opens ActivityFrags and closes this activity
 * and those below it that share its affinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent01.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.FlexiAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * State is split in two: per-exercise data lives in static fields shared by every instance, and
 * the countdown state lives in instance fields that the listeners and the timer callbacks read and
 * write.
 */
public class FlexEnt01 extends AppCompatActivity {

    /**
     * Display names of the fifteen exercises, looked up from string resources in onCreate; being
     * public static, they keep the last values written by any instance and other classes can read
     * them without a reference to this activity.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * Description text for each exercise, passed unchanged to the detail screen under the "desc"
     * key.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    /**
     * Asset file names, not resource ids: onCreate opens each one with getAssets().open, so a name
     * must match a file in the assets folder exactly, including the .gif suffix.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    /**
     * Per-exercise values copied from string constants of the Videos class; this activity only
     * passes them on to the detail screen under the "video" key.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * Resource ids, not text: the header views and DialogInfo hand them to setImageResource and
     * the int overload of setText, which resolve them against the current resources.
     */
    public static int textTitulo,textDesc,textCoach,imagenFondo;
    /**
     * Seconds shown as text beside each exercise and in the info dialog; onCreate sets them to
     * "30" and "15", but they do not drive the countdown, whose length comes from timeRemaining.
     */
    public static String timeSerie, timePause;

    /**
     * Countdown bar; each live tick writes millisUntilFinished / 100 into it and onFinish sets it
     * to 0.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the remaining whole seconds; textView2 shows the start label until the first
     * live tick clears it.
     */
    private TextView textView,textView2;
    /**
     * Created and initialised in onCreate; each spoken cue goes through initQueue and is gated by
     * the "voz" preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Soft stop request, set by the pause, info and settings buttons, the exercise rows and
     * onPause, and cleared only in start(). The timer does not stop at once; it sees the flag on
     * its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and onBackPressed; the timer and onPause treat it the same way as
     * isPaused, and start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, starting at 10000. Only the tick handler lowers it, so a later start()
     * resumes from the last recorded tick; nothing in this class sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); onPause checks for null to tell whether a countdown was ever
     * begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when a live countdown was interrupted by the screen going away; onResume
     * reads it and clears it.
     */
    private boolean resumeCountdown = false;

    /**
     * Default preferences, read for the "voz" and "pito" switches; both count as true when the key
     * is absent.
     */
    private SharedPreferences sharedPref;


    /**
     * Builds the whole screen in one pass. The countdown does not start here: the first timer
     * exists only after the continue button calls start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait keeps a rotation from recreating the activity, which would bring
        // back a fresh timeRemaining of 10000 and unset flags.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The content view has to be set before any findViewById below, or those lookups return
        // null.
        setContentView(R.layout.activity_clase);

        //VARIABLES
        imagenFondo= R.drawable.est_flex_01;
        textTitulo= R.string.est_flex_01;
        textDesc=R.string.Desc_estiramientoa;
        textCoach=R.string.est_flexibility;

        //IMAGEN FONDO
        ImageView image = findViewById(R.id.image);
        // setImageResource takes the drawable id stored in imagenFondo above; titulo and desc use
        // the int overload of setText for the same reason.
        image.setImageResource(imagenFondo);

        //CABECERA
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //TIEMPO REST.
        timeSerie ="30"; timePause="15";

        //EJERCICIO 1
        ejercicio01=getResources().getString(R.string.est_04);
        // Each of the fifteen blocks fills the four slots of one exercise with the same two-digit
        // suffix; the views text, gif, secs and layoutEjer with that suffix pick them up below, so
        // the order of these blocks is the order of the routine on screen.
        desc01 =getResources().getString(R.string.Desc_est_04);
        // Only a file name; it is opened from the assets folder further down and also passed as
        // the "gif" extra, so the detail screen receives the name rather than the image bytes.
        gif01="est_04.gif";
        video01= Videos.est_04;
        //EJERCICIO 2
        ejercicio02=getResources().getString(R.string.est_06);
        desc02 =getResources().getString(R.string.Desc_est_06);
        gif02="est_06.gif";
        video02= Videos.est_06;
        //EJERCICIO 3
        ejercicio03=getResources().getString(R.string.est_12);
        desc03 =getResources().getString(R.string.Desc_est_12);
        gif03="est_12.gif";
        video03= Videos.est_12;
        //EJERCICIO 4
        ejercicio04=getResources().getString(R.string.est_13);
        desc04 =getResources().getString(R.string.Desc_est_13);
        gif04="est_13.gif";
        video04= Videos.est_13;
        //EJERCICIO 5
        ejercicio05=getResources().getString(R.string.est_65);
        desc05 =getResources().getString(R.string.Desc_est_65);
        gif05="est_65.gif";
        video05= Videos.est_65;
        //EJERCICIO 6
        ejercicio06=getResources().getString(R.string.est_66);
        desc06 =getResources().getString(R.string.Desc_est_66);
        gif06="est_66.gif";
        video06= Videos.est_66;
        //EJERCICIO 7
        ejercicio07=getResources().getString(R.string.est_52);
        desc07 =getResources().getString(R.string.Desc_est_52);
        gif07="est_52.gif";
        video07= Videos.est_52;
        //EJERCICIO 8
        ejercicio08=getResources().getString(R.string.est_35);
        desc08 =getResources().getString(R.string.Desc_est_35);
        gif08="est_35.gif";
        video08= Videos.est_35;
        //EJERCICIO 9
        ejercicio09=getResources().getString(R.string.est_36);
        desc09 =getResources().getString(R.string.Desc_est_36);
        gif09="est_36.gif";
        video09= Videos.est_36;
        //EJERCICIO 10
        ejercicio10=getResources().getString(R.string.est_30);
        desc10 =getResources().getString(R.string.Desc_est_30);
        gif10="est_30.gif";
        video10= Videos.est_30;
        //EJERCICIO 11
        ejercicio11=getResources().getString(R.string.est_41);
        desc11 =getResources().getString(R.string.Desc_est_41);
        gif11="est_41.gif";
        video11= Videos.est_41;
        //EJERCICIO 12
        ejercicio12=getResources().getString(R.string.est_42);
        desc12 =getResources().getString(R.string.Desc_est_42);
        gif12="est_42.gif";
        video12= Videos.est_42;
        //EJERCICIO 13
        ejercicio13=getResources().getString(R.string.est_24);
        desc13 =getResources().getString(R.string.Desc_est_24);
        gif13="est_24.gif";
        video13= Videos.est_24;
        //EJERCICIO 14
        ejercicio14=getResources().getString(R.string.est_25);
        desc14 =getResources().getString(R.string.Desc_est_25);
        gif14="est_25.gif";
        video14= Videos.est_25;
        //EJERCICIO 15
        ejercicio15=getResources().getString(R.string.est_14);
        desc15 =getResources().getString(R.string.Desc_est_14);
        gif15="est_14.gif";
        video15= Videos.est_14;


        //LISTA EJERCICIOS EN CADA IMAGEN
        //1
        TextView text1 = findViewById(R.id.text01);
        // Fills each row's title; an id from text01 to text15 that is absent from activity_clase
        // makes findViewById return null and setText throw.
        text1.setText(ejercicio01);
        //2
        TextView text2 = findViewById(R.id.text02);
        text2.setText(ejercicio02);
        //3
        TextView text3 = findViewById(R.id.text03);
        text3.setText(ejercicio03);
        //4
        TextView text4 = findViewById(R.id.text04);
        text4.setText(ejercicio04);
        //5
        TextView text5 = findViewById(R.id.text05);
        text5.setText(ejercicio05);
        //6
        TextView text6 = findViewById(R.id.text06);
        text6.setText(ejercicio06);
        //7
        TextView text7 = findViewById(R.id.text07);
        text7.setText(ejercicio07);
        //8
        TextView text8 = findViewById(R.id.text08);
        text8.setText(ejercicio08);
        //9
        TextView text9 = findViewById(R.id.text09);
        text9.setText(ejercicio09);
        //10
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        //11
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        //12
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        //13
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        //14
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        //15
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);



        //gif de cada ejercicio
        //1
        GifImageView gifImageView1 = findViewById(R.id.gif01);
        // Each of the fifteen gif blocks opens the asset named by its gif slot, reads it whole
        // with IOUtils.toByteArray, gives the bytes to its GifImageView and starts the animation.
        InputStream inputStream1 = null;
        try {
            // An IOException from open or from the read, for example a name with no matching
            // asset, lands in the empty handler: that one view stays blank and loading moves on to
            // the next exercise.
            inputStream1 = getAssets().open(gif01);
            byte[] bytes1 = IOUtils.toByteArray(inputStream1);
            gifImageView1.setBytes(bytes1);
            gifImageView1.startAnimation();
        } catch (IOException ex) {}
        //2
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        InputStream inputStream2 = null;
        try {
            inputStream2 = getAssets().open(gif02);
            byte[] bytes2 = IOUtils.toByteArray(inputStream2);
            gifImageView2.setBytes(bytes2);
            gifImageView2.startAnimation();
        } catch (IOException ex) {}
        //3
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        InputStream inputStream3 = null;
        try {
            inputStream3 = getAssets().open(gif03);
            byte[] bytes3 = IOUtils.toByteArray(inputStream3);
            gifImageView3.setBytes(bytes3);
            gifImageView3.startAnimation();
        } catch (IOException ex) {}
        //4
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        InputStream inputStream4 = null;
        try {
            inputStream4 = getAssets().open(gif04);
            byte[] bytes4 = IOUtils.toByteArray(inputStream4);
            gifImageView4.setBytes(bytes4);
            gifImageView4.startAnimation();
        } catch (IOException ex) {}
        //5
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        InputStream inputStream5 = null;
        try {
            inputStream5 = getAssets().open(gif05);
            byte[] bytes5 = IOUtils.toByteArray(inputStream5);
            gifImageView5.setBytes(bytes5);
            gifImageView5.startAnimation();
        } catch (IOException ex) {}
        //6
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        InputStream inputStream6 = null;
        try {
            inputStream6 = getAssets().open(gif06);
            byte[] bytes6 = IOUtils.toByteArray(inputStream6);
            gifImageView6.setBytes(bytes6);
            gifImageView6.startAnimation();
        } catch (IOException ex) {}
        //7
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        InputStream inputStream7 = null;
        try {
            inputStream7 = getAssets().open(gif07);
            byte[] bytes7 = IOUtils.toByteArray(inputStream7);
            gifImageView7.setBytes(bytes7);
            gifImageView7.startAnimation();
        } catch (IOException ex) {}
        //8
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        InputStream inputStream8 = null;
        try {
            inputStream8 = getAssets().open(gif08);
            byte[] bytes8 = IOUtils.toByteArray(inputStream8);
            gifImageView8.setBytes(bytes8);
            gifImageView8.startAnimation();
        } catch (IOException ex) {}
        //9
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        InputStream inputStream9 = null;
        try {
            inputStream9 = getAssets().open(gif09);
            byte[] bytes9 = IOUtils.toByteArray(inputStream9);
            gifImageView9.setBytes(bytes9);
            gifImageView9.startAnimation();
        } catch (IOException ex) {}
        //10
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        InputStream inputStream10 = null;
        try {
            inputStream10 = getAssets().open(gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10);
            gifImageView10.setBytes(bytes10);
            gifImageView10.startAnimation();
        } catch (IOException ex) {}
        //11
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        InputStream inputStream11 = null;
        try {
            inputStream11 = getAssets().open(gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11);
            gifImageView11.setBytes(bytes11);
            gifImageView11.startAnimation();
        } catch (IOException ex) {}
        //12
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        InputStream inputStream12 = null;
        try {
            inputStream12 = getAssets().open(gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            gifImageView12.setBytes(bytes12);
            gifImageView12.startAnimation();
        } catch (IOException ex) {}
        //13
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        InputStream inputStream13 = null;
        try {
            inputStream13 = getAssets().open(gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            gifImageView13.setBytes(bytes13);
            gifImageView13.startAnimation();
        } catch (IOException ex) {}
        //14
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        InputStream inputStream14 = null;
        try {
            inputStream14 = getAssets().open(gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            gifImageView14.setBytes(bytes14);
            gifImageView14.startAnimation();
        } catch (IOException ex) {}
        //15
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        InputStream inputStream15 = null;
        try {
            inputStream15 = getAssets().open(gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            gifImageView15.setBytes(bytes15);
            gifImageView15.startAnimation();
        } catch (IOException ex) {}


        //lista de tiempos por serie para cada ejercicio
        //1
        TextView timeS01 = findViewById(R.id.secs01);
        // All fifteen rows show the same timeSerie value, "30".
        timeS01.setText(timeSerie);
        //2
        TextView timeS02 = findViewById(R.id.secs02);
        timeS02.setText(timeSerie);
        //3
        TextView timeS03 = findViewById(R.id.secs03);
        timeS03.setText(timeSerie);
        //4
        TextView timeS04 = findViewById(R.id.secs04);
        timeS04.setText(timeSerie);
        //5
        TextView timeS05 = findViewById(R.id.secs05);
        timeS05.setText(timeSerie);
        //6
        TextView timeS06 = findViewById(R.id.secs06);
        timeS06.setText(timeSerie);
        //7
        TextView timeS07 = findViewById(R.id.secs07);
        timeS07.setText(timeSerie);
        //8
        TextView timeS08 = findViewById(R.id.secs08);
        timeS08.setText(timeSerie);
        //9
        TextView timeS09 = findViewById(R.id.secs09);
        timeS09.setText(timeSerie);
        //10
        TextView timeS10 = findViewById(R.id.secs10);
        timeS10.setText(timeSerie);
        //11
        TextView timeS11 = findViewById(R.id.secs11);
        timeS11.setText(timeSerie);
        //12
        TextView timeS12 = findViewById(R.id.secs12);
        timeS12.setText(timeSerie);
        //13
        TextView timeS13 = findViewById(R.id.secs13);
        timeS13.setText(timeSerie);
        //14
        TextView timeS14 = findViewById(R.id.secs14);
        timeS14.setText(timeSerie);
        //15
        TextView timeS15 = findViewById(R.id.secs15);
        timeS15.setText(timeSerie);


        //AL DAR CLICK EN CADA IMAGEN LE PASAMOS EL EJERCICIO Y DATOS NECESARIOS A LA OTRA VENTANA
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each layoutEjer view wraps one exercise row and is the tap target for it.
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout3 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout4 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout5 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout6 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout7 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout8 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout9 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);
        //1
        layout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes a running countdown cancel itself on its next tick and
                // its onFinish return without opening the routine; because isPaused is set,
                // onPause does not arm resumeCountdown, so after coming back the user has to tap
                // continue.
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                // Four extras carry exercise 1's slots under the keys "titulo", "desc", "gif" and
                // "video"; the fourteen listeners below repeat this with their own suffix, so a
                // key renamed here has to be renamed in each of them.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //2
        layout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //3
        layout3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //4
        layout4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //5
        layout5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //6
        layout6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //7
        layout7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //8
        layout8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //9
        layout9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //10
        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //11
        layout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //12
        layout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //13
        layout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //14
        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });
        //15
        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Parametros que le pasamos a la otra ventana
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class); // Creamos un intent nuevo y le pasamos donde desde donde y el nombre de la otra ventana
                // Like the other rows, this reads the static slots at click time, not when the
                // listener was made, so whatever the latest onCreate wrote is what gets sent.
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                //EMPIEZA LA ACTIVIDAD
                startActivity(intent);
            }
        });


        //CUENTA ATRAS
        progressBar =  findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its filled part is drawn from the opposite
        // end and shrinks toward it as progress falls.
        progressBar.setRotation(180);// Rotate 180 degrees
        textView =  findViewById(R.id.timer);

        textView2 =  findViewById(R.id.timer2);
        // Shows the start label until the first live tick of start() replaces it with an empty
        // string.
        textView2.setText(R.string.start);

        //VOZ
        ttsManager = new TTSManager();
        // Initialised with this activity as context before any button can call initQueue on it.
        ttsManager.init(this);

        //BOTON SALIR
        ImageView buttonSalir = findViewById(R.id.buttonClose);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close icon through the onBackPressed override below, so closing also
                // cancels the countdown and opens FlexiAct.
                onBackPressed();
            }
        });

        //BOTON MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog object is not kept. This button leaves isPaused and isCanceled alone,
                // so a running countdown keeps going while it is open.
                DialogMenu menu = new DialogMenu(FlexEnt01.this);
            }
        });

        //BOTON AJUSTES - editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set: the countdown stops on its next tick, and because onPause
                // then sees the flag it does not arm resumeCountdown, so coming back from settings
                // leaves the timer stopped until continue is tapped.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are attached but still inside onCreate, before any click
        // can run, so every listener and start() find it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //DIALOGOS
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the info sheet is up; dismissing the sheet does not
                // resume it, so continue has to be tapped again.
                isPaused = true;

                // Constructing DialogInfo is enough to build and show the sheet; the reference is
                // not used afterwards.
                FlexEnt01.DialogInfo dialogInfo = new FlexEnt01.DialogInfo(FlexEnt01.this);
            }

        });

        //BOTON CONTINUAR
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also serves as resume: start() builds a new timer from whatever timeRemaining
                // last held.
                start();
            }
        });

        //BOTON PAUSA
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice cue is queued before the flag is set, and the timer can still tick
                // once more before it notices isPaused.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent; this class defines no override of it, so the
        // inherited handling receives it.
        onNewIntent(getIntent());

    }

    /**
     * Begins or resumes the countdown and announces it. Example: tap continue, pause with about
     * 6.4 s left, then tap continue again; the first timer runs from 10000 ms and the second from
     * roughly 6400 ms, the value the last live tick wrote.
     */
    private void start() {
        // Both flags are cleared before the new timer exists, so its first tick does not cancel it
        // straight away.
        isPaused = false;
        isCanceled = false;

        // Each start() builds a fresh timer from timeRemaining, ticking every 100 ms. Pausing
        // never cancels the old timer directly; it stops itself on its next tick, so resuming
        // always means a new timer picks up the saved remainder.
        if (countDownTimer != null) {
            // Cancelling the old timer keeps two timers from writing timeRemaining and the views
            // together when continue is tapped during a live countdown.
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {


            public void onTick(long millisUntilFinished) {
                // Pause and cancel are noticed here, so the countdown can run up to one more
                // 100 ms step after the flag is set. The last values written to the screen and to
                // timeRemaining are from the tick before.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction: 4321 ms shows "4", and anything under
                    // 1000 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms writes 100 and 4321 ms writes 43; the
                    // bar's maximum comes from the layout.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved after the views are updated, so a later start() resumes from the value
                    // last shown on screen.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer that runs out after a pause or cancel was requested does nothing, so
                // leaving the screen or opening a detail page cannot also open the routine.
                if (isPaused || isCanceled) return;


                // finished
               boolean pito = sharedPref.getBoolean("pito", true);
                // Both switches are read at finish time, so changes made in settings during the
                // countdown take effect here.
                if (pito) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // The spoken name is ejercicio01, the first exercise in the list.
                    ttsManager.initQueue(ejercicio01);
                }

                // The bar is cleared before ActivityFrags is started.
                progressBar.setProgress(0);
                Intent intent = new Intent(FlexEnt01.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 and 0 turns off the transition animation for this switch.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and any below it in the task that share its
                // affinity, so going back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        // The start cue is queued right after the timer starts, on every call, including resumes
        // after a pause and restarts from onResume.
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }

    }

    /**
     * An inner class, so it can read the header ids and timeSerie and timePause directly; all of
     * its work happens in the constructor.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, since a Dialog
            // accepts window features only before its content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background give the sheet its
            // visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitted to
            // the content.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Full width plus bottom gravity makes the dialog show as a sheet along the bottom
            // edge, animated by DialogAnimation.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textView = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids, so the int overload of setText
            // looks them up; timeSerie and timePause are plain strings.
            textView.setText(textTitulo);

            TextView textView2 = dialog.findViewById(R.id.textDesc);
            textView2.setText(textDesc);

            TextView textView3 = dialog.findViewById(R.id.textTimeEx);
            textView3.setText(timeSerie);

            TextView textView4 = dialog.findViewById(R.id.textTimeRest);
            textView4.setText(timePause);

            TextView textView5 = dialog.findViewById(R.id.textCoach);
            textView5.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown at once; closing it with OK or, since it is cancelable, with back leaves the
            // countdown flags as they were.
            dialog.show();

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // isPaused makes the live timer cancel itself on its next tick, and the start() in
        // onResume builds a new one from the saved timeRemaining.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared first, so each interruption leads to exactly one restart.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a live timer on its next tick and makes its onFinish return early, so
        // the routine cannot open after leaving.
        isCanceled = true;
        finish();
        // super.onBackPressed is never called; finishing and then starting FlexiAct take the place
        // of the default back handling.
        startActivity(new Intent(FlexEnt01.this, FlexiAct.class));
    }
}
