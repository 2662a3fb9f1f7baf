/*
 * Shows a 15-exercise warm-up routine. It fills public static fields with each exercise's name,
 * description, asset GIF name and video value, lists the exercises with animated GIFs, and opens a
 * detail screen with one exercise's values when its row is tapped. A ten-second countdown, started
 * by the continue button, drives a progress bar and the timer text. When the countdown runs out it
 * plays a whistle and speaks according to saved preferences, opens ActivityFrags and calls
 * finishAffinity. The isPaused and isCanceled flags are shared by the buttons, start(), the
 * lifecycle methods and the timer: setting either one stops the timer at its next tick, and
 * start() clears both and resumes from the time that remained.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * All state lives in fields. The static exercise data is written in onCreate and read by the row
 * listeners and DialogInfo, while the instance flags coordinate the countdown between the buttons,
 * start(), onPause and onResume.
 */
public class WaEnt05 extends AppCompatActivity {
    //por anticipado carga los datos de los ejercicios
    private ProgressBar progressBar;//esta es la barra que esta parada sobre los circulos
    /**
     * Shows the whole seconds left, written on each active tick as millisUntilFinished / 1000, so
     * 7350 ms shows 7.
     */
    private TextView textView;
    /**
     * Holds the start prompt set in onCreate; the first active tick empties it so that only the
     * digits remain.
     */
    private TextView textView2;

    /**
     * Created and initialised in onCreate before any button or start() can queue text on it.
     */
    private TTSManager ttsManager = null;//Conexion con voz general
    /**
     * Set by the pause, info, edit and row buttons and by onPause. The running timer checks it on
     * each tick and cancels itself, so a pause takes effect within one 100 ms interval. Only
     * start() sets it back to false.
     */
    private boolean isPaused = false;//Sirve para saber si se ha pausado o no
    /**
     * Marks a stop that must not resume on its own, set by row taps and onBackPressed. Besides
     * stopping the timer like isPaused, it makes onPause skip the automatic restart and makes
     * onFinish return early.
     */
    private boolean isCanceled = false;
    /**
     * Where the next start() begins. It starts at ten seconds and is overwritten on each active
     * tick, so after a pause the continue button resumes from the last recorded value rather than
     * from ten seconds; nothing in this class sets it back to 10000.
     */
    private long timeRemaining = 10000; // Tiempo restante en milisegundos
    /**
     * Only the latest timer is kept; start() cancels it before replacing it so that two timers
     * never tick together.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was actually running, and consumed by onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Read afresh for every check of the voz and pito keys, both defaulting to true, so a setting
     * changed on the settings screen applies at the next read.
     */
    private SharedPreferences sharedPref;//Sirve para la carga de las preferencias guardadas en el terminal


    /**
     * Resource ids for the header image and texts. They are static so DialogInfo reads the same
     * values that onCreate assigned; each onCreate overwrites them.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    /**
     * Per-exercise data indexed 01 to 15, plus the exercise and rest times as display strings.
     * Being public static, the values outlive this instance, and any later onCreate of this class
     * replaces them.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14,
            video15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12, gif13, gif14, gif15, timePause, timeSerie,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Builds the whole screen in one pass: header, exercise data, rows with GIFs and times, row
     * and button listeners, the timer views and speech. Nothing here starts the countdown; it
     * waits for the continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {//Sirve para cargar lo del activity
        super.onCreate(savedInstanceState);

        //Poner en modo vertical cuando sea
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Hace que solo se pueda ver vertical

        setContentView(R.layout.activity_clase);//Determina que ventana se cargara

        // The header values go into the static fields first because DialogInfo later reads them
        // from there, not from the views.
        imagenFondo = R.drawable.clases_03;
        textTitulo = R.string.est_preWorkout_05;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView imageView = (ImageView) findViewById(R.id.image);//Importando el objeto de la vairable de donde queremos que se cargue la imagen
        imageView.setImageResource(imagenFondo);//Cargando el archivo a usar

        TextView titulo = (TextView) findViewById(R.id.titulo);//Importando el objeto de la vairable de donde queremos que se cargue el texto
        titulo.setText(textTitulo);//Cargando el archivo a usar

        TextView desc = (TextView) findViewById(R.id.desc);//Importando el objeto de la vairable de donde queremos que se cargue el texto
        desc.setText(textDesc);//Cargando el archivo a usar

        // These strings are only displayed, in each row's seconds label and in DialogInfo; the
        // countdown length comes from timeRemaining, not from them.
        timeSerie = "30";
        timePause = "15";

        //Datos de los ejercicios
        ejercicio01 = getResources().getString(R.string.est_19);
        // Each exercise gets four values in the same order: name and description from string
        // resources, a GIF file name inside the app's assets, and a value from Videos. The GIF
        // name is later opened with getAssets, so it must match an asset file exactly.
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = "est_19.gif";
        video01 = Videos.est_19;
        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = "est_20.gif";
        video02 = Videos.est_20;
        ejercicio03 = getResources().getString(R.string.est_26);
        desc03 = getResources().getString(R.string.Desc_est_26);
        gif03 = "est_26.gif";
        video03 = Videos.est_26;
        ejercicio04 = getResources().getString(R.string.est_27);
        desc04 = getResources().getString(R.string.Desc_est_27);
        gif04 = "est_27.gif";
        video04 = Videos.est_27;
        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = "est_32.gif";
        video05 = Videos.est_32;
        ejercicio06 = getResources().getString(R.string.est_49);
        desc06 = getResources().getString(R.string.Desc_est_49);
        gif06 = "est_49.gif";
        video06 = Videos.est_49;
        ejercicio07 = getResources().getString(R.string.est_61);
        desc07 = getResources().getString(R.string.Desc_est_61);
        gif07 = "est_61.gif";
        video07 = Videos.est_61;
        ejercicio08 = getResources().getString(R.string.est_47);
        desc08 = getResources().getString(R.string.Desc_est_47);
        gif08 = "est_47.gif";
        video08 = Videos.est_47;
        ejercicio09 = getResources().getString(R.string.est_63);
        desc09 = getResources().getString(R.string.Desc_est_63);
        gif09 = "est_63.gif";
        video09 = Videos.est_63;
        ejercicio10 = getResources().getString(R.string.z02);
        desc10 = getResources().getString(R.string.Desc_z02);
        gif10 = "z02.gif";
        video10 = Videos.z02;
        ejercicio11 = getResources().getString(R.string.z03);
        desc11 = getResources().getString(R.string.Desc_z03);
        gif11 = "z03.gif";
        video11 = Videos.z03;
        ejercicio12 = getResources().getString(R.string.z04);
        desc12 = getResources().getString(R.string.Desc_z04);
        gif12 = "z04.gif";
        video12 = Videos.z04;
        // Entries 13 to 15 take the same resources, asset names and video values as entries 10 to
        // 12, so those rows show and open identical content.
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

        //Cargar titulos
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


        //Cargar Gifs
        //Precarga los gifs desde los assets y los anima
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Each GIF is read whole from the assets into a byte array, handed to its view and
        // animated. An asset that cannot be opened or read throws IOException, which is caught
        // with no action, so that row shows no animation while the others still load.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException e) {
        }

        // Rows 2 to 15 repeat the same steps, each with its own view id and asset name.
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException e) {
        }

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

        //Importar linear layout
        LinearLayout linearLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each row layout is looked up by id; every id must exist in activity_clase, or the
        // setOnClickListener calls below would get null.
        LinearLayout linearLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout linearLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout linearLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout linearLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout linearLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout linearLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout linearLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout linearLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout linearLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        //Cuando le da clic al Layout va a la info detallada
        linearLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown at its next tick. isCanceled also
                // makes onPause, which runs as the detail screen covers this one, skip the
                // automatic restart. On return the user presses continue, which resumes from
                // timeRemaining.
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio01);
                // The detail screen receives this row's values as four extras under fixed keys;
                // every row uses the same keys with its own indexed fields.
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        // Rows 2 to 15 repeat the row 1 listener exactly, differing only in the indexed fields
        // they send.
        linearLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });
        linearLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para parar la operación
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);//Indica que act se va a abrir
                //Transportando datos
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                //Abriendo nueva vista
                startActivity(intent);
            }
        });

        //Cargar la barra que gira en los circulos
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips how it is drawn, so its fill runs the opposite way
        // as the progress value falls.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);//Importa el texto que esta sobre el progress bar

        // Texto inicial por defecto delante del timer para que lo lea
        textView2 = (TextView) findViewById(R.id.timer2);
        // This prompt stays until the first active tick of a countdown clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The helper is initialised here because the pause button and start() call initQueue on
        // it, and both can only run after onCreate.
        ttsManager.init(this);


        //Comenzar todos los botones de esta nueva vista
        ImageView imgClose = (ImageView) findViewById(R.id.buttonClose);//Button de cerrar
        // Close goes through onBackPressed, so it cancels the countdown and returns to WarmUpAct
        // just as the back key does.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();// para regresar al activity anterior
            }
        });

        ImageView imgMenu = (ImageView) findViewById(R.id.buttonMenu);//Button de menu
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(WaEnt05.this);
            }
        });

        ImageView imgEdit = (ImageView) findViewById(R.id.buttonEditar);//Button de editar
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, not isCanceled. onPause then finds the countdown already
                // stopped and does not arm the restart, so after returning from settings the user
                // resumes with the continue button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners that read it were attached, which works because those
        // listeners only run once onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView imgInfo = (ImageView) findViewById(R.id.buttonInfo);//Button de info
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not pause the activity, so this flag is what stops the countdown
                // while the info is shown. Dismissing the dialog leaves it stopped until continue
                // is pressed.
                isPaused = true;
                new DialogInfo(WaEnt05.this);
            }
        });

        ImageView continuar = (ImageView) findViewById(R.id.continuar);// Button de continuar
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press restarts from timeRemaining: ten seconds on the first press, or
                // whatever was left at the last pause.
                start();
            }
        });

        ImageView pausar = (ImageView) findViewById(R.id.pausa);// Button de pausar
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when the voz preference is on, which it is by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = WaEnt05.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here; its next tick sees the flag and cancels itself,
                // leaving timeRemaining at the last active tick.
                isPaused = true; // Para poner pausa en la operación
            }
        });

        // onNewIntent is not overridden in this class, so the launching intent goes to the
        // inherited implementation.
        onNewIntent(getIntent());
    }


    //Inicia el timer en el progress bar y lo hace correr
    private void start() {
        // Both flags must be cleared before the new timer runs, because its callbacks check them;
        // if either were left set, the first tick would cancel the timer at once.
        isPaused = false;
        isCanceled = false;
        //Iniciar la barra y las operaciones
        if (countDownTimer != null) {
            // Cancelling the old timer keeps a second start, from onResume or a repeated continue
            // press, from leaving two timers writing the views and both reaching onFinish.
            countDownTimer.cancel();
        }
        // The timer runs for timeRemaining milliseconds with a 100 ms interval, so resuming after
        // a pause recorded at 6400 ms runs 6.4 seconds more.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // A stop is acted on here rather than where the flag is set, so the tick that
                // notices it changes neither the views nor timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el texto del temporizador
                    textView2.setText("");
                    // Progress is the remaining time in tenths of a second: 7350 ms gives 73, and
                    // a ten-second run starts at no more than 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every active tick so that a later start() resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer that reaches its end after being flagged does nothing, so a paused or
                // cancelled run never opens the routine.
                if (isPaused || isCanceled) return;
                // Whistle and voice are gated separately by the pito and voz preferences, both on
                // unless saved otherwise; the voice names the first exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                // The bar is emptied before leaving, since the last tick may have left a small
                // nonzero value.
                progressBar.setProgress(0);

                // This intent carries no extras.
                Intent level = new Intent(WaEnt05.this, ActivityFrags.class);
                startActivity(level);
                // Passing 0 for both animations removes the transition between the two screens.
                WaEnt05.this.overridePendingTransition(0, 0);
                // finishAffinity also finishes the activities below this one in the task that
                // share its affinity, so going back from the routine does not land here.
                WaEnt05.this.finishAffinity(); // Cierra todas las actividades de la tarea
            }
        }.start();
        // This cue is queued on every start(), including the automatic restart from onResume.
        if (sharedPref.getBoolean("voz", true)) {//Para que hable
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Flagging the run as paused makes its next tick cancel it while timeRemaining keeps the
        // last value. A run already stopped by a button is left alone, and resumeCountdown stays
        // false for it.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so that a later resume without a new pause cannot
        // restart the countdown again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Replaces the default back behaviour entirely. super is not called, so back always leads to
     * WarmUpAct.
     */
    @Override
    public void onBackPressed() {
        // isCanceled makes the running timer cancel itself and makes its onFinish return early, so
        // the routine screen cannot open after leaving.
        isCanceled = true;
        // finish() only schedules the close, so starting WarmUpAct on the next line still works
        // from this activity.
        finish();
        Intent level = new Intent(this, WarmUpAct.class);
        startActivity(level);
    }


    //Cuadro de informacion
    public class DialogInfo {

        /**
         * Constructing the object builds and shows the dialog at once. No reference is kept; the
         * dialog lives until OK or the back key dismisses it.
         */
        DialogInfo(Context context) {

            //Lanza un dialog
            final Dialog dialog = new Dialog(context);
            //quitando el titulo que tiene por defecto
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout supply its own shape
            // and colour.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Set after setContentView. The dialog spans the screen width and fits its height to
            // the content; with the bottom gravity below, it appears at the bottom of the screen.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Cargando los textos
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local variables textDesc and textCoach shadow the static fields of the same
            // names, so the class name is needed to read the resource ids instead of the views.
            textDesc.setText(WaEnt05.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The times come from the static display strings, so they show 30 and 15 whatever the
            // countdown length is.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(WaEnt05.textCoach);

            // OK only dismisses the dialog. It does not clear isPaused, so a countdown stopped by
            // the info button stays stopped.
            Button btnOk = (Button) dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show() comes last so the dialog appears with its texts, size, animation and position
            // already set.
            dialog.show();

        }
    }
}
