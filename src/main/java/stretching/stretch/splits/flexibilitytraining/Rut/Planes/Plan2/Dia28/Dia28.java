/*
 * Builds the day-28 screen of a stretching plan and runs a short countdown that leads into the
 * routine. onCreate fills public static fields with the day's labels and with fifteen exercise
 * slots, each holding a title, description, GIF asset name and video reference. It then binds them
 * to rows that open a detail screen. The play and pause icons drive a CountDownTimer through the
 * shared isPaused, isCanceled and timeRemaining fields, and onPause and onResume hold and restart
 * it. When the countdown ends, the routine screen opens and this task's stack is closed.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28;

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
import android.view.WindowManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia28.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia28 extends AppCompatActivity {

    private SharedPreferences sharedPref;

    /**
     * Screen descriptors that onCreate sets on every launch and DialogInfo reads back later. The
     * int fields hold resource IDs, so they go straight into setText(int) and setImageResource.
     * Because they are static, they keep the last values set by onCreate.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    public static int textCoach;

    /**
     * Exercise titles, resolved from string resources in onCreate. They are shown in the rows and
     * sent as the "titulo" extra, and slot 01 is also spoken when the countdown finishes.
     */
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
     * Video references copied from Videos constants and passed unchanged to the detail screen as
     * the "video" extra.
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

    /**
     * Exercise descriptions, sent only as the "desc" extra when a row is tapped.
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
     * Asset file names, not resource IDs. onCreate opens each one through getAssets() to feed its
     * GifImageView, and the same name goes out as the "gif" extra.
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
     * Work and rest seconds kept as strings because they are only displayed, in every row and in
     * the info dialog. The countdown does not read them; it starts from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause icon, the info and settings icons, any exercise row and onPause. Only
     * start() clears it. While it is true, the next onTick cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise rows and by back. It has the same effect on onTick and onFinish as isPaused,
     * and start() clears it too.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown: 10000 means 10 s on a fresh screen. Each tick overwrites
     * it, so a restart after a pause continues from the last value instead of from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Stays null until play is first pressed. onPause uses "not null" to tell whether a countdown
     * has ever been started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records in onPause whether a live countdown was stopped only because the screen left view,
     * so onResume knows whether to call start() again.
     */
    private boolean resumeCountdown = false;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked before the layout is inflated, so the portrait layout is the one
        // used.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Overwrites the shared static descriptors on every creation, which makes this screen's
        // values the ones DialogInfo shows.
        nDia = "28";
        textDia = R.string.dia28;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);

        //Segundos de trabajo y de pausa
        timeSerie = "30";
        timePause = "15";

        //Ejercicio
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = "est_10.gif";
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = "est_19.gif";
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = "est_20.gif";
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = "est_30.gif";
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = "est_40.gif";
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = "est_67.gif";
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = "est_68.gif";
        video09 = Videos.est_68;

        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = "est_10.gif";
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = "est_11.gif";
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = "est_19.gif";
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = "est_30.gif";
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = "est_39.gif";
        video15 = Videos.est_39;

        // Each of the fifteen row labels gets the title of the slot with the same number. The rows
        // and the slots must stay aligned by number, or a row would show one exercise and open
        // another.
        TextView text01 = findViewById(R.id.text01);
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


        //Imagenes
        GifImageView imagen1 = this.findViewById(R.id.gif01);
        try {
            imagen1.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            imagen1.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen2 = this.findViewById(R.id.gif02);
        try {
            imagen2.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            imagen2.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen3 = this.findViewById(R.id.gif03);
        try {
            imagen3.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            imagen3.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen4 = this.findViewById(R.id.gif04);
        try {
            imagen4.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            imagen4.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen5 = this.findViewById(R.id.gif05);
        try {
            imagen5.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            imagen5.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen6 = this.findViewById(R.id.gif06);
        try {
            imagen6.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            imagen6.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen7 = this.findViewById(R.id.gif07);
        try {
            imagen7.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            imagen7.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen8 = this.findViewById(R.id.gif08);
        try {
            imagen8.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            imagen8.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen9 = this.findViewById(R.id.gif09);
        try {
            imagen9.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            imagen9.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen10 = this.findViewById(R.id.gif10);
        try {
            imagen10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            imagen10.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen11 = this.findViewById(R.id.gif11);
        try {
            imagen11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            imagen11.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen12 = this.findViewById(R.id.gif12);
        try {
            imagen12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            imagen12.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen13 = this.findViewById(R.id.gif13);
        try {
            imagen13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            imagen13.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen14 = this.findViewById(R.id.gif14);
        try {
            imagen14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            imagen14.startAnimation();
        } catch (IOException e) {

        }

        GifImageView imagen15 = this.findViewById(R.id.gif15);
        try {
            imagen15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            imagen15.startAnimation();
        } catch (IOException e) {

        }

        // Every row shows the same work time, timeSerie, because the day has no per-exercise
        // durations.
        TextView secs01 = findViewById(R.id.secs01);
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

        // The whole row layout, not only its image, acts as the tap target for that exercise.
        LinearLayout btnImage01 = this.findViewById(R.id.layoutEjer01);
        LinearLayout btnImage02 = this.findViewById(R.id.layoutEjer02);
        LinearLayout btnImage03 = this.findViewById(R.id.layoutEjer03);
        LinearLayout btnImage04 = this.findViewById(R.id.layoutEjer04);
        LinearLayout btnImage05 = this.findViewById(R.id.layoutEjer05);
        LinearLayout btnImage06 = this.findViewById(R.id.layoutEjer06);
        LinearLayout btnImage07 = this.findViewById(R.id.layoutEjer07);
        LinearLayout btnImage08 = this.findViewById(R.id.layoutEjer08);
        LinearLayout btnImage09 = this.findViewById(R.id.layoutEjer09);
        LinearLayout btnImage10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout btnImage11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout btnImage12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout btnImage13 = this.findViewById(R.id.layoutEjer13);
        LinearLayout btnImage14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout btnImage15 = this.findViewById(R.id.layoutEjer15);

        // Setting both flags before leaving makes the running countdown cancel on its next tick.
        // It also makes onPause store resumeCountdown as false, so coming back from the detail
        // screen leaves the timer stopped at timeRemaining until play is pressed.
        btnImage01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the slot's data under the keys "titulo", "desc", "gif" and
                // "video". Every row uses these same four keys, only with its own slot number.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        btnImage02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        btnImage03.setOnClickListener(new View.OnClickListener() {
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

        btnImage04.setOnClickListener(new View.OnClickListener() {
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

        btnImage05.setOnClickListener(new View.OnClickListener() {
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

        btnImage06.setOnClickListener(new View.OnClickListener() {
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

        btnImage07.setOnClickListener(new View.OnClickListener() {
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

        btnImage08.setOnClickListener(new View.OnClickListener() {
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

        btnImage09.setOnClickListener(new View.OnClickListener() {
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

        btnImage10.setOnClickListener(new View.OnClickListener() {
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

        btnImage11.setOnClickListener(new View.OnClickListener() {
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

        btnImage12.setOnClickListener(new View.OnClickListener() {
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

        btnImage13.setOnClickListener(new View.OnClickListener() {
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

        btnImage14.setOnClickListener(new View.OnClickListener() {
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

        btnImage15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // The bar is turned 180 degrees, so its fill is drawn mirrored as the progress value drops
        // tick by tick.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick, when onTick blanks this view and the
        // seconds appear in the timer view instead.
        textView2.setText(R.string.start);

        // The speech helper is created and initialised with this activity before any control that
        // speaks can be tapped.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through onBackPressed, so it also cancels the countdown and returns
                // to Plan2Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog is given this activity as its context. The countdown is not
                // paused for it.
                new DialogMenu(Dia28.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here, so the timer stops on its next tick. onPause then
                // stores resumeCountdown as false, and after returning from settings the user has
                // to press play to continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The listeners above read sharedPref only when tapped. Assigning it here, still inside
        // onCreate, happens before any tap can arrive.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens inside this activity, so onPause does not run. Setting isPaused
                // is what stops the countdown while the info is shown.
                isPaused = true;
                new DialogInfo(Dia28.this);
            }
        });

        ImageView play = findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Play always goes through start(), which serves both for a first run and for
                // resuming after a pause.
                start();
            }
        });

        ImageView stop = findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Voice prompts are on unless the "voz" preference was saved as false. The pause
                // message is queued first, then isPaused makes the next tick cancel the timer.
                // timeRemaining keeps the last ticked value for the next play.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The launching Intent is handed to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    //Dialogo info
    public class DialogInfo {
        /**
         * Building the object shows the dialog straight away, so callers just construct it and
         * keep no reference.
         */
        DialogInfo(Context ctx) {
            final Dialog dialog = new Dialog(ctx);
            // The title feature has to be requested before setContentView, or the window's
            // features are already fixed.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, set after the content view so the layout params apply
            // to the inflated window.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style and bottom gravity make the dialog appear as a sheet along the
            // bottom edge.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Every text comes from the static fields set in onCreate, so the dialog always
            // matches the last day this class built.
            TextView textDia2 = dialog.findViewById(R.id.textDia);
            textDia2.setText(nDia);

            TextView texPlancs2 = dialog.findViewById(R.id.textPlanes);
            texPlancs2.setText(textPlanes);

            TextView textRutina2 = dialog.findViewById(R.id.textRutina);
            textRutina2.setText(textRutina);

            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);

            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            textTime.setText(timeSerie);

            TextView textTimeR = dialog.findViewById(R.id.textTimeRest);
            textTimeR.setText(timePause);

            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            // OK only dismisses the dialog. Because it is cancelable, the back key closes it too.
            // Neither way restarts the countdown, which stays paused until play is pressed.
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    //Temporizador

    private void start() {
        // Both flags are cleared first. Otherwise the new timer's first tick would see them still
        // set and cancel itself at once.
        isPaused = false;
        isCanceled = false;

        // The timer runs from timeRemaining, not a fixed length, so pressing play after a pause
        // resumes where it stopped. A second tap on play cancels the running timer before starting
        // a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer ticks every 100 ms. It counts down from the saved remainder, so after a pause
        // at 5432 ms it runs about 5.4 s more.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // This is where a pause, row tap, back press or onPause actually takes effect: the
                // flag is only read here, so the timer stops on the tick after the flag is set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds rounded down: 5432 ms shows "5", and anything under 1000 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Progress is counted in tenths of a second: 10000 ms gives 100, and 5432 ms
                    // gives 54. The bar therefore empties in step with the ticks.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saving the remainder only on live ticks means a cancelled tick never
                    // overwrites the value that a later start() resumes from.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // If onFinish still arrives after a pause or cancel, it does nothing. This keeps a
                // stopped countdown from opening the routine.
                if (isPaused || isCanceled) return;
                // The whistle is on unless the "pito" preference was saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise's title is spoken, since slot 01 is where the routine
                    // begins.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                // The routine screen opens with no transition animation. finishAffinity then
                // closes this activity and the ones below it in the task, so back from the routine
                // does not land here.
                Intent i = new Intent(Dia28.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        //Mensaje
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
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() runs, so a later onResume with no countdown in
        // between does not restart the timer a second time.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops any running countdown on its next tick and blocks onFinish. That way
        // the routine cannot open after the user has gone back to Plan2Est.
        isCanceled = true;
        this.finish();
        startActivity(new Intent(this, Plan2Est.class));
    }
}//Fin
