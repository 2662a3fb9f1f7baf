/*
 * Shows one day of a stretching plan on a portrait screen. It lists fifteen exercise rows, each
 * with a name, a looping GIF read from assets and a duration label, and runs a countdown before
 * the routine opens. onCreate writes the day's data into public static fields, binds them to the
 * views and wires the buttons. start() builds the timer, and the isPaused and isCanceled flags,
 * set by buttons, row taps, onPause and onBackPressed, stop it at its next tick. timeRemaining
 * carries the time left between runs, so pause and continue resume where the bar stopped, and a
 * finished countdown opens ActivityFrags.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Two ways out: the back key and the close button both go through onBackPressed to Plan4Est, while
 * a countdown that ends unpaused goes to ActivityFrags.
 */
public class Dia04 extends AppCompatActivity  {

    /**
     * Public static, so the values outlive this instance and are shared with any class that reads
     * Dia04; onCreate overwrites them each time the screen is created. timeSerie and timePause are
     * shown as text exactly as given and are not parsed here.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These hold resource ids, not text; setText(int) looks the string up in the current locale
     * when each view is filled.
     */
    public static int textRutina, imagenFondo, textCoach, textDia, textPlanes, textDesc;
    /**
     * Four parallel values per slot 01 to 15: display name, GIF asset file name, description and
     * the value taken from Videos. Slot n fills row n of the layout and the extras of that row's
     * detail screen.
     */
    public static String gif01, ejercicio01, desc01, video01, gif02, ejercicio02, desc02, video02,
            gif03, ejercicio03, desc03, video03, gif04, ejercicio04, desc04, video04,
            gif05, ejercicio05, desc05, video05, gif06, ejercicio06, desc06, video06,
            gif07, ejercicio07, desc07, video07, gif08, ejercicio08, desc08, video08,
            gif09, ejercicio09, desc09, video09, gif10, ejercicio10, desc10, video10,
            gif11, ejercicio11, desc11, video11, gif12, ejercicio12, desc12, video12,
            gif13, ejercicio13, desc13, video13, gif14, ejercicio14, desc14, video14,
            gif15, ejercicio15, desc15, video15;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; initQueue is then called with each phrase to be spoken.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are checked inside onTick. Setting either one stops the timer
     * at its next tick, up to 100 ms later, not right away.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, 10000 for a new instance. Each running tick overwrites
     * it, so a stopped timer restarts from the last tick's value rather than from the full time.
     */
    private long timeRemaining = 10000;
    /**
     * Only the latest timer is kept; start() cancels it before making a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a timer was still running, then read and cleared in onResume.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;

    @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // The day number is plain text; the routine title, coach text, description, plan name and
        // background are resource ids, which the info dialog also reads later.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        // The day label gets the literal text in nDia, not the textDia resource.
        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);

        // Shown as given in every row and in the info dialog; nothing here turns them into a
        // number or passes them to the countdown.
        timeSerie = "30";
        timePause = "15";
       
       //ID01
        ejercicio01 = getResources().getString(R.string.est_69);
        // Names and descriptions come from string resources, so they follow the device language.
        // The GIF value is a file name inside assets, and the video value is copied straight from
        // Videos.
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;
        //ID02
        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = "est_63.gif";
        video02 = Videos.est_63;
        //ID03
        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = "est_75.gif";
        video03 = Videos.est_75;
        //ID04
        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = "est_76.gif";
        video04 = Videos.est_76;
        //ID05
        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = "est_19.gif";
        video05 = Videos.est_19;
        //ID06
        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = "est_20.gif";
        video06 = Videos.est_20;
        //ID07
        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = "est_10.gif";
        video07 = Videos.est_10;
        //ID08
        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = "est_11.gif";
        video08 = Videos.est_11;
        //ID09
        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = "est_26.gif";
        video09 = Videos.est_26;
        //ID10
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;
        //ID11
        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = "est_02.gif";
        video11 = Videos.est_02;
        //ID12
        ejercicio12 = getResources().getString(R.string.est_26);
        // Slots 12 and 13 use the same resources as slots 9 and 10, and slot 15 the same as slot
        // 1, so those rows show repeated exercises.
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;
        //ID13
        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;
        //ID14
        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;
        //ID15
        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        // Row n's name view gets slot n's name. The ids text01 to text15 must exist in
        // activity_clase_est_planes; otherwise findViewById returns null and setText throws.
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

        // Each GIF is read whole from the app's assets by its file name into a byte array, then
        // handed to its view before the animation starts. If the asset cannot be opened or read,
        // the exception is dropped: that view stays without animation and the remaining rows still
        // load.
        GifImageView gifImage01 = findViewById(R.id.gif01);
        try {
            gifImage01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifImage01.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage02 = findViewById(R.id.gif02);
        try {
            gifImage02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifImage02.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage03 = findViewById(R.id.gif03);
        try {
            gifImage03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifImage03.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage04 = findViewById(R.id.gif04);
        try {
            gifImage04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifImage04.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage05 = findViewById(R.id.gif05);
        try {
            gifImage05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifImage05.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage06 = findViewById(R.id.gif06);
        try {
            gifImage06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifImage06.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage07 = findViewById(R.id.gif07);
        try {
            gifImage07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifImage07.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage08 = findViewById(R.id.gif08);
        try {
            gifImage08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifImage08.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage09 = findViewById(R.id.gif09);
        try {
            gifImage09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifImage09.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage10 = findViewById(R.id.gif10);
        try {
            gifImage10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifImage10.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage11 = findViewById(R.id.gif11);
        try {
            gifImage11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifImage11.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage12 = findViewById(R.id.gif12);
        try {
            gifImage12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifImage12.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage13 = findViewById(R.id.gif13);
        try {
            gifImage13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifImage13.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage14 = findViewById(R.id.gif14);
        try {
            gifImage14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifImage14.startAnimation();
        } catch (IOException e) {
        }
        GifImageView gifImage15 = findViewById(R.id.gif15);
        try {
            gifImage15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifImage15.startAnimation();
        } catch (IOException e) {
        }

        // Every row shows the same duration text, timeSerie; there is no separate time per
        // exercise.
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
         

        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Tapping a row sets both flags, so a running countdown cancels at its next tick and
        // onPause does not schedule a restart; after returning, continue starts it again from
        // timeRemaining. The row then opens DetailActCls with its name, description, GIF file name
        // and video under the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio01);
                cardIntent.putExtra("desc", desc01);
                cardIntent.putExtra("gif", gif01);
                cardIntent.putExtra("video", video01);
                startActivity(cardIntent);
            }
        });
        // Rows 2 to 15 repeat the row 1 handler, each with its own slot's fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio02);
                cardIntent.putExtra("desc", desc02);
                cardIntent.putExtra("gif", gif02);
                cardIntent.putExtra("video", video02);
                startActivity(cardIntent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio03);
                cardIntent.putExtra("desc", desc03);
                cardIntent.putExtra("gif", gif03);
                cardIntent.putExtra("video", video03);
                startActivity(cardIntent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio04);
                cardIntent.putExtra("desc", desc04);
                cardIntent.putExtra("gif", gif04);
                cardIntent.putExtra("video", video04);
                startActivity(cardIntent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio05);
                cardIntent.putExtra("desc", desc05);
                cardIntent.putExtra("gif", gif05);
                cardIntent.putExtra("video", video05);
                startActivity(cardIntent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio06);
                cardIntent.putExtra("desc", desc06);
                cardIntent.putExtra("gif", gif06);
                cardIntent.putExtra("video", video06);
                startActivity(cardIntent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio07);
                cardIntent.putExtra("desc", desc07);
                cardIntent.putExtra("gif", gif07);
                cardIntent.putExtra("video", video07);
                startActivity(cardIntent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio08);
                cardIntent.putExtra("desc", desc08);
                cardIntent.putExtra("gif", gif08);
                cardIntent.putExtra("video", video08);
                startActivity(cardIntent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio09);
                cardIntent.putExtra("desc", desc09);
                cardIntent.putExtra("gif", gif09);
                cardIntent.putExtra("video", video09);
                startActivity(cardIntent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio10);
                cardIntent.putExtra("desc", desc10);
                cardIntent.putExtra("gif", gif10);
                cardIntent.putExtra("video", video10);
                startActivity(cardIntent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio11);
                cardIntent.putExtra("desc", desc11);
                cardIntent.putExtra("gif", gif11);
                cardIntent.putExtra("video", video11);
                startActivity(cardIntent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio12);
                cardIntent.putExtra("desc", desc12);
                cardIntent.putExtra("gif", gif12);
                cardIntent.putExtra("video", video12);
                startActivity(cardIntent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio13);
                cardIntent.putExtra("desc", desc13);
                cardIntent.putExtra("gif", gif13);
                cardIntent.putExtra("video", video13);
                startActivity(cardIntent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio14);
                cardIntent.putExtra("desc", desc14);
                cardIntent.putExtra("gif", gif14);
                cardIntent.putExtra("video", video14);
                startActivity(cardIntent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent cardIntent = new Intent(getApplicationContext(), DetailActCls.class);
                cardIntent.putExtra("titulo", ejercicio15);
                cardIntent.putExtra("desc", desc15);
                cardIntent.putExtra("gif", gif15);
                cardIntent.putExtra("video", video15);
                startActivity(cardIntent);
            }
        });




        // Rotated 180 degrees, so the filled part is drawn from the opposite edge and shrinks
        // toward it as progress falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // timer2 shows the start prompt until the first running tick clears it.
        textView2.setText(R.string.start);

        // The TTS manager is given this activity during onCreate, before any button or timer can
        // queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // BOTONES DE LA APP // BOTON DE CERRAR
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close takes the same path as the back key, which also cancels a running countdown.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

       // BOTON DE MENU
        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown flags are left untouched, so a running countdown keeps going while
                // the menu is open.
                new DialogMenu(Dia04.this);
            }
        });

       // BOTON DE EDITAR
        final ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the timer stops at its next tick. onPause then sees it
                // paused and schedules no restart, so continue must be pressed after returning.
                isPaused = true;
                Intent settingsActivity = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsActivity);
            }
        });
        // Read by the pause button, start() and onFinish; the keys voz and pito count as true when
        // they have never been set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // BOTON DE INFORMACION
        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening info pauses the countdown in the same way; dismissing the dialog does
                // not resume it.
                isPaused = true;
                new DialogInfo(Dia04.this);
            }
        });

        // BOTON DE CONTINUAR
        final ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Serves both a first start and a resume, because start() clears both flags and
                // runs from timeRemaining.
                start();
            }
        });

        // BOTON DE PAUSA
        final ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken cue depends on voz, but the pause itself always happens.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Takes effect at the next onTick, which cancels the timer and leaves
                // timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        // Passes the launch intent to the inherited onNewIntent; this class does not override it.
        onNewIntent(getIntent());
    }

    /**
     * Start the Countdown Timer
     */
    private void start() {
        // Both flags are cleared first, otherwise the new timer would cancel itself on its first
        // tick.
        isPaused = false;
        isCanceled = false;
        // Cancelling the old timer keeps two timers from ticking at once and both reaching
        // onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs for timeRemaining milliseconds with a tick every 100 ms; each tick first checks the
        // flags.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, rounded down: 9950 ms shows 9 and 950 ms shows 0.
                    String time =  String.valueOf(millisUntilFinished / 1000);
                    textView.setText(time);
                    textView2.setText("");
                    // One progress step per 100 ms: 10000 ms gives 100, and 4230 ms gives 42.
                    int progress = ((int) (millisUntilFinished / 100));
                    progressBar.setProgress(progress);
                    // Saved on every running tick, so a later start() resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                 // If a flag was set after the last tick, this return keeps a stopped countdown
                 // from sounding the whistle or opening the routine.
                 if (isPaused || isCanceled) return;
                 // Pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The phrase spoken is the first exercise's name.
                    String ejercicio = ejercicio01;
                    ttsManager.initQueue(ejercicio);
                }
                // Progress Bar
                progressBar.setProgress(0);
                // Inicia Actividad Fragments
                Intent Act = new Intent(Dia04.this, ActivityFrags.class);
                Dia04.this.startActivity(Act);
                Dia04.this.overridePendingTransition(0, 0);
                Dia04.this.finishAffinity();
            }
        }.start();
        // Voz
        if (sharedPref.getBoolean("voz", true)) {
            // Queued on every start, including each resume after a pause, right after the timer
            // begins.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // The restart in onResume goes through start(), so it continues from timeRemaining rather
        // than from the full time.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before restarting, so a later resume without a new pause does not start the
            // timer again.
            resumeCountdown = false;
            start();
        }
    }

    // Funcion del Boton de Atras
    @Override
    public void onBackPressed() {
        // Set before leaving, so a running timer stops at its next tick and cannot open the
        // routine after this screen is gone.
        isCanceled = true;
        finish();
        // Plan4Est is started as a new screen after this one finishes.
        startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * An inner class, so it can read the day's fields. All the work happens in the constructor,
     * which builds, fills and shows a new dialog each time one is created.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it as well as the OK button.
            dialog.setCancelable(true);
            // The transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Window settings follow setContentView: full width, height wrapping the content, the
            // DialogAnimation style, and anchored to the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDiax = dialog.findViewById(R.id.textDia);
            // nDia and the two times go in as text, while textPlanes, textRutina, textDesc and
            // textCoach are resource ids resolved by setText(int).
            textDiax.setText(nDia);
            TextView textPlanesx = dialog.findViewById(R.id.textPlanes);
            textPlanesx.setText(textPlanes);
            TextView textRutinax = dialog.findViewById(R.id.textRutina);
            textRutinax.setText(textRutina);
            TextView textDescx = dialog.findViewById(R.id.textDesc);
            textDescx.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoachx = dialog.findViewById(R.id.textCoach);
            textCoachx.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown paused by the info button
                    // stays paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
