/*
 * Shows one fixed routine of fifteen stretches and runs a short countdown that leads into it.
 * onCreate stores the routine's texts and each exercise's name, description, GIF asset name and
 * video value in static fields, then fills the rows, GIF views and duration labels from them. The
 * play button calls start(), whose timer opens ActivityFrags when it ends. isPaused and isCanceled
 * are shared by the click handlers, timer callbacks and lifecycle methods: setting either makes
 * the next tick cancel the timer, while timeRemaining keeps the last value, so a later start()
 * continues from there.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.FlexiAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class FlexEnt03 extends AppCompatActivity {


    /**
     * Created and initialised with this activity in onCreate. All speech goes through it, and each
     * call is gated by the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left. textView2 shows the start label until the first live
     * tick clears it.
     */
    private TextView textView, textView2;
    /**
     * isPaused and isCanceled have the same effect on the timer: the next onTick cancels it and
     * onFinish returns without navigating. Only start() sets them back to false.
     */
    private boolean isPaused =false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, starting at ten seconds. It is overwritten on every live
     * tick, so start() after a pause runs only the time that was left rather than ten seconds
     * again.
     */
    private long timeRemaining = 10000;
    /**
     * At most one timer is kept here; start() cancels the previous one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when a countdown was still running, then read and cleared by onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Default shared preferences, read live on each check, so a change made in the settings screen
     * applies at the next getBoolean call.
     */
    private SharedPreferences sharedPref;

    /**
     * Static, so they are rewritten on every onCreate and can be read without an instance of this
     * activity, as DialogInfo does. These hold resource ids, not text.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Slot NN of each series belongs to row NN: ejercicioNN labels textNN and is sent as "titulo"
     * when layoutEjerNN is tapped.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * gifNN names an asset file opened with getAssets(), videoNN is copied from Videos and descNN
     * is the description sent to the detail screen. timeSerie and timePause are seconds kept as
     * text for labels only.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15, video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15,desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15,timeSerie,timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // Routine-level values are set first because the views below and the info dialog both read
        // them.
        imagenFondo = R.drawable.est_flex_03;
        textTitulo = R.string.est_flex_03;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_flexibility;

        ImageView rutina = findViewById(R.id.image);
        rutina.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // These strings only label the rows and the info dialog; the countdown length comes from
        // timeRemaining, not from here.
        timeSerie = "30";
        timePause= "15";

        // Each block fills one slot with the name, description, asset name and video value. The
        // order here fixes the list order, and slot 01's name is also the one spoken when the
        // countdown ends.
        ejercicio01 = getResources().getString(R.string.est_50);
        desc01 = getResources().getString(R.string.Desc_est_50);
        gif01 = "est_50.gif";
        video01 = Videos.est_50;

        ejercicio02 = getResources().getString(R.string.est_51);
        desc02 = getResources().getString(R.string.Desc_est_51);
        gif02 = "est_51.gif";
        video02 = Videos.est_51;

        ejercicio03 = getResources().getString(R.string.est_37);
        desc03 = getResources().getString(R.string.Desc_est_37);
        gif03 = "est_37.gif";
        video03 = Videos.est_37;

        ejercicio04 = getResources().getString(R.string.est_38);
        desc04 = getResources().getString(R.string.Desc_est_38);
        gif04 = "est_38.gif";
        video04 = Videos.est_38;

        ejercicio05 = getResources().getString(R.string.est_75);
        desc05 = getResources().getString(R.string.Desc_est_75);
        gif05 = "est_75.gif";
        video05 = Videos.est_75;

        ejercicio06 = getResources().getString(R.string.est_76);
        desc06 = getResources().getString(R.string.Desc_est_76);
        gif06 = "est_76.gif";
        video06 = Videos.est_76;

        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = "est_06.gif";
        video07 = Videos.est_06;

        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = "est_07.gif";
        video08 = Videos.est_07;

        ejercicio09 = getResources().getString(R.string.est_35);
        desc09 = getResources().getString(R.string.Desc_est_35);
        gif09 = "est_35.gif";
        video09 = Videos.est_35;

        ejercicio10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gif10 = "est_36.gif";
        video10 = Videos.est_36;

        ejercicio11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gif11 = "est_40.gif";
        video11 = Videos.est_40;

        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = "est_63.gif";
        video12 = Videos.est_63;

        ejercicio13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = "est_39.gif";
        video13 = Videos.est_39;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = "est_30.gif";
        video15 = Videos.est_30;

        // Row labels map one to one: text01 to ejercicio01 through text15 to ejercicio15.
        TextView ejer1 = findViewById(R.id.text01);
        ejer1.setText(ejercicio01);

        TextView ejer2 =findViewById(R.id.text02);
        ejer2.setText(ejercicio02);

        TextView ejer3 =findViewById(R.id.text03);
        ejer3.setText(ejercicio03);

        TextView ejer4 =findViewById(R.id.text04);
        ejer4.setText(ejercicio04);

        TextView ejer5 =findViewById(R.id.text05);
        ejer5.setText(ejercicio05);

        TextView ejer6 =findViewById(R.id.text06);
        ejer6.setText(ejercicio06);

        TextView ejer7 = findViewById(R.id.text07);
        ejer7.setText(ejercicio07);

        TextView ejer8 =findViewById(R.id.text08);
        ejer8.setText(ejercicio08);

        TextView ejer9 =findViewById(R.id.text09);
        ejer9.setText(ejercicio09);

        TextView ejer10 =findViewById(R.id.text10);
        ejer10.setText(ejercicio10);

        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(ejercicio11);

        TextView ejer12 =findViewById(R.id.text12);
        ejer12.setText(ejercicio12);

        TextView ejer13 =findViewById(R.id.text13);
        ejer13.setText(ejercicio13);

        TextView ejer14 =findViewById(R.id.text14);
        ejer14.setText(ejercicio14);

        TextView ejer15 =findViewById(R.id.text15);
        ejer15.setText(ejercicio15);


        // Each GIF block reads the whole asset into memory with IOUtils.toByteArray, hands the
        // bytes to its view and starts the animation. An IOException, for example a missing asset,
        // is caught and ignored, so that view stays without animation and the remaining blocks
        // still run.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView06= findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView10= findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView14= findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {
        }

        // Every row's seconds label shows the same timeSerie value, "30".
        TextView serie01 = findViewById(R.id.secs01);
        serie01.setText(timeSerie);

        TextView serie02 = findViewById(R.id.secs02);
        serie02.setText(timeSerie);

        TextView serie03 = findViewById(R.id.secs03);
        serie03.setText(timeSerie);

        TextView serie04 = findViewById(R.id.secs04);
        serie04.setText(timeSerie);

        TextView serie05 = findViewById(R.id.secs05);
        serie05.setText(timeSerie);

        TextView serie06 = findViewById(R.id.secs06);
        serie06.setText(timeSerie);

        TextView serie07 = findViewById(R.id.secs07);
        serie07.setText(timeSerie);

        TextView serie08 = findViewById(R.id.secs08);
        serie08.setText(timeSerie);

        TextView serie09 = findViewById(R.id.secs09);
        serie09.setText(timeSerie);

        TextView serie10 = findViewById(R.id.secs10);
        serie10.setText(timeSerie);

        TextView serie11 = findViewById(R.id.secs11);
        serie11.setText(timeSerie);

        TextView serie12 = findViewById(R.id.secs12);
        serie12.setText(timeSerie);

        TextView serie13 = findViewById(R.id.secs13);
        serie13.setText(timeSerie);

        TextView serie14 = findViewById(R.id.secs14);
        serie14.setText(timeSerie);

        TextView serie15 = findViewById(R.id.secs15);
        serie15.setText(timeSerie);

        // Each row layout gets a click listener below that opens the detail screen for its slot.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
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

        // The listener sets both flags before leaving, so a running countdown stops at its next
        // tick and onPause finds isPaused already true and leaves resumeCountdown false. On return
        // the countdown waits for the play button. The extras "titulo", "desc", "gif" and "video"
        // carry slot 01's values.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same as the first row; each later listener differs only in the slot number it passes.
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

        // Rotated 180 degrees so the bar is drawn mirrored while its progress falls as time runs
        // down.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This label stays until the first live tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Initialised here, before any button can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button takes the back path, which cancels the countdown and opens
                // FlexiAct.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built with this activity and the instance is not kept; the
                // countdown is left running.
                new DialogMenu(FlexEnt03.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the timer stops at its next tick and onPause will not
                // schedule a resume. After returning, the play button continues from
                // timeRemaining.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here means dismissing the dialog does not restart the countdown; the
                // play button is needed.
                isPaused = true;
                FlexEnt03.DialogInfo open = new FlexEnt03.DialogInfo(FlexEnt03.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same call serves the first run and resuming after a pause. Pressing it while
                // running replaces the timer from the current timeRemaining and speaks the start
                // phrase again.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when "voz" is on. Setting isPaused then stops
                // the timer within one tick interval, and timeRemaining keeps the last ticked
                // value.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;

            }
        });

        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handling.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown. Both flags are cleared first so the new timer's ticks are
     * live. For example, a fresh run starts from 10000 ms, while a run paused at 6230 ms starts a
     * new timer for 6230 ms.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // Cancelling the old timer first keeps two timers from ticking together and both reaching
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms, which matches the divide by 100 used for the progress value.
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {



                    // Integer division truncates, so 7450 ms shows "7" and anything under 1000 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // One progress step per 100 ms: 10000 ms gives 100, 7450 gives 74 and the end
                    // gives 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on live ticks, so after a cancel it holds the last time that was
                    // shown.
                    FlexEnt03.this.timeRemaining = millisUntilFinished;

                } else {
                    // The flags are checked here rather than in the pause handler, so cancelling
                    // happens from inside the tick that first sees them set.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Stops navigation when a flag was set late, for example back pressed during the
                // last tick.
                if (isPaused || isCanceled) return;

                // The whistle plays only when the "pito" preference is on, which is the default.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                // Opens the routine with no transition animation. finishAffinity finishes this
                // activity and those below it in the task with the same affinity, so going back
                // from ActivityFrags does not return here.
                Intent intent = new Intent(FlexEnt03.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Queued after the timer has started and spoken on every start, resumes included.
        if (sharedPref.getBoolean("voz", true)){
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
        // The flag is cleared before start() so a later resume restarts only if onPause sets it
        // again. start() also clears the isPaused set by onPause. For example, hidden at 6200 ms,
        // the countdown resumes from 6200 ms and shows "6".
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a running timer at its next tick and makes onFinish return early, so
        // the routine cannot open after leaving. The activity then finishes and FlexiAct is
        // started.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, FlexiAct.class));
    }

    /**
     * An inner class, so it reads the activity's static routine fields directly. Constructing it
     * builds and shows the dialog; the caller does not keep the instance.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            // Dialog with no title and a transparent background, spanning the full width and
            // anchored to the bottom with the DialogAnimation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textitulo = dialog.findViewById(R.id.textRutina);
            // Texts come from the static fields set in onCreate; the two times are shown as the
            // strings "30" and "15".
            textitulo.setText(textTitulo);
            TextView textdesc = dialog.findViewById(R.id.textDesc);
            textdesc.setText(textDesc);
            TextView Ttimeserie = dialog.findViewById(R.id.textTimeEx);
            Ttimeserie.setText(timeSerie);
            TextView Ttimepause = dialog.findViewById(R.id.textTimeRest);
            Ttimepause.setText(timePause);
            TextView textcoach = dialog.findViewById(R.id.textCoach);
            textcoach.setText(textCoach);
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; a countdown paused by the info button stays paused.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown only after every view has been filled.
            dialog.show();
        }
    }

}
