/*
 * Shows day 17 of plan 5 as a list of fifteen stretching exercises and runs a 10-second lead-in
 * countdown before handing over to ActivityFrags. onCreate writes the day's labels, exercise
 * names, descriptions, GIF asset names and video values into public static fields, then binds them
 * to the layout and attaches the click handlers. The countdown shares isPaused, isCanceled and
 * timeRemaining with start(), the buttons, onPause and onResume. A flag set anywhere makes the
 * running timer cancel itself on its next tick, and start() resumes from the last recorded
 * remaining time. When the countdown ends it whistles and speaks according to the stored
 * preferences, opens ActivityFrags and calls finishAffinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.screens.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for one plan day; its state is split between instance fields for the countdown and
 * public static fields that hold the day's content.
 */
public class Dia17 extends AppCompatActivity {

    /**
     * Speech helper created in onCreate; start(), the pause button and onFinish queue text on it
     * only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;

    /**
     * Day number as text, shown on the screen and in DialogInfo; onCreate sets it to "17".
     */
    public static String nDia;
    /**
     * Exercise and rest lengths in seconds, kept as text because they only go into TextViews; the
     * countdown in start() does not read them.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Exercise titles 01 to 15 in list order, read from string resources in onCreate; slots 10 to
     * 15 repeat the exercises of slots 01 to 06. Being static, they keep the values of the most
     * recent onCreate and can be read from any class.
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
     * Resource ids, not text: string ids for the labels and a drawable id for the header image,
     * passed straight to setText and setImageResource.
     */
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;

    /**
     * Descriptions matching ejercicio01 to ejercicio15 by number; each is sent as the "desc" extra
     * when its row is tapped.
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
     * Asset file names of the animated GIFs, opened through getAssets() in onCreate and also sent
     * as the "gif" extra.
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
     * Values from the Videos class for each exercise, sent as the "video" extra to DetailActCls.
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
     * Views driven by the countdown: textView shows whole seconds left, and textView2 shows the
     * start prompt until the first live tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;

    /**
     * isPaused and isCanceled are checked inside onTick, so the countdown stops on the next
     * 100 ms tick, not at once. Both are cleared again only by start().
     */
    private boolean isPaused=false, isCanceled=false;
    /**
     * Milliseconds left in the lead-in countdown. Each live tick overwrites it, so a paused
     * countdown restarts from the last tick rather than from 10000. With the divide-by-100 in
     * onTick, 10000 ms puts the progress bar at 100.
     */
    private long timeRemaining=10000;
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a running countdown and the next onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Default preferences. The keys "voz" (speech) and "pito" (whistle) are read with a default of
     * true, so both are on until a value is stored.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The static content fields must be filled before any view or DialogInfo reads them, so
        // they are set first.
        nDia = "17";

        textDia = R.string.dia17;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;


        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Both lengths are labels only: timeSerie goes into every row and the info dialog, and
        // timePause goes only into the dialog.
        timeSerie = "20";
        timePause = "15";

        // Each exercise slot takes four values from the same exercise key: title and description
        // from resources, the GIF file name and the Videos constant. Changing an exercise means
        // changing all four lines of its slot together, or the row, its detail screen and its
        // animation will disagree.
        ejercicio01 = getResources().getString(R.string.est_27);
        desc01 = getResources().getString(R.string.Desc_est_27);
        gif01 = "est_27.gif";
        video01 = Videos.est_27;
        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = "est_26.gif";
        video02 = Videos.est_26;
        ejercicio03 = getResources().getString(R.string.est_20);
        desc03 = getResources().getString(R.string.Desc_est_20);
        gif03 = "est_20.gif";
        video03 = Videos.est_20;
        ejercicio04 = getResources().getString(R.string.est_19);
        desc04 = getResources().getString(R.string.Desc_est_19);
        gif04 = "est_19.gif";
        video04 = Videos.est_19;
        ejercicio05 = getResources().getString(R.string.est_11);
        desc05 = getResources().getString(R.string.Desc_est_11);
        gif05 = "est_11.gif";
        video05 = Videos.est_11;
        ejercicio06 = getResources().getString(R.string.est_10);
        desc06 = getResources().getString(R.string.Desc_est_10);
        gif06 = "est_10.gif";
        video06 = Videos.est_10;
        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = "est_46.gif";
        video07 = Videos.est_46;
        ejercicio08 = getResources().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 = "est_45.gif";
        video08 = Videos.est_45;
        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = "est_30.gif";
        video09 = Videos.est_30;
        // Slots 10 to 15 run the same six exercises as slots 01 to 06, in the same order, as a
        // second round.
        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;
        ejercicio11 = getResources().getString(R.string.est_26);
        desc11 = getResources().getString(R.string.Desc_est_26);
        gif11 = "est_26.gif";
        video11 = Videos.est_26;
        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = "est_20.gif";
        video12 = Videos.est_20;
        ejercicio13= getResources().getString(R.string.est_19);
        desc13 = getResources().getString(R.string.Desc_est_19);
        gif13 = "est_19.gif";
        video13 = Videos.est_19;
        ejercicio14 = getResources().getString(R.string.est_11);
        desc14 = getResources().getString(R.string.Desc_est_11);
        gif14 = "est_11.gif";
        video14 = Videos.est_11;
        ejercicio15 = getResources().getString(R.string.est_10);
        desc15 = getResources().getString(R.string.Desc_est_10);
        gif15 = "est_10.gif";
        video15 = Videos.est_10;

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

        // Each GIF is read fully into memory from the assets and handed to the view as bytes
        // before its animation starts. An IOException, such as a missing asset, is ignored, so
        // that row shows no animation and the remaining rows still load.
        GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            gifView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            gifView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            gifView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            gifView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            gifView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            gifView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            gifView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            gifView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            gifView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            gifView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            gifView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            gifView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            gifView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            gifView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifView15= findViewById(R.id.gif15);
        try {
            gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException ignored) {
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

        // Row containers for the fifteen exercises; each gets a click handler below that opens its
        // details.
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

        // Tapping a row sets both flags before opening DetailActCls, so the running countdown
        // cancels itself on its next tick. Because the flags are already set when onPause runs,
        // resumeCountdown stays false and the countdown does not restart on return. The user has
        // to press continuar, which resumes from timeRemaining. The extras "titulo", "desc", "gif"
        // and "video" carry the slot's four values.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same pattern for each remaining row; only the slot number of the four values changes, so
        // a new row must use the same number in all four extras.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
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
                isPaused =true;
                isCanceled=true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Rotating the bar by 180 degrees draws it flipped, so the filled part shrinks toward the
        // opposite end as the progress value falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The prompt stays until the first live tick of the countdown clears textView2.
        textView2.setText(R.string.start);

        // The manager is created and initialised before any button that calls initQueue on it can
        // be pressed.
        ttsManager = new TTSManager();
        ttsManager.init(Dia17.this);

        // Routes the close button through onBackPressed, so it also cancels the countdown and
        // returns to Plan5Est.
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Builds a DialogMenu for this activity; the object is not kept, and the countdown flags
        // are left untouched.
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia17.this);
            }
        });

        // Only isPaused is set here. That still stops the countdown on its next tick and keeps
        // onPause from scheduling an automatic restart.
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Fetched here, before any handler below can run, because the pause button and start()
        // read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Pausing first stops the countdown while the dialog is open. Dismissing the dialog does
        // not restart it, so continuar must be pressed.
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                new Dia17.DialogInfo(Dia17.this);
            }
        });

        // Starts the countdown, or resumes it from timeRemaining after any pause or cancel.
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        // Announces the pause when speech is on, then sets isPaused. The timer stops on its next
        // tick, and timeRemaining keeps the value of the last live tick.
        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused=true;
            }
        });

        // This class defines no onNewIntent of its own, so this passes the launching intent to the
        // inherited handler.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, replaces any earlier timer and starts a new one for timeRemaining ms with
     * a 100 ms tick, then speaks the start prompt. Cancelling the old timer first keeps two timers
     * from writing to the same views and to timeRemaining. A timer left running would see the
     * flags already cleared and carry on. Every call speaks the prompt, including the restart from
     * onResume.
     */
    private void start() {
        isPaused=false;
        isCanceled=false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Tick trace from 10000: at 9900 ms left the label shows 9 (integer division by 1000) and
        // the bar gets 99; at 950 ms the label shows 0 and the bar 9.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A set flag is only noticed here, so stopping happens on the next tick.
                // timeRemaining is not written on that tick, which leaves the last live value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished /1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished /100));
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Skips the whole hand-over if a flag was set after the last tick, so a paused or
                // cancelled countdown never opens ActivityFrags.
                if (isPaused || isCanceled) return;
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the title of slot 01, the first row in the list.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                // ActivityFrags is started without extras.
                Intent intent = new Intent(Dia17.this, ActivityFrags.class);
                startActivity(intent);

                //Para eliminar las transiciones entre activities
                Dia17.this.overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with the activities below it in the
                // task that share its affinity, so going back from ActivityFrags does not land on
                // this list.
                finishAffinity();

            }
        }.start();
        // The start prompt is queued right after the timer is started, on every call.
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Example: leaving the app with 6300 ms left sets isPaused; the next tick cancels the
        // timer and keeps timeRemaining at 6300, and onResume restarts from there. When the user
        // had already paused, a flag is set, so nothing is recorded and nothing restarts.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeCountdown is cleared before start(), so a later onResume without a new pause
        // cannot start another timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Does not call the superclass. It flags the countdown as cancelled, finishes this activity
     * and opens Plan5Est in its place, for both the system Back and the close button.
     */
    @Override
    public void onBackPressed() {
        isCanceled=true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * Inner class whose constructor builds and shows an untitled, full-width dialog anchored at
     * the bottom, filled from the static fields. It must only be created after onCreate has set
     * those fields; the caller keeps no reference.
     */
    public class DialogInfo {

        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so Back also closes the dialog, just as buttonOk does.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // setLayout, the animation style and setGravity are applied after setContentView,
            // making the dialog span the screen width at the bottom with the DialogAnimation
            // style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses; a countdown paused by buttonInfo stays stopped until continuar is
            // pressed.
            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }
}
