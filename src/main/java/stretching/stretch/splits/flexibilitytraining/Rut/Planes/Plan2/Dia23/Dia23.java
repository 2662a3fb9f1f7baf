/*
 * Shows one day of a stretching plan. onCreate fills public static fields with the day's labels
 * and fifteen exercises, each with a name, a description, a GIF asset name and a video reference,
 * then renders them as rows with animated GIFs and the per-exercise seconds. Tapping a row stops
 * the countdown and opens DetailActCls with that exercise's extras. The start button runs a
 * 10-second countdown that drives a progress bar and two text views; if it ends uninterrupted, it
 * plays a whistle and a voice cue, opens ActivityFrags and finishes this activity. The countdown
 * is stopped through the isPaused and isCanceled flags, which the click handlers, the lifecycle
 * methods and the timer callbacks share, and onPause and onResume use these flags to halt and
 * restart it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23;

import android.app.ActionBar;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia23 extends AppCompatActivity {

    /**
     * Public static, so the values set in onCreate can be read by class name without a reference
     * to this activity, as onFinish does with Dia23.ejercicio01. They are overwritten each time
     * this activity is created. nDia is plain text; the int fields hold resource ids for setText
     * or setImageResource.
     */
    public static String nDia;
    public static int textDia, textRutina, textDesc, textCoach, textPlanes, imagenFondo;
    /**
     * Seconds as text, for display only: timeSerie fills every row's secs view and the info
     * dialog, and timePause appears only in the dialog. The countdown length comes from
     * timeRemaining, not from these.
     */
    public static String timeSerie, timePause;
/**
 * Exercise slots 01 to 15, four strings each: a display name, a description, a GIF file name
 * inside assets and the value of a Videos field. The number in each field name matches the text,
 * gif, secs and layoutEjer view ids of the same row.
 */
public static String ejercicio01, desc01,video01, gif01, ejercicio02, desc02,video02, gif02, ejercicio03, desc03,video03, gif03, ejercicio04, desc04,video04, gif04, ejercicio05, desc05,video05, gif05, ejercicio06, desc06,video06, gif06, ejercicio07, desc07,video07, gif07, ejercicio08, desc08,video08, gif08, ejercicio09, desc09,video09, gif09;
public static String ejercicio10, desc10,video10, gif10, ejercicio11, desc11,video11, gif11, ejercicio12, desc12,video12, gif12, ejercicio13, desc13,video13, gif13, ejercicio14, desc14,video14, gif14, ejercicio15, desc15,video15, gif15;


    /**
     * Found in onCreate and then written on every running tick of the countdown.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created in onCreate. Every spoken cue goes through its initQueue, and only when the "voz"
     * preference is true, which is also the default when unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Pausing or leaving never stops the countdown directly. Its onTick reads these two flags and
     * cancels itself, so a pause or leave takes effect on the next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled =false;
    /**
     * Milliseconds still to count, 10000 at first. Each running tick stores its value, so start()
     * resumes from the last tick, not from 10 s. Example: if the last running tick was at 6400 ms
     * and the user pauses, the next start() counts 6400 ms. The tick that sees a flag and cancels
     * does not store its value, so a resumed run can include up to one extra 100 ms interval.
     */
    private long timeRemaining = 10000;
    /**
     * Null until the first start(). onPause uses that null check to tell whether any countdown has
     * been started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a running countdown was halted by leaving the screen. onResume
     * clears it and restarts the countdown. A countdown the user had paused or cancelled stays
     * stopped.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With orientation locked, rotating the device does not recreate the activity, which would
        // otherwise reset timeRemaining to 10 s on the new instance.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);


        // nDia is shown as text. The other values are resource ids, resolved when passed to
        // setText or setImageResource here and in DialogInfo.
        nDia = "23";
        textDia = R.string.dia23;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;


        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);



        // Kept as strings because they are only ever passed to TextView.setText.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from string resources, its GIF from an asset
        // file name and its video from a Videos field, all keyed by the same est_ code.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = "est_63.gif";
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = "est_75.gif";
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = "est_76.gif";
        video04 = Videos.est_76;


        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = "est_19.gif";
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = "est_20.gif";
        video06 = Videos.est_20;


        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = "est_10.gif";
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = "est_11.gif";
        video08 = Videos.est_11;


        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = "est_26.gif";
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = "est_02.gif";
        video11 = Videos.est_02;


        // Slots 12 and 13 repeat slots 09 and 10 (est_26 and est_27), and slot 15 repeats slot 01
        // (est_69). Each slot still has its own row, GIF view and click handler.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;





        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);

        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);

        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);


        // Each GIF is read whole from assets into a byte array and handed to the view before its
        // animation starts. An IOException from opening or reading is swallowed, so a missing
        // asset leaves only that view unset while the remaining GIFs still load.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException ex) {
        }


        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException ex) {
        }


        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException ex) {
        }





        ((TextView)findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs06)).setText(timeSerie);

        ((TextView)findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs12)).setText(timeSerie);

        ((TextView)findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs15)).setText(timeSerie);


        // These rows become tap targets below. Each id must exist in the layout, because the
        // results are used without a null check.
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


        // Setting both flags before leaving makes the next tick cancel any running timer and makes
        // onFinish return early. onPause then sees the flags set and leaves resumeCountdown false,
        // so on return the countdown stays stopped until the start button is pressed. The extras
        // titulo, desc, gif and video carry this slot's four fields; the other fourteen handlers
        // differ only in slot number.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });



        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });


        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled =true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });



        // Rotated 180 degrees, so the bar is drawn mirrored and its fill shrinks from the opposite
        // end. Progress is set in tenths of a second: at 10000 ms remaining, the first tick sets
        // about 100. The bar's maximum comes from the layout.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first running tick clears it.
        textView2.setText(R.string.start);


        // Ready before any button can trigger speech; the pause button, start() and onFinish all
        // queue text on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // DialogMenu receives this activity; nothing here stops the countdown while the
                // menu is open.
                new DialogMenu(Dia23.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set before opening settings. onPause then finds the countdown
                // paused and does not arrange a restart, so it stays stopped on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after some listeners are registered, which works because clicks are delivered
        // only after onCreate returns. The "voz" and "pito" settings read from it default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The info dialog pauses the countdown, and dismissing it does not resume it; the
                // start button must be pressed again.
                isPaused = true;
                new DialogInfo(Dia23.this);
            }});


        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts or resumes the countdown. Pressing it while running replaces the timer,
                // counts on from the last stored timeRemaining and repeats the start cue.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause cue is queued even when no countdown is running. The timer object is
                // left in place and stops itself on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;

            }
        });

        onNewIntent(getIntent());
    }


    /**
     * Runs a countdown from timeRemaining with a 100 ms tick and queues the start cue. Clearing
     * both flags first is required, or the new timer's first tick would see a leftover flag and
     * cancel itself at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Without this cancel the old timer would keep running, still writing timeRemaining and
        // still able to reach onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {

                // Every tick checks the flags, which is how pausing, leaving and opening a detail
                // screen stop the timer. The cancelling tick's value is dropped, so timeRemaining
                // keeps the previous tick's figure.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates. At 9950 ms the text shows 9 and the bar 99; at
                    // 950 ms the text already shows 0 while the bar shows 9.
                    String progress = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(progress);
                    textView2.setText("");
                    int progressb = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressb);
                    timeRemaining = millisUntilFinished;
                }
            }

            // The flags are otherwise checked only in onTick. If a pause or leave lands after the
            // last tick, this guard keeps onFinish from playing cues and opening ActivityFrags.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name, read through the static field, as the next
                    // screen opens.
                    ttsManager.initQueue(Dia23.ejercicio01);
                }

                // The last tick can leave a small value on the bar (a tick at 150 ms sets 1), so
                // the bar is cleared explicitly.
                progressBar.setProgress(0);

                // ActivityFrags opens with no extras and no transition. finishAffinity then
                // finishes this activity and any below it in the task with the same affinity, so
                // back from there does not return here.
                Intent mainIntent = new Intent(Dia23.this, ActivityFrags.class);
                startActivity(mainIntent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Queued after the timer starts, so the start cue plays on every start(), including the
        // automatic restart from onResume.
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
        // Example: while the countdown is at 4300 ms, the user presses Home. resumeCountdown
        // becomes true and the next tick cancels the timer; on return, onResume's start() clears
        // the flag and counts from 4300 ms.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a countdown that onPause halted. One never started, one paused by the
        // user, or one stopped by opening another screen from here stays stopped.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
                // isCanceled makes a pending tick cancel the timer and makes onFinish return
                // early, so ActivityFrags is not opened after leaving. super.onBackPressed is not
                // called: the activity finishes itself and starts Plan2Est explicitly, whichever
                // screen launched it.
                isCanceled = true;
                finish();
                Intent mainIntent = new Intent(this, Plan2Est.class);
                startActivity(mainIntent);

    }


    /**
     * The constructor builds and shows the dialog at once, so callers just construct it and keep
     * no reference. It reads the static day fields that onCreate sets, so it belongs after
     * onCreate has run.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, which is why this call
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show without the
            // default dialog frame. setCancelable(true) lets back or an outside tap dismiss the
            // dialog, as well as the OK button.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Full width, height wrapped to content, anchored to the bottom edge with the
            // DialogAnimation style, so the dialog appears as a bottom sheet.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown last, once every view in the dialog has been filled.
            dialog.show();

        }
    }

    
}
