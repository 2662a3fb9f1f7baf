/*
 * Shows one stretching routine of fifteen exercises and runs a ten-second countdown that leads
 * into the routine itself. onCreate fills public static fields with each exercise's name,
 * description, GIF asset name and video value, writes them into the list and wires the buttons;
 * nothing in onCreate calls start(). start() builds the countdown, whose ticks update the timer
 * text and progress bar; when it finishes it plays the whistle and speech allowed by the "pito"
 * and "voz" preferences and opens ActivityFrags. Stops go through the shared isPaused and
 * isCanceled flags, and timeRemaining carries the time left across a stop, so the next start()
 * resumes rather than restarts.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent01.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.PainAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The activity keeps no list or array of exercises: each of the fifteen is spelled out in its own
 * fields, views, GIF block and listener, so changing the count or order means editing every block
 * numbered 01 to 15 in step.
 */
public class PainEnt01 extends AppCompatActivity {

    /**
     * Drained by onTick as the countdown runs, one unit per 100 ms left.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left while a live countdown runs.
     */
    private TextView textView;
    /**
     * Holds the start prompt until the first live tick clears it.
     */
    private TextView textView2;
    /**
     * Created in onCreate and shared by the pause button, start() and onFinish for spoken cues.
     */
    private TTSManager ttsManager = null;
    /**
     * Default preferences; "voz" gates every spoken cue and "pito" gates the whistle, and both
     * count as on when the key is unset because of the true defaults.
     */
    private SharedPreferences sharedPref;
    /**
     * Apart from start(), these two flags are the only way the running CountDownTimer is stopped.
     * Any code that leaves the screen or opens a dialog sets one of them.
     */
    private boolean isPaused=false;
    private boolean isCanceled = false;
    /**
     * Milliseconds the countdown still has to run: 10000 at first, then updated on every live
     * tick, so a later start() continues from the last tick, e.g. a pause at 6300 ms resumes from
     * 6300 ms. Nothing in this class resets it.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(), which cancels the previous instance before replacing it, so
     * pressing continue twice does not leave the old timer in this field running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a live countdown was stopped because the screen was hidden, and
     * consumed once by onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Per-exercise data kept as public statics, so it can be read by class name, as onFinish does
     * with ejercicio01; every onCreate overwrites all of them. The gif values are file names
     * inside the app's assets.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Resource IDs rather than text, for the header image and the strings that DialogInfo shows.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Display strings only: the list and DialogInfo show them, but the countdown length comes from
     * timeRemaining, not from these.
     */
    public static String timeSerie, timePause;

    /**
     * Everything is set up in one pass, in this order: routine header, exercise data, list titles,
     * GIFs, seconds labels, row listeners, timer views, speech, then the top and control buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        imagenFondo = R.drawable.est_pain_01;
        textTitulo = R.string.est_pain_01;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_reliefPain;

        ((ImageView) this.findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        // The same "30" is written into all fifteen seconds labels below, and "15" appears only in
        // the info dialog.
        timeSerie="30";
        timePause="15";

        //DATA first
        ejercicio01= getResources().getString(R.string.est_37);
        desc01= getResources().getString(R.string.Desc_est_37);
        // Opened by getAssets().open below and also passed to DetailActCls; it must match the
        // asset's exact file name, or that row's GIF is skipped without any error shown.
        gif01="est_37.gif";
        video01= Videos.est_37;
        //DATA two
        ejercicio02= getResources().getString(R.string.est_38);
        desc02= getResources().getString(R.string.Desc_est_38);
        gif02="est_38.gif";
        video02= Videos.est_38;
        //DATA three
        ejercicio03= getResources().getString(R.string.est_40);
        desc03= getResources().getString(R.string.Desc_est_40);
        gif03="est_40.gif";
        video03= Videos.est_40;
        //DATA four
        ejercicio04= getResources().getString(R.string.est_14);
        desc04= getResources().getString(R.string.Desc_est_14);
        gif04="est_14.gif";
        video04= Videos.est_14;
        //DATA five
        ejercicio05= getResources().getString(R.string.est_58);
        desc05= getResources().getString(R.string.Desc_est_58);
        gif05="est_58.gif";
        video05= Videos.est_58;
        //DATA six
        ejercicio06= getResources().getString(R.string.est_75);
        desc06= getResources().getString(R.string.Desc_est_75);
        gif06="est_75.gif";
        video06= Videos.est_75;
        //DATA seven
        ejercicio07= getResources().getString(R.string.est_03);
        desc07= getResources().getString(R.string.Desc_est_03);
        gif07="est_03.gif";
        video07= Videos.est_03;
        //DATA eight
        ejercicio08= getResources().getString(R.string.est_04);
        desc08= getResources().getString(R.string.Desc_est_04);
        gif08="est_04.gif";
        video08= Videos.est_04;
        //DATA nine
        ejercicio09= getResources().getString(R.string.est_05);
        desc09= getResources().getString(R.string.Desc_est_05);
        gif09="est_05.gif";
        video09= Videos.est_05;
        //DATA ten
        ejercicio10= getResources().getString(R.string.est_77);
        desc10= getResources().getString(R.string.Desc_est_77);
        gif10="est_77.gif";
        video10= Videos.est_77;
        //DATA eleven
        ejercicio11= getResources().getString(R.string.est_78);
        desc11= getResources().getString(R.string.Desc_est_78);
        gif11="est_78.gif";
        video11= Videos.est_78;
        //DATA tweleve
        ejercicio12= getResources().getString(R.string.est_39);
        desc12= getResources().getString(R.string.Desc_est_39);
        gif12="est_39.gif";
        video12= Videos.est_39;
        //DATA trirteen
        ejercicio13= getResources().getString(R.string.est_40);
        desc13= getResources().getString(R.string.Desc_est_40);
        gif13="est_40.gif";
        video13= Videos.est_40;
        //DATA fourteen
        ejercicio14= getResources().getString(R.string.est_02);
        desc14= getResources().getString(R.string.Desc_est_02);
        gif14="est_02.gif";
        video14= Videos.est_02;
        //DATA fiveteen
        ejercicio15= getResources().getString(R.string.est_76);
        desc15= getResources().getString(R.string.Desc_est_76);
        gif15="est_76.gif";
        video15= Videos.est_76;

        //TITLES RUTINA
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

        //GIFS RUTINE

        GifImageView gifV01 = findViewById(R.id.gif01);
        // Reads the whole asset into memory and hands the bytes to the view; an IOException, such
        // as a missing asset, is swallowed, leaving that row without animation while the remaining
        // rows keep loading. The other fourteen blocks work the same way.
        try {

            gifV01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifV01.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV02 = findViewById(R.id.gif02);
        try {
            gifV02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifV02.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV03 = findViewById(R.id.gif03);
        try {
            gifV03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifV03.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV04 = findViewById(R.id.gif04);
        try {
            gifV04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifV04.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV05 = findViewById(R.id.gif05);
        try {
            gifV05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifV05.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV06 = findViewById(R.id.gif06);
        try {
            gifV06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifV06.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV07 = findViewById(R.id.gif07);
        try {
            gifV07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifV07.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV08 = findViewById(R.id.gif08);
        try {
            gifV08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifV08.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV09 = findViewById(R.id.gif09);
        try {
            gifV09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifV09.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV10 = findViewById(R.id.gif10);
        try {
            gifV10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifV10.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV11 = findViewById(R.id.gif11);
        try {
            gifV11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifV11.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV12 = findViewById(R.id.gif12);
        try {
            gifV12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifV12.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV13 = findViewById(R.id.gif13);
        try {
            gifV13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifV13.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV14 = findViewById(R.id.gif14);
        try {
            gifV14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifV14.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifV15 = findViewById(R.id.gif15);
        try {
            gifV15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifV15.startAnimation();
        } catch (IOException e) {
        }

        // SECS RUTINE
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

        // CLICK RUTINE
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
        // Every row listener sets both flags before leaving, so a running countdown stops at its
        // next tick and onPause finds no live timer to resume; coming back leaves the countdown
        // stopped until continue is pressed, which resumes from the saved timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;
                // DetailActCls receives the extras under the keys titulo, desc, gif and video, and
                // each row passes its own numbered fields.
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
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
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it run from the opposite end, so the shrinking
        // progress set in onTick empties toward that end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Cleared by the first live tick of the countdown.
        textView2.setText(R.string.start);
        // One TTS manager serves the whole activity; init receives this activity as its context.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //CLOSE
        ImageView buttonClose = this.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close goes through onBackPressed, so it cancels the countdown and returns to
                // PainAct exactly as the back key does.
                onBackPressed();
            }
        });

        //MENU
        ImageView buttonMenu = this.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the menu sets neither flag, so a running countdown keeps going behind
                // it.
                new DialogMenu(PainEnt01.this);
            }
        });

        //EDITAR
        ImageView buttonEditar = this.findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set; onPause then finds the timer already paused and leaves
                // resumeCountdown false, so the user returns from settings to a stopped countdown.
                isPaused=true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        //INFO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonSoundPool = findViewById(R.id.buttonInfo); {
            buttonSoundPool.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The info dialog pauses the countdown, and its OK button does not restart it,
                    // so the user resumes with continue.
                    isPaused=true;
                    new DialogInfo(PainEnt01.this);
                } });
                }
                // BOTONES DE INICIO CONTINUAR Y SONIDO
                ImageView btnContinuar = findViewById(R.id.continuar);
                btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue is also what starts the countdown the first time; start() clears both
                // flags and runs from timeRemaining.
                start(); } });

                ImageView btnPausa = findViewById(R.id.pausa);
                btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause cue is queued before the flag is set, and only when "voz"
                // allows speech.
                if (sharedPref.getBoolean("voz", true)) {
                    String appPause = PainEnt01.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(appPause); }
                // Only the flag is set here; the timer stops on its next tick and timeRemaining
                // keeps the value from the last live tick.
                isPaused=true;
            } });

        // Hands the launch intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent()); }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused is enough because onTick cancels on it; timeRemaining keeps the last
        // tick, e.g. hiding the screen at 4200 ms lets onResume continue from about 4200 ms.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before start(), so a later pause and resume restarts the countdown only if
            // onPause again finds a live timer.
            resumeCountdown = false;
            start();
        }
    }

                        @Override
                        public void onBackPressed(){
                            // isCanceled stops a running countdown at its next tick and makes
                            // onFinish return early, so the countdown cannot open ActivityFrags
                            // after this screen is left.
                            isCanceled=true;
                            finish();
                            // Always opens PainAct rather than going back to whatever screen was
                            // below this one.
                            startActivity(new Intent(this, PainAct.class));
                        }



    // COUNTDOWN TIMER EXCERSICE
    private void start() {
        // Both flags must be cleared first: a tick that saw either one still set would cancel the
        // new timer at once.
        isPaused=false;
        isCanceled=false;
        // Without this cancel, a timer already in the field would keep ticking alongside the new
        // one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Built from the remaining time with a 100 ms tick interval, then started by the call at
        // the end of this expression.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing and cancelling both stop the timer here, on the next tick, so a
                // stop takes effect up to 100 ms after the flag is set.
                if (isPaused){
                    cancel();
                }else if(isCanceled){
                    cancel();
                }else {
                // Integer division floors the values: 7450 ms shows "7" and sets progress 74, and
                // the last second before finishing shows "0".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                textView2.setText("");
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // Saved only on live ticks, so a stop keeps the value from the tick before it.
                timeRemaining = millisUntilFinished;}
            }
            @Override
            public void onFinish() {
                // Guards a finish that arrives while either stop flag is set, so a paused or
                // abandoned countdown never jumps to ActivityFrags.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name, read from the static field that
                    // onCreate set.
                    ttsManager.initQueue(PainEnt01.ejercicio01);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(PainEnt01.this, ActivityFrags.class);
                startActivity(intent);
                // Started with no transition animation; finishAffinity then closes this activity
                // together with those below it in the task that share its affinity, so back from
                // ActivityFrags does not return here.
                overridePendingTransition(0, 0);
                finishAffinity(); } }.start();
            // Queued once per start() call, so every resume, including the one from onResume,
            // repeats the start2 phrase while "voz" is on.
            if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2)); } }

    // INFO
    public class DialogInfo {
        /**
         * Non-static inner class whose constructor builds, fills and shows the dialog, so callers
         * only need to construct it and keep no reference.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses it as well as OK does.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show; full width,
            // wrap-content height and bottom gravity anchor the dialog to the bottom edge, using
            // the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            Window window = dialog.getWindow();
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);
            TextView txtrut = dialog.findViewById(R.id.textRutina);
            // Reads the static IDs and strings that onCreate set, so it shows this routine's
            // title, description, exercise and rest times, and coach text.
            txtrut.setText(textTitulo);
            TextView txtdesc = dialog.findViewById(R.id.textDesc);
            txtdesc.setText(textDesc);
            TextView txtseries = dialog.findViewById(R.id.textTimeEx);
            txtseries.setText(timeSerie);
            TextView txtpause = dialog.findViewById(R.id.textTimeRest);
            txtpause.setText(timePause);
            TextView txtcoach = dialog.findViewById(R.id.textCoach);
            txtcoach.setText(textCoach);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing does not resume the countdown that the info button paused.
                    dialog.dismiss(); } });
            dialog.show(); }
    }
}
