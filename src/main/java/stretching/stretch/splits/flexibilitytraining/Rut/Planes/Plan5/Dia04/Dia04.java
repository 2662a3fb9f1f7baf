/*
 * Shows day 4 of a stretching plan and runs a 10-second countdown before the routine starts.
 * onCreate writes the day's labels, timing and fifteen exercises into static fields, copies them
 * into the layout, loads each exercise's GIF from assets, and makes each exercise row open a
 * detail screen. start() runs the countdown. When the countdown ends without being paused or
 * canceled, it plays a whistle and speaks the first exercise name if the preferences allow, opens
 * ActivityFrags and calls finishAffinity. The flags isPaused and isCanceled are the shared brake:
 * clicks that leave the screen or open a dialog set one of them, the next tick then cancels the
 * timer, and timeRemaining keeps the last value so the continue button resumes from there. onPause
 * and onResume use the same flags to stop a running countdown while the screen is hidden and start
 * it again afterwards.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Holds both the routine data for this day and the state of the start countdown. The countdown
 * state is private, and the routine data is public static.
 */
public class Dia04 extends AppCompatActivity {
    //SHARED PREFERENCES
    private SharedPreferences sharedPref;

    /**
     * Name, description, GIF asset file name and video value for slots 01 to 15, plus the day
     * number and the exercise and rest seconds as text. Being static, they belong to the class
     * rather than to one screen, and every onCreate overwrites them. Slot n feeds row n's title,
     * GIF view and click handler.
     */
    public static String nDia,timeSerie,timePause,ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,
            ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15, desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15,gif01,gif02,gif03,gif04,
            gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15,video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * These hold resource IDs, not text or images. They are resolved when passed to setText(int)
     * and setImageResource, in the header here and in DialogInfo.
     */
    public static int imagenFondo,textDia,textCoach,textDesc,textPlanes,textRutina;




    //*************************************************
    //********************* TIMER *********************
    //*************************************************
    private ProgressBar progressBar;

    /**
     * Shows the whole seconds left, written on each running tick.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first running tick replaces it with an empty string.
     */
    private TextView textView2;

    /**
     * Created and initialised in onCreate, and stays null until then. Used by the pause button,
     * start() and onFinish to speak prompts.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, by the detail, settings and info clicks, and by onPause. A running
     * timer sees it on its next tick and cancels itself. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves through a detail row or back. Besides stopping the ticks, it makes
     * onFinish return early so the routine is not opened after leaving. Only start() clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left in the start countdown. It begins at 10000 (10 s) and is overwritten on
     * every running tick, so after a pause start() continues from the last tick's value rather
     * than from 10 s. Nothing in this class sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * start() cancels the previous timer before replacing it, so only one timer at a time drives
     * the views.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between onPause and onResume, and only when onPause found a countdown actually
     * running.
     */
    private boolean resumeCountdown = false;

    /**
     * Order matters: setContentView must come before any findViewById, and the static fields must
     * be filled before the views, GIF loads and click handlers read them. sharedPref is assigned
     * near the end. That is early enough, because it is only read inside click and timer
     * callbacks, which run after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //orientacion

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Every findViewById below expects an ID from this layout. A missing ID returns null, and
        // the following setText or setOnClickListener then throws.
        setContentView(R.layout.activity_clase_est_planes);




        //***********************
        //** DATOS ESTIRAMIENTOS
        //***********************

        nDia = "4";
        // These are R.string IDs kept as ints, so later code must pass them to setText(int) and
        // never concatenate them as text.
        textDia = R.string.dia4;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        // imagenFondo is a drawable ID, so setImageResource loads the picture from it.
        ImageView image = (ImageView)findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView textTitulo = (TextView)findViewById(R.id.titulo);
        textTitulo.setText(textRutina);
        // The local TextView reuses the name textDesc and hides the static field. The static
        // resource ID therefore has to be reached as Dia04.textDesc on the next line.
        TextView textDesc = (TextView)findViewById(R.id.desc);
        textDesc.setText(Dia04.textDesc);

        TextView textNDia = (TextView)findViewById(R.id.textDia);
        // nDia is a String, so "4" is shown as literal text. An int here would instead be taken as
        // a resource ID.
        textNDia.setText(nDia);

        //Datos generales de esta rutina

        timeSerie = "20";
        // Both durations are stored as text and are only displayed: timeSerie in every row and in
        // the info dialog, timePause only in the dialog. The countdown itself runs from
        // timeRemaining, not from these values.
        timePause = "15";

        //*****************************************************************************************************
        //*****************************************************************************************************

        //DATOS EJERCICIOS

        //** 01
        ejercicio01 = getResources().getString(R.string.est_26);
        // Slot order is the order the rows appear on screen. Slot 01 is also the name spoken when
        // the countdown ends.
        desc01 = getResources().getString(R.string.Desc_est_26);
        // This is a file name under the app's assets, opened below with getAssets().open. A wrong
        // name only loses the animation for that row.
        gif01 = "est_26.gif";
        // Forwarded unchanged as the "video" extra when the row is clicked.
        video01 = Videos.est_26;

        //** 02
        ejercicio02 = getResources().getString(R.string.est_27);
        desc02 = getResources().getString(R.string.Desc_est_27);
        gif02 = "est_27.gif";
        video02 = Videos.est_27;

        //** 03
        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03 = Videos.est_19;

        //** 04
        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04 = Videos.est_20;

        //** 05
        ejercicio05 = getResources().getString(R.string.est_10);
        desc05 = getResources().getString(R.string.Desc_est_10);
        gif05 = "est_10.gif";
        video05 = Videos.est_10;

        //** 06
        ejercicio06 = getResources().getString(R.string.est_11);
        desc06 = getResources().getString(R.string.Desc_est_11);
        gif06 = "est_11.gif";
        video06 = Videos.est_11;

        //** 07
        ejercicio07 = getResources().getString(R.string.est_04);
        desc07 = getResources().getString(R.string.Desc_est_04);
        gif07 = "est_04.gif";
        video07 = Videos.est_04;

        //** 08
        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = "est_40.gif";
        video08 = Videos.est_40;

        //** 09
        ejercicio09 = getResources().getString(R.string.est_45);
        desc09 = getResources().getString(R.string.Desc_est_45);
        gif09 = "est_45.gif";
        video09 = Videos.est_45;

        //** 10
        ejercicio10 = getResources().getString(R.string.est_46);
        desc10 = getResources().getString(R.string.Desc_est_46);
        gif10 = "est_46.gif";
        video10 = Videos.est_46;

        //** 11
        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif";
        video11 = Videos.est_63;

        //** 12
        ejercicio12 = getResources().getString(R.string.est_73);
        desc12 = getResources().getString(R.string.Desc_est_73);
        gif12 = "est_73.gif";
        video12 = Videos.est_73;

        //** 13
        ejercicio13 = getResources().getString(R.string.est_74);
        desc13 = getResources().getString(R.string.Desc_est_74);
        gif13 = "est_74.gif";
        video13 = Videos.est_74;

        //** 14
        ejercicio14 = getResources().getString(R.string.est_70);
        desc14 = getResources().getString(R.string.Desc_est_70);
        gif14 = "est_70.gif";
        video14 = Videos.est_70;

        //** 15
        ejercicio15 = getResources().getString(R.string.est_71);
        desc15 = getResources().getString(R.string.Desc_est_71);
        gif15 = "est_71.gif";
        video15 = Videos.est_71;



        //GETSTRINGS

        TextView Text01 = (TextView)findViewById(R.id.text01);
        // Views text01 to text15 pair with slots 01 to 15 by number. Renumbering one side without
        // the other shows names against the wrong GIFs and details.
        Text01.setText(ejercicio01);
        TextView Text02 = (TextView)findViewById(R.id.text02);
        Text02.setText(ejercicio02);
        TextView Text03 = (TextView)findViewById(R.id.text03);
        Text03.setText(ejercicio03);
        TextView Text04 = (TextView)findViewById(R.id.text04);
        Text04.setText(ejercicio04);
        TextView Text05 = (TextView)findViewById(R.id.text05);
        Text05.setText(ejercicio05);
        TextView Text06 = (TextView)findViewById(R.id.text06);
        Text06.setText(ejercicio06);
        TextView Text07 = (TextView)findViewById(R.id.text07);
        Text07.setText(ejercicio07);
        TextView Text08 = (TextView)findViewById(R.id.text08);
        Text08.setText(ejercicio08);
        TextView Text09 = (TextView)findViewById(R.id.text09);
        Text09.setText(ejercicio09);
        TextView Text10 = (TextView)findViewById(R.id.text10);
        Text10.setText(ejercicio10);
        TextView Text11 = (TextView)findViewById(R.id.text11);
        Text11.setText(ejercicio11);
        TextView Text12 = (TextView)findViewById(R.id.text12);
        Text12.setText(ejercicio12);
        TextView Text13 = (TextView)findViewById(R.id.text13);
        Text13.setText(ejercicio13);
        TextView Text14 = (TextView)findViewById(R.id.text14);
        Text14.setText(ejercicio14);
        TextView Text15 = (TextView)findViewById(R.id.text15);
        Text15.setText(ejercicio15);


        //DATOS

        //GIFS

        //01
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Reads the whole asset into memory with IOUtils.toByteArray, then gives the bytes to the
        // view and starts the animation. An IOException, such as from a missing file, is caught
        // and ignored, so that row shows no animation and the rest of onCreate still runs.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {

        }

        //02
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);

        try {
            // Same load as GIF 01, using slot 02's file name. Each block must read its own gifNN,
            // or the wrong asset lands in this view.
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {

        }

        //03
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);

        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {

        }

        //04
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);

        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {

        }

        //05
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);

        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) {

        }

        //06
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);

        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) {

        }

        //07
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);

        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {

        }

        //08
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);

        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {

        }

        //09
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);

        try {
            // Only IOException is caught here. Any other exception from loading or setting the
            // bytes still ends onCreate.
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {

        }

        //10
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);

        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {

        }

        //11
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);

        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {

        }

        //12
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);

        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {

        }

        //13
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);

        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {

        }

        //14
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);

        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {

        }

        //15
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);

        try {
            // Last of the fifteen loads. Each one runs on the main thread while onCreate is in
            // progress, so larger assets delay the first frame of the screen.
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {

        }

        
        //SECS

        //01
        TextView textSecs01 = (TextView)findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, 20, because this day gives all exercises one
        // duration.
        textSecs01.setText(timeSerie);
	//02
        TextView textSecs02 = (TextView)findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
	//03
        TextView textSecs03 = (TextView)findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
	//04
        TextView textSecs04 = (TextView)findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
	//05
        TextView textSecs05 = (TextView)findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
	//06
        TextView textSecs06 = (TextView)findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
	//07
        TextView textSecs07 = (TextView)findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
	//08
        TextView textSecs08 = (TextView)findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
	//09
        TextView textSecs09 = (TextView)findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
	//10
        TextView textSecs10 = (TextView)findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
	//11
        TextView textSecs11 = (TextView)findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
	//12
        TextView textSecs12 = (TextView)findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
	//13
        TextView textSecs13 = (TextView)findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
	//14
        TextView textSecs14 = (TextView)findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
	//15
        TextView textSecs15 = (TextView)findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);
        
        

        //DETALLE EJERCICIOS

        //layouts exercise

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Rows 01 to 15 are the clickable containers. Each gets a listener that stops the
        // countdown and opens that slot's detail screen.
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

        //onclik

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving: a running countdown cancels on its next tick,
                // and onFinish returns early, so the routine cannot open while the detail screen
                // is showing. timeRemaining keeps its value for a later continue.
                isPaused = true;
                isCanceled = true;
                // The four values go under the plain-string keys titulo, desc, gif and video. Any
                // screen reading them has to use exactly these names.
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
            public void onClick(View view) {
                // Same stop-then-open pattern as row 01, with slot 02's values.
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
                // Last row, same pattern. Coming back from the detail screen leaves the countdown
                // stopped until continue is pressed, because onPause sees the flags already set
                // and leaves resumeCountdown false.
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



        //*************************************************
        //********************* TIMER *********************
        //*************************************************

        //******TIMER*******

        // Inicialización de los elementos

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so as the progress value falls it empties from the
        // opposite side.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // A resource ID, resolved to the start prompt text.
        textView2.setText(R.string.start);


        // Inicialización del TTS
        ttsManager = new TTSManager();
        // init receives this activity as its context. Later calls to initQueue depend on this
        // having run.
        ttsManager.init(this);

        // Boton para cerrar rutina
        ImageView buttonClose = (ImageView)findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the close icon through onBackPressed, so it cancels the countdown and
                // returns to Plan5Est the same way the back key does.
                onBackPressed();
            }
        });

        //Click Menu
        ImageView buttonMenu = (ImageView)findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the constructor is called; the instance is not kept.
                DialogMenu dialogMenuPlanes = new DialogMenu(Dia04.this);
            }
        });

        // Boton para editar rutina
        ImageView buttonEditar = (ImageView)findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses but does not cancel. When the user returns, the countdown stays stopped
                // until continue is pressed, because onPause already sees isPaused and leaves
                // resumeCountdown false.
                isPaused = true;
                Intent abrir = new Intent(Dia04.this.getApplication(), UserSettingsActivity.class);
                startActivity(abrir);
            }
        });

        //******************************************************************************************************************
        //******************************************************************************************************************


        // Obtener Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Boton Info
        ImageView buttonInfo = (ImageView)findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dialog does not trigger onPause, so this flag alone stops the countdown on its
                // next tick. Dismissing the dialog does not restart it.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia04.this);
            }
        });

        // Boton continuar
        ImageView buttonContinuar = (ImageView)findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the countdown, or resumes it from timeRemaining. Pressed while running,
                // it cancels the running timer and starts a new one from the last tick's value,
                // speaking the start prompt again.
                start();
            }
        });

        // Boton para pausar el TIMER
        ImageView buttonPausa = (ImageView) findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "voz" preference defaults to true when unset, so speech stays on until the
                // user turns it off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled here. Its next tick sees the flag and cancels itself,
                // and timeRemaining stays at the last value shown.
                isPaused = true;

            }
        });

        onNewIntent(getIntent());

    }

    // Metodo principal del Timer
    private void start() {
        // Both flags are cleared first. Otherwise the first tick would see a leftover pause or
        // cancel and stop the new timer at once.
        isPaused = false;
        isCanceled = false;
        // Tick period in milliseconds. It is also the divisor that turns the time left into a
        // progress value.
        long countDownInterval = 100;
        // Cancelling the old timer keeps a single timer writing timeRemaining and able to reach
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 7350 ms shows 7, and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText(String.valueOf(""));
                    // Progress counts tenths of a second left: 10000 / 100 gives 100 at the start,
                    // and 7350 / 100 gives 73 later on.
                    int progress = (int) (millisUntilFinished / countDownInterval);
                    progressBar.setProgress(progress);
                    // Saved only on running ticks, so a pause freezes the value at the last one
                    // shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer stops itself from inside its own callback. This is how the flags
                    // set elsewhere take effect.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that runs out after being paused or canceled must not speak, whistle or
                // open the routine.
                if (isPaused || isCanceled) return;
                // The "pito" preference also defaults to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces slot 01 by name, since the routine begins with that exercise.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                // Opens the routine and then calls finishAffinity, so this activity and those
                // below it in the task with the same affinity close, and back does not return
                // here. overridePendingTransition(0, 0) removes the switch animation.
                Intent intent = new Intent(Dia04.this, ActivityFrags.class);

                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        countDownTimer.start();

        // The start prompt is queued on every call, including resumes from onResume and repeated
        // presses of continue.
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
        // Setting isPaused makes the next tick cancel the timer, while timeRemaining keeps the
        // value to resume from.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before calling start(), so a later resume without a running
        // countdown does not restart it. start() itself clears isPaused.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {

        // Canceling first means a pending tick cancels the timer and onFinish returns early, so
        // ActivityFrags cannot open after leaving. This replaces the default back handling:
        // super.onBackPressed is not called.
        isCanceled = true;
        finish();
        // Plan5Est is started as a new activity rather than returned to through the back stack.
        startActivity(new Intent(this,Plan5Est.class));
    }

    //**************************************************
    //***************** DIALOG TIME & PAUSE ************
    //**************************************************

    public class DialogInfo {

        /**
         * Builds and shows a full-width dialog anchored to the bottom of the screen, with no
         * title, a transparent window background and the DialogAnimation style. It is cancelable,
         * so back closes it just as OK does. Nothing here clears isPaused, so the countdown stays
         * stopped after it closes.
         */
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Color 0 is fully transparent, so only the layout's own background is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // setLayout comes after setContentView, so the full width applies to the window that
            // now holds the layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView TextDia = (TextView) dialog.findViewById(R.id.textDia);
            // nDia is shown as literal text, while textPlanes, textRutina, textDesc and textCoach
            // are resource IDs resolved by setText(int).
            TextDia.setText(nDia);
            TextView TextPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            TextPlanes.setText(textPlanes);
            TextView TextRutina = (TextView) dialog.findViewById(R.id.textRutina);
            TextRutina.setText(textRutina);
            TextView TextDesc = (TextView) dialog.findViewById(R.id.textDesc);
            TextDesc.setText(textDesc);
            TextView TextTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest seconds, 20 and 15, taken as the same strings set in onCreate.
            TextTimeEx.setText(timeSerie);
            TextView TextTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            TextTimeRest.setText(timePause);
            TextView TextCoach = (TextView) dialog.findViewById(R.id.textCoach);
            TextCoach.setText(textCoach);


            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only dismisses the dialog. The countdown is not restarted, so continue must
                    // be pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
