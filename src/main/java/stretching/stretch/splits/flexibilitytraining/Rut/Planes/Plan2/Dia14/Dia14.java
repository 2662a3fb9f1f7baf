/*
 * Shows one day of a stretching plan as a list of fifteen exercise cards with a ten-second start
 * countdown, and moves the user on to the exercise session when the countdown runs out. onCreate
 * writes the day's texts, resource ids, GIF asset names and video values into public static
 * fields, then fills the cards, GIFs and time labels from them; DialogInfo reads the same static
 * fields. Tapping a card stops the countdown and opens DetailActCls with that exercise's extras.
 * The play button calls start(), which runs a CountDownTimer over timeRemaining; isPaused and
 * isCanceled make the next tick cancel it, while timeRemaining keeps the point reached so the next
 * start() continues from there. onPause and onResume stop and restart a countdown that is still
 * running.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia14.session.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia14 extends AppCompatActivity {
    /**
     * Created and initialised with this activity in onCreate, before any button can reach it; it
     * receives the start, pause and first-exercise texts when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, card, settings and info buttons and by onPause; while true, the next
     * onTick cancels the timer and onFinish does nothing. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by card taps and onBackPressed; it has the same effect on the timer as isPaused and is
     * also cleared only in start().
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Milliseconds left in the start countdown, 10000 at first. onTick copies each value it
     * receives here, so after a pause start() continues from, say, 6300 rather than from 10000.
     * Nothing in this class sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(); start() calls cancel() on any previous instance before
     * replacing it, so only the newest timer made here keeps ticking.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a timer exists and neither flag is set, and consumed once by
     * onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Public static, so DialogInfo can read them through Dia14 without an instance. They are
     * written only in onCreate, so they hold the values of the last Dia14 created and are unset
     * before any onCreate runs. The numbered groups line up by suffix: entry 03 of desc,
     * ejercicio, gif and video all describe the same exercise.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Both are plain text for labels; the countdown length comes from timeRemaining, not from
     * these.
     */
    public static String timePause, timeSerie;
    /**
     * Resource ids, not text; they are passed to setText(int) and setImageResource, which look the
     * resources up.
     */
    public static int imagenFondo, textPlanes, textCoach;
    public static String nDia;
    public static int textDia, textRutina, textDesc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //DIAS RUTINA EN PLANES//
        nDia = "14";
        textDia = R.string.dia14;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        //Base rutina//
        imagenFondo = R.drawable.est_plans_02;
        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);
        //Base rutina//
        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);
        //Base rutina//
        TextView textDescripcion = findViewById(R.id.desc);
        textDescripcion.setText(textDesc);

        //DIA RUTINA//

        TextView textDias = findViewById(R.id.textDia);
        textDias.setText(nDia);

        //Variables de ejercicio//
        timeSerie = "30";
        timePause = "15";

        // Slot numbers do not follow the exercise numbers: slot 03 takes est_08, slot 05 takes
        // est_12, and slots 07 to 15 take est_15 to est_23. The gif name is an asset path opened
        // later with getAssets().open, so it must match a file in the assets folder exactly.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = "est_01.gif";
        video01 = Videos.est_01;

        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = "est_02.gif";
        video02 = Videos.est_02;

        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;

        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = "est_12.gif";
        video05 = Videos.est_12;

        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = "est_13.gif";
        video06 = Videos.est_13;

        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = "est_15.gif";
        video07 = Videos.est_15;

        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = "est_16.gif";
        video08 = Videos.est_16;

        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = "est_17.gif";
        video09 = Videos.est_17;

        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = "est_18.gif";
        video10 = Videos.est_18;

        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = "est_19.gif";
        video11 = Videos.est_19;

        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = "est_20.gif";
        video12 = Videos.est_20;

        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = "est_21.gif";
        video13 = Videos.est_21;

        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = "est_22.gif";
        video14 = Videos.est_22;

        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = "est_23.gif";
        video15 = Videos.est_23;

        //Nombre de ejercicio//
        TextView textTitulo01 = findViewById(R.id.text01);
        textTitulo01.setText(ejercicio01);
        //Nombre de ejercicio//
        TextView textTitulo02 = findViewById(R.id.text02);
        textTitulo02.setText(ejercicio02);
        //Nombre de ejercicio//
        TextView textTitulo03 = findViewById(R.id.text03);
        textTitulo03.setText(ejercicio03);
        //Nombre de ejercicio//
        TextView textTitulo04 = findViewById(R.id.text04);
        textTitulo04.setText(ejercicio04);
        //Nombre de ejercicio//
        TextView textTitulo05 = findViewById(R.id.text05);
        textTitulo05.setText(ejercicio05);
        //Nombre de ejercicio//
        TextView textTitulo06 = findViewById(R.id.text06);
        textTitulo06.setText(ejercicio06);
        //Nombre de ejercicio//
        TextView textTitulo07 = findViewById(R.id.text07);
        textTitulo07.setText(ejercicio07);
        //Nombre de ejercicio//
        TextView textTitulo08 = findViewById(R.id.text08);
        textTitulo08.setText(ejercicio08);
        //Nombre de ejercicio//
        TextView textTitulo09 = findViewById(R.id.text09);
        textTitulo09.setText(ejercicio09);
        //Nombre de ejercicio//
        TextView textTitulo10 = findViewById(R.id.text10);
        textTitulo10.setText(ejercicio10);
        //Nombre de ejercicio//
        TextView textTitulo11 = findViewById(R.id.text11);
        textTitulo11.setText(ejercicio11);
        //Nombre de ejercicio//
        TextView textTitulo12 = findViewById(R.id.text12);
        textTitulo12.setText(ejercicio12);
        //Nombre de ejercicio//
        TextView textTitulo13 = findViewById(R.id.text13);
        textTitulo13.setText(ejercicio13);
        //Nombre de ejercicio//
        TextView textTitulo14 = findViewById(R.id.text14);
        textTitulo14.setText(ejercicio14);
        //Nombre de ejercicio//
        TextView textTitulo15 = findViewById(R.id.text15);
        textTitulo15.setText(ejercicio15);

        //GIF 01//
        GifImageView gifFromAssets01 = findViewById(R.id.gif01);
        try {
            gifFromAssets01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifFromAssets01.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 02//
        GifImageView gifFromAssets02 = findViewById(R.id.gif02);
        try {
            gifFromAssets02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifFromAssets02.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 03//
        GifImageView gifFromAssets03 = findViewById(R.id.gif03);
        try {
            gifFromAssets03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifFromAssets03.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 04//
        GifImageView gifFromAssets04 = findViewById(R.id.gif04);
        try {
            gifFromAssets04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifFromAssets04.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 05//
        GifImageView gifFromAssets05 = findViewById(R.id.gif05);
        try {
            gifFromAssets05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifFromAssets05.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 06//
        GifImageView gifFromAssets06 = findViewById(R.id.gif06);
        try {
            gifFromAssets06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifFromAssets06.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 07//
        GifImageView gifFromAssets07 = findViewById(R.id.gif07);
        try {
            gifFromAssets07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifFromAssets07.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 08//
        GifImageView gifFromAssets08 = findViewById(R.id.gif08);
        try {
            gifFromAssets08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifFromAssets08.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 09//
        GifImageView gifFromAssets09 = findViewById(R.id.gif09);
        try {
            gifFromAssets09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifFromAssets09.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 10//
        GifImageView gifFromAssets10 = findViewById(R.id.gif10);
        try {
            gifFromAssets10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifFromAssets10.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 11//
        GifImageView gifFromAssets11 = findViewById(R.id.gif11);
        try {
            gifFromAssets11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifFromAssets11.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 12//
        GifImageView gifFromAssets12 = findViewById(R.id.gif12);
        try {
            gifFromAssets12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifFromAssets12.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 13//
        GifImageView gifFromAssets13 = findViewById(R.id.gif13);
        try {
            gifFromAssets13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifFromAssets13.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 14//
        GifImageView gifFromAssets14 = findViewById(R.id.gif14);
        try {
            gifFromAssets14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifFromAssets14.startAnimation();
        } catch (IOException ignored) {
        }

        //GIF 15//
        GifImageView gifFromAssets15 = findViewById(R.id.gif15);
        try {
            gifFromAssets15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifFromAssets15.startAnimation();
        } catch (IOException ignored) {
        }

        //TIEMPO EJERCICIO ON//
        TextView textEjer01 = findViewById(R.id.secs01);
        textEjer01.setText(Dia14.timeSerie);
        TextView textEjer02 = findViewById(R.id.secs02);
        textEjer02.setText(Dia14.timeSerie);
        TextView textEjer03 = findViewById(R.id.secs03);
        textEjer03.setText(Dia14.timeSerie);
        TextView textEjer04 = findViewById(R.id.secs04);
        textEjer04.setText(Dia14.timeSerie);
        TextView textEjer05 = findViewById(R.id.secs05);
        textEjer05.setText(Dia14.timeSerie);
        TextView textEjer06 = findViewById(R.id.secs06);
        textEjer06.setText(Dia14.timeSerie);
        TextView textEjer07 = findViewById(R.id.secs07);
        textEjer07.setText(Dia14.timeSerie);
        TextView textEjer08 = findViewById(R.id.secs08);
        textEjer08.setText(Dia14.timeSerie);
        TextView textEjer09 = findViewById(R.id.secs09);
        textEjer09.setText(Dia14.timeSerie);
        TextView textEjer10 = findViewById(R.id.secs10);
        textEjer10.setText(Dia14.timeSerie);
        TextView textEjer11 = findViewById(R.id.secs11);
        textEjer11.setText(Dia14.timeSerie);
        TextView textEjer12 = findViewById(R.id.secs12);
        textEjer12.setText(Dia14.timeSerie);
        TextView textEjer13 = findViewById(R.id.secs13);
        textEjer13.setText(Dia14.timeSerie);
        TextView textEjer14 = findViewById(R.id.secs14);
        textEjer14.setText(Dia14.timeSerie);
        TextView textEjer15 = findViewById(R.id.secs15);
        textEjer15.setText(Dia14.timeSerie);

        //CARD 01//
        LinearLayout button01 = findViewById(R.id.layoutEjer01);
        //CARD 02//
        LinearLayout button02 = findViewById(R.id.layoutEjer02);
        //CARD 03//
        LinearLayout button03 = findViewById(R.id.layoutEjer03);
        //CARD 04//
        LinearLayout button04 = findViewById(R.id.layoutEjer04);
        //CARD 05//
        LinearLayout button05 = findViewById(R.id.layoutEjer05);
        //CARD 06//
        LinearLayout button06 = findViewById(R.id.layoutEjer06);
        //CARD 07//
        LinearLayout button07 = findViewById(R.id.layoutEjer07);
        //CARD 08//
        LinearLayout button08 = findViewById(R.id.layoutEjer08);
        //CARD 09//
        LinearLayout button09 = findViewById(R.id.layoutEjer09);
        //CARD 10//
        LinearLayout button10 = findViewById(R.id.layoutEjer10);
        //CARD 11//
        LinearLayout button11 = findViewById(R.id.layoutEjer11);
        //CARD 12//
        LinearLayout button12 = findViewById(R.id.layoutEjer12);
        //CARD 13//
        LinearLayout button13 = findViewById(R.id.layoutEjer13);
        //CARD 14//
        LinearLayout button14 = findViewById(R.id.layoutEjer14);
        //CARD 15//
        LinearLayout button15 = findViewById(R.id.layoutEjer15);

        // Every card listener follows this one. It sets both isPaused and isCanceled so a running
        // countdown cancels itself on its next tick instead of launching the session behind the
        // detail screen. It then starts DetailActCls with the slot's name, description, GIF asset
        // name and video under the keys titulo, desc, gif and video. Because isPaused is already
        // set, onPause does not mark the countdown for resuming, so after returning the user must
        // press play again.
        button01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // getApplicationContext() only builds the target component; startActivity is still
                // called on this activity.
                Intent intent01 = new Intent(getApplicationContext(), DetailActCls.class);
                intent01.putExtra("titulo", ejercicio01);
                intent01.putExtra("desc", desc01);
                intent01.putExtra("gif", gif01);
                intent01.putExtra("video", video01);
                startActivity(intent01);
            }
        });

        button02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent02 = new Intent(getApplicationContext(), DetailActCls.class);
                intent02.putExtra("titulo", ejercicio02);
                intent02.putExtra("desc", desc02);
                intent02.putExtra("gif", gif02);
                intent02.putExtra("video", video02);
                startActivity(intent02);
            }
        });

        button03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent03 = new Intent(getApplicationContext(), DetailActCls.class);
                intent03.putExtra("titulo", ejercicio03);
                intent03.putExtra("desc", desc03);
                intent03.putExtra("gif", gif03);
                intent03.putExtra("video", video03);
                startActivity(intent03);
            }
        });
        button04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent04 = new Intent(getApplicationContext(), DetailActCls.class);
                intent04.putExtra("titulo", ejercicio04);
                intent04.putExtra("desc", desc04);
                intent04.putExtra("gif", gif04);
                intent04.putExtra("video", video04);
                startActivity(intent04);
            }
        });

        button05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent05 = new Intent(getApplicationContext(), DetailActCls.class);
                intent05.putExtra("titulo", ejercicio05);
                intent05.putExtra("desc", desc05);
                intent05.putExtra("gif", gif05);
                intent05.putExtra("video", video05);
                startActivity(intent05);
            }
        });
        button06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent06 = new Intent(getApplicationContext(), DetailActCls.class);
                intent06.putExtra("titulo", ejercicio06);
                intent06.putExtra("desc", desc06);
                intent06.putExtra("gif", gif06);
                intent06.putExtra("video", video06);
                startActivity(intent06);
            }
        });
        button07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent07 = new Intent(getApplicationContext(), DetailActCls.class);
                intent07.putExtra("titulo", ejercicio07);
                intent07.putExtra("desc", desc07);
                intent07.putExtra("gif", gif07);
                intent07.putExtra("video", video07);
                startActivity(intent07);
            }
        });
        button08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent08 = new Intent(getApplicationContext(), DetailActCls.class);
                intent08.putExtra("titulo", ejercicio08);
                intent08.putExtra("desc", desc08);
                intent08.putExtra("gif", gif08);
                intent08.putExtra("video", video08);
                startActivity(intent08);
            }
        });
        button09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent09 = new Intent(getApplicationContext(), DetailActCls.class);
                intent09.putExtra("titulo", ejercicio09);
                intent09.putExtra("desc", desc09);
                intent09.putExtra("gif", gif09);
                intent09.putExtra("video", video09);
                startActivity(intent09);
            }
        });
        button10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent10 = new Intent(getApplicationContext(), DetailActCls.class);
                intent10.putExtra("titulo", ejercicio10);
                intent10.putExtra("desc", desc10);
                intent10.putExtra("gif", gif10);
                intent10.putExtra("video", video10);
                startActivity(intent10);
            }
        });
        button11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent11 = new Intent(getApplicationContext(), DetailActCls.class);
                intent11.putExtra("titulo", ejercicio11);
                intent11.putExtra("desc", desc11);
                intent11.putExtra("gif", gif11);
                intent11.putExtra("video", video11);
                startActivity(intent11);
            }
        });
        button12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent12 = new Intent(getApplicationContext(), DetailActCls.class);
                intent12.putExtra("titulo", ejercicio12);
                intent12.putExtra("desc", desc12);
                intent12.putExtra("gif", gif12);
                intent12.putExtra("video", video12);
                startActivity(intent12);
            }
        });
        button13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent13 = new Intent(getApplicationContext(), DetailActCls.class);
                intent13.putExtra("titulo", ejercicio13);
                intent13.putExtra("desc", desc13);
                intent13.putExtra("gif", gif13);
                intent13.putExtra("video", video13);
                startActivity(intent13);
            }
        });
        button14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent14 = new Intent(getApplicationContext(), DetailActCls.class);
                intent14.putExtra("titulo", ejercicio14);
                intent14.putExtra("desc", desc14);
                intent14.putExtra("gif", gif14);
                intent14.putExtra("video", video14);
                startActivity(intent14);
            }
        });
        button15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent15 = new Intent(getApplicationContext(), DetailActCls.class);
                intent15.putExtra("titulo", ejercicio15);
                intent15.putExtra("desc", desc15);
                intent15.putExtra("gif", gif15);
                intent15.putExtra("video", video15);
                startActivity(intent15);
            }
        });


        // Rotating by 180 degrees draws the bar's fill from the opposite end, so the bar shrinks
        // from the other side as onTick lowers its progress.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // textView2 shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView Exit = findViewById(R.id.buttonClose);
        Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close icon through onBackPressed, so both paths cancel the countdown
                // and open Plan2Est.
                onBackPressed();
            }
        });

        ImageView gMenu = findViewById(R.id.buttonMenu);
        gMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built with this activity as its context. The countdown flags are not
                // touched here, so a running countdown keeps going.
                DialogMenu menu = new DialogMenu(Dia14.this);

            }
        });

        ImageView gSettings = findViewById(R.id.buttonEditar);
        gSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set; onPause then leaves resumeCountdown false, so returning
                // from settings does not restart the countdown.
                isPaused = true;
                Intent intent02 = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent02);
            }
        });
        // Read here once; the "voz" and "pito" checks in the listeners and timer callbacks look up
        // the current values each time, so changes made in UserSettingsActivity take effect
        // without recreating this screen.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView gInfo = findViewById(R.id.buttonInfo);
        gInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown while the info dialog is open; dismissing the dialog does
                // not resume it.
                isPaused = true;
                DialogInfo info = new DialogInfo(Dia14.this);
            }
        });


        ImageView btnPlay = findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting again after a pause continues from timeRemaining.
                start();
            }
        });

        ImageView btnPause = findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The announcement depends on "voz", which counts as true when unset. The timer
                // itself is not cancelled here; it is cancelled on its next tick, when onTick sees
                // isPaused.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        // onNewIntent is not overridden in this class, so the launching intent goes to the
        // inherited handler.
        onNewIntent(getIntent());

    }

    /**
     * Both flags are cleared before the new timer exists, so its first tick is not cancelled by a
     * stale flag. The previous timer is cancelled explicitly, because clearing the flags would
     * otherwise let it keep ticking alongside the new one.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for timeRemaining milliseconds with a 100 ms tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates. With 4550 ms left the label reads 4 and the
                    // progress becomes 45; at the full 10000 ms they are 10 and 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on every tick is what lets a paused countdown resume from
                    // where it stopped.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A pause or cancel that lands after the last tick still stops the session from
                // opening.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name held in ejercicio01, the first card of the list.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // ActivityFrags opens with no transition animation. finishAffinity then closes
                // this activity together with the activities below it in the task that share its
                // affinity, so pressing back in the session does not return to this list.
                Intent intent01 = new Intent(Dia14.this, ActivityFrags.class);
                Dia14.this.startActivity(intent01);
                overridePendingTransition(0, 0);

                finishAffinity();
            }
        }.start();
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
        // The stop works through isPaused: the next tick cancels the timer, and timeRemaining
        // keeps the value reached.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeCountdown is cleared before start(), so a second onResume without an onPause in
        // between does not restart it again. start() also clears the isPaused set in onPause.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a running countdown on its next tick. super.onBackPressed is not
        // called, so leaving always goes through finish() and a new Plan2Est.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Builds and shows the day's info sheet as soon as it is constructed. As an inner class it is
     * tied to a Dia14 instance, but it reads the day's data through the static fields.
     */
    public class DialogInfo {


        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView. The transparent
            // background lets the layout's own shape show in place of the default dialog frame.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Layout, animation and gravity are set after setContentView, giving a full-width
            // sheet anchored to the bottom and animated with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDias = dialog.findViewById(R.id.textDia);
            textDias.setText(Dia14.nDia);

            TextView textRutinasPlanes = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, so these calls take
            // the setText(int) path; nDia and the two time strings are set as text.
            textRutinasPlanes.setText(Dia14.textPlanes);

            TextView textRutinas = dialog.findViewById(R.id.textRutina);
            textRutinas.setText(Dia14.textRutina);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia14.textDesc);

            TextView textTimeEjer = dialog.findViewById(R.id.textTimeEx);
            textTimeEjer.setText(Dia14.timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia14.timePause);

            TextView textTimeCoach = dialog.findViewById(R.id.textCoach);
            textTimeCoach.setText(Dia14.textCoach);

            Button OK = dialog.findViewById(R.id.buttonOk);
            OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the isPaused set by the info button stays set.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


}
