/*
 * Shows one day of a stretching plan as a list of fifteen exercises and runs a short countdown
 * before the routine begins. onCreate fills public static fields with the day's texts and each
 * exercise's name, description, GIF asset name and video value. It then binds them to the layout,
 * loads each GIF from the assets and wires the click handlers. Tapping a row opens DetailActCls
 * for that exercise, the play button calls start(), and when the countdown ends onFinish opens
 * ActivityFrags and closes this screen. The flags isPaused and isCanceled and the value
 * timeRemaining are shared by the buttons, the lifecycle callbacks and the timer, so a countdown
 * that has been stopped resumes from where it stood the next time start() runs.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22;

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
import android.view.View.OnClickListener;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia22 extends AppCompatActivity {

    /**
     * Default shared preferences, assigned near the end of onCreate. The "voz" key gates every
     * spoken cue and the "pito" key gates the whistle, and both count as on when the key is
     * absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Large countdown digits, showing the whole seconds left.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first tick, which clears it.
     */
    private TextView textView2;
    /**
     * Created in onCreate. initQueue is called on it for every spoken cue: start, pause and the
     * first exercise's name.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read in the timer's onTick, which cancels the timer on the
     * next tick (within 100 ms). start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 (10 s). Each tick stores the latest
     * value, so after a pause start() builds a new timer from that point rather than from the full
     * 10 s. Nothing in this class sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * The timer currently running, or null before the first start(). onPause also uses it to tell
     * whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was running, and consumed once in onResume to restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Fed values from 100 down to 0 by onTick, one step per tenth of a second.
     */
    private ProgressBar progressBar;

    /**
     * Fifteen exercise slots, each holding a display name, a description, a GIF asset file name
     * and a video value. They are public static, so they belong to the class rather than to this
     * screen and are overwritten each time onCreate runs.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    //Info
    public static String nDia;
    /**
     * String resource ids, plus one drawable id in imagenFondo, used for the header and the info
     * dialog. They are static like the exercise fields.
     */
    public static int textDia, textRutina, textCoach, textDesc, imagenFondo, textPlanes;
    /**
     * Seconds per exercise and per rest, kept as text. They are shown in every row and in the info
     * dialog. The countdown length comes from timeRemaining, not from these values.
     */
    public static String timeSerie, timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so a rotation never recreates the activity and restarts the timer
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //DIA
        nDia = "22";
        // These are resource ids, not text. TextView.setText(int) resolves them when they are
        // displayed.
        textDia = R.string.dia22;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        //TIEMPO EJERCICIO
        timeSerie = "20";
        // timePause appears only in the info dialog. Nothing in this class uses it to time a rest.
        timePause = "15";

        //EJ 01
        ejercicio01 = getResources().getString(R.string.est_08);
        // Descriptions are resolved to strings here, so they travel to DetailActCls as plain text
        // extras.
        desc01 = getResources().getString(R.string.Desc_est_08);
        // Asset file name. It is read with getAssets().open below and also passed to DetailActCls
        // as the "gif" extra. All fifteen follow the same pattern.
        gif01 = "est_08.gif";
        // The value from Videos is passed unchanged as the "video" extra when the row is tapped.
        video01 = Videos.est_08;

        //EJ 02
        ejercicio02 = getResources().getString(R.string.est_09);
        desc02 = getResources().getString(R.string.Desc_est_09);
        gif02 = "est_09.gif";
        video02 = Videos.est_09;

        //EJ 03
        ejercicio03 = getResources().getString(R.string.est_22);
        desc03 = getResources().getString(R.string.Desc_est_22);
        gif03 = "est_22.gif";
        video03 = Videos.est_22;

        //EJ 04
        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = "est_26.gif";
        video04 = Videos.est_26;

        //EJ 05
        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = "est_27.gif";
        video05 = Videos.est_27;

        //EJ 06
        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = "est_28.gif";
        video06 = Videos.est_28;

        //EJ 07
        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = "est_29.gif";
        video07 = Videos.est_29;

        //EJ 08
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30.gif";
        video08 = Videos.est_30;

        //EJ 09
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = "est_32.gif";
        video09 = Videos.est_32;

        //EJ 10
        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = "est_52.gif";
        video10 = Videos.est_52;

        //EJ 11
        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = "est_63.gif";
        video11 = Videos.est_63;

        //EJ 12
        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = "est_70.gif";
        video12 = Videos.est_70;

        //EJ 13
        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = "est_71.gif";
        video13 = Videos.est_71;

        //EJ 14
        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = "est_72.gif";
        video14 = Videos.est_72;

        //EJ 15
        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = "est_06.gif";
        video15 = Videos.est_06;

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

        //GIF
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Each GIF is read fully into memory and handed to its view. If the asset cannot be opened
        // or read, the IOException is swallowed and that row shows no animation, while the others
        // still load.
        try {
            // IOUtils.toByteArray reads the stream to its end and returns the whole file as one
            // array.
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifView01.setBytes(bytes);
            // Animation starts only after setBytes succeeds. If reading fails this line is
            // skipped.
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {
        }

        //TIEMPO EJERCICIOS
        ((TextView) findViewById(R.id.secs01)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText("" + timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText("" + timeSerie);

        // Each layout row is the tap target for one exercise slot. Row n sends the fields with
        // suffix n.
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

        // Every row handler sets both flags before leaving. The running countdown then stops on
        // its next tick, and onPause does not mark it for resuming, because resumeCountdown needs
        // both flags false. On return the user must press play again, which continues from
        // timeRemaining.
        layoutEjer01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives four extras under the keys "titulo", "desc", "gif" and
                // "video". The same keys are used for every row.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new OnClickListener() {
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

        layoutEjer03.setOnClickListener(new OnClickListener() {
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

        layoutEjer04.setOnClickListener(new OnClickListener() {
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

        layoutEjer05.setOnClickListener(new OnClickListener() {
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

        layoutEjer06.setOnClickListener(new OnClickListener() {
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

        layoutEjer07.setOnClickListener(new OnClickListener() {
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

        layoutEjer08.setOnClickListener(new OnClickListener() {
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

        layoutEjer09.setOnClickListener(new OnClickListener() {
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

        layoutEjer10.setOnClickListener(new OnClickListener() {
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

        layoutEjer11.setOnClickListener(new OnClickListener() {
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

        layoutEjer12.setOnClickListener(new OnClickListener() {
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

        layoutEjer13.setOnClickListener(new OnClickListener() {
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

        layoutEjer14.setOnClickListener(new OnClickListener() {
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

        layoutEjer15.setOnClickListener(new OnClickListener() {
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

            //CONTADOR
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // Rotated half a turn, so the bar fills from the opposite end to the default while
            // progress falls toward 0.
            progressBar.setRotation(180);
            textView = (TextView) findViewById(R.id.timer);
            textView2 = (TextView) findViewById(R.id.timer2);
            // The prompt stays until the first tick of a countdown clears it.
            textView2.setText(R.string.start);

            ttsManager = new TTSManager();
            // Initialised with this activity, before any button can queue speech.
            ttsManager.init(this);

            ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button goes through onBackPressed, so it also cancels the
                    // countdown and opens Plan5Est.
                    onBackPressed();
                }
            });

            ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                // Constructed with this activity. Unlike the edit and info buttons, this handler
                // does not pause the countdown.
                new DialogMenu(Dia22.this);
            }
        });

        ((ImageView)

            findViewById(R.id.buttonEditar)).

            setOnClickListener(new OnClickListener() {
                public void onClick (View v){
                // Only isPaused is set. The timer stops on its next tick, and because isPaused is
                // true onPause leaves resumeCountdown false. Returning from settings therefore
                // needs play to be pressed again.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners above are created. That order works because they read it
        // only when clicked. start() and the pause handler need it set before any click or resume.
        sharedPref= PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView)

            findViewById(R.id.buttonInfo)).

            setOnClickListener(new OnClickListener() {
                public void onClick (View v){
              // Pausing here stops the countdown while the info sheet is open. No pause cue is
              // spoken, unlike the pause button.
              isPaused = true;
                // Building DialogInfo shows the sheet at once. The local variable is not used
                // afterwards.
                DialogInfo dia = new DialogInfo(Dia22.this);
            }
        });

        ((ImageView)

            findViewById(R.id.continuar)).

            setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // start() reads timeRemaining, so the first press runs the full 10 s and later
                // presses continue from the last tick.
                start();
            }
        });

        ((ImageView)

            findViewById(R.id.pausa)).

            setOnClickListener(new OnClickListener() {
                public void onClick (View v){

                //Audio
                if (sharedPref.getBoolean("voz", true)) {
                    // The pause cue is queued only when speech is on. The pause itself happens
                    // either way.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // timeRemaining keeps the value from the last tick, so the next start() continues
                // from it. Example: paused at 6300 ms, play resumes a 6.3 s countdown.
                isPaused = true;
            }
        });
            // Passes the launching intent to onNewIntent. This class does not override it, so the
            // inherited handler receives it.
            onNewIntent(getIntent());
    }

    // Start the timer
    private void start() {
        // Both flags are cleared first, because the new timer's onTick and onFinish check them and
        // would otherwise stop at once. This also undoes a pause or cancel from a row tap, the
        // info button or onPause.
        isPaused = false;
        isCanceled = false;
        // Any earlier timer is cancelled before the new one is made. It shares the same flags, so
        // once they are cleared it could keep ticking alongside the new one and also reach
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for timeRemaining milliseconds with a tick every 100 ms. Example: on the first
        // press with 10000 ms, a tick at 7450 ms shows 7 and sets progress to 74.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked on every tick, so a flag set anywhere stops the timer within one
                // interval and leaves timeRemaining at the last shown value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so the final second shows 0: 999 ms
                    // gives "0", and 9999 ms gives "9".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Progress counts tenths of a second: 10000 ms gives 100, and 50 ms gives 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that were not stopped, so a resume never starts from a
                    // value the user did not see.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
            // A finish that arrives after a pause, a cancel, Back or a row tap does nothing, so
            // ActivityFrags is not opened behind the user's action.
            if (isPaused || isCanceled) return;
            // The whistle plays unless the "pito" preference is stored as false.
            if(sharedPref.getBoolean("pito",true)){
                SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz",true)){
                    // The cue spoken is the name of the first exercise slot.
                    String command = ejercicio01;
                    ttsManager.initQueue(command);
                }
                // Cleared explicitly because the last tick can leave the bar at a small non-zero
                // value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia22.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 and 0 turns off the transition animation for this switch.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so Back from ActivityFrags does not return to this screen.
                finishAffinity();
            }
        }.start();
        // Spoken after the timer is created, on every start. That includes the automatic restart
        // from onResume.
        if (sharedPref.getBoolean("voz",true)){
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the timer stop on its next tick. Because resumeCountdown stays
        // true, onResume clears the flag again through start(). A countdown the user had already
        // paused or cancelled is left alone.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before start() so that a later onPause works it out again from the fresh state.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first stops a pending onFinish from opening ActivityFrags after the screen is
        // left. The base onBackPressed is not called. The activity finishes itself and opens
        // Plan5Est instead.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }
    /**
     * A non-static inner class whose constructor builds and shows the info sheet at once. It is
     * filled from the static day fields, so it must be created after onCreate has set them.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the Back key dismisses the sheet as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own drawing show around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width, with height sized to the content.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom of the screen and using R.style.DialogAnimation for its enter
            // and exit.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView)dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing does not resume the countdown. The play button has to be pressed
                    // again, since the info button set isPaused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
