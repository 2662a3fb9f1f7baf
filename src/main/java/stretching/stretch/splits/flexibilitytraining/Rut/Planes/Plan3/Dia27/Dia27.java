/*
 * Builds one day's screen of a stretching plan and runs a short countdown that moves on to the
 * routine. onCreate writes the day's texts, resource ids, gif asset names and video ids into
 * public static fields, then copies them into the layout's fifteen exercise rows and animates each
 * row's gif from the app assets. Tapping a row stops the countdown and opens DetailActCls for that
 * exercise. The Continue and Pause buttons start and stop the countdown. The countdown state lives
 * in isPaused, isCanceled and timeRemaining, which start(), the click handlers and the lifecycle
 * callbacks share. When the countdown ends without being stopped, it launches ActivityFrags and
 * closes this task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

@SuppressWarnings("FieldCanBeLocal")
public class Dia27 extends AppCompatActivity {
    /**
     * Created and initialised in onCreate. Used by start() to announce the start and the first
     * exercise, and by the Pause button, when the "voz" preference allows speech.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left during the countdown; textView2 holds the start label until the
     * first tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Apart from start(), setting isPaused or isCanceled is the only way to stop the running timer,
     * and it stops itself on its next tick.
     */
    private boolean isPaused =false;
    /**
     * Set by the row taps and by the back button, and cleared only in start(). While it is set, a
     * running timer cancels itself on its next tick and onFinish returns without launching the
     * routine.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10000. Each tick overwrites it, so a
     * countdown that was paused and then restarted by start() continues from the last tick instead
     * of from 10000. Nothing here resets it to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Kept so that start() can cancel the previous timer before creating a new one, and so that
     * onPause can tell whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, and consumed once by onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Seconds shown as text for each exercise and for the rest period. The countdown in start()
     * does not read them; it runs from timeRemaining.
     */
    public static String timeSerie, timePause;
    /**
     * These hold resource ids rather than text, so the views and the info dialog resolve them with
     * setText or setImageResource.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;
    /**
     * For each numbered exercise, the name and description are resolved strings, the gif is an
     * asset file name opened with getAssets(), and the video value comes from Videos. Because the
     * fields are static, every onCreate overwrites them, and they keep their values after this
     * activity is finished.
     */
    public static String nDia, ejercicio01, desc01, gif01, video01;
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
    /**
     * Default shared preferences. The "voz" key enables speech and the "pito" key enables the
     * whistle, and both default to true when absent.
     */
    private SharedPreferences sharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity in the middle
        // of a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // The day number is kept as text, so it can go straight into the textDia view here and
        // into the info dialog.
        nDia = "27";
        textDia = R.string.dia27;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;
        ImageView imageButton = findViewById(R.id.image);
        imageButton.setImageResource(imagenFondo);
        TextView text =  findViewById(R.id.titulo);
        text.setText(textRutina);
        TextView text2 = findViewById(R.id.desc);
        text2.setText(textDesc);
        TextView textR =  findViewById(R.id.textDia);
        textR.setText(nDia);
        // The values are strings because they are only ever placed into TextViews, never used in
        // arithmetic.
        timeSerie = "30";
        timePause = "15";
        // Each exercise gets four values in the same order: name, description, gif file and video.
        // The row tap handlers pass all four to DetailActCls.
        ejercicio01 = getResources().getString(R.string.est_19);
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
        // Exercises 13 to 15 reuse the same resources as exercises 10 to 12, so those rows show
        // identical content.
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
        // One variable is reused to fill the fifteen title views, which relies on the ids text01
        // to text15 existing in activity_clase_est_planes.
        TextView titulo_1 =  findViewById(R.id.text01);
        titulo_1.setText(ejercicio01);
        titulo_1 =  findViewById(R.id.text02);
        titulo_1.setText(ejercicio02);
        titulo_1 =  findViewById(R.id.text03);
        titulo_1.setText(ejercicio03);
        titulo_1 =  findViewById(R.id.text04);
        titulo_1.setText(ejercicio04);
        titulo_1 =  findViewById(R.id.text05);
        titulo_1.setText(ejercicio05);
        titulo_1 =  findViewById(R.id.text06);
        titulo_1.setText(ejercicio06);
        titulo_1 =  findViewById(R.id.text07);
        titulo_1.setText(ejercicio07);
        titulo_1 =  findViewById(R.id.text08);
        titulo_1.setText(ejercicio08);
        titulo_1 =  findViewById(R.id.text09);
        titulo_1.setText(ejercicio09);
        titulo_1 =  findViewById(R.id.text10);
        titulo_1.setText(ejercicio10);
        titulo_1 =  findViewById(R.id.text11);
        titulo_1.setText(ejercicio11);
        titulo_1 =  findViewById(R.id.text12);
        titulo_1.setText(ejercicio12);
        titulo_1 =  findViewById(R.id.text13);
        titulo_1.setText(ejercicio13);
        titulo_1 =  findViewById(R.id.text14);
        titulo_1.setText(ejercicio14);
        titulo_1 =  findViewById(R.id.text15);
        titulo_1.setText(ejercicio15);
        // Gif
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Reads the whole gif asset into a byte array before handing it to the view. If the asset
        // cannot be opened, the IOException is swallowed, and that row keeps an empty image with
        // no animation while the rest of the screen still loads.
        try {
            gifImageView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            gifImageView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            gifImageView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            gifImageView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            gifImageView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            gifImageView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            gifImageView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            gifImageView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            gifImageView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }
        // Series
        TextView textRutina2 = findViewById(R.id.secs01);
        // Every row shows the same duration, taken from timeSerie.
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs02);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs03);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs04);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs05);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs06);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs07);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs08);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs09);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs10);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs11);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs12);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs13);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs14);
        textRutina2.setText(timeSerie);
        textRutina2 =  findViewById(R.id.secs15);
        textRutina2.setText(timeSerie);
        // BOTON
        LinearLayout ejerLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);
        // Each of the fifteen row handlers follows the same pattern. It sets both stop flags, so
        // any running timer cancels itself on its next tick. It then sends that row's four values
        // to DetailActCls under the keys "titulo", "desc", "gif" and "video". When the user comes
        // back, onPause has already seen isPaused set, so onResume does not restart anything and
        // the countdown waits for Continue, resuming from timeRemaining.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        ejerLayout02.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout03.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout04.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout05.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout06.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout07.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout08.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout09.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout12.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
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
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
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
        // Rotating the bar by 180 degrees makes it drain from the opposite end as the progress
        // value falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);
        // The TTS engine is initialised here, before any button that speaks can be pressed.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden back handling, so Close also cancels the countdown
                // and returns to Plan3Est.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the menu dialog; it does not touch the countdown flags, so a running
                // countdown keeps going behind it.
                new DialogMenu(Dia27.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown without cancelling it before opening the settings screen.
                // Because isPaused is already set when onPause runs, the countdown does not
                // restart on return and Continue must be pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // COMPROBAR si estan permitidos nuestros sonidos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The info dialog covers the screen, so the countdown is paused first. A Dialog does not
        // pause the activity, so without this line the timer would keep running behind the dialog.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Dia27.this);
            }
        });
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new countdown, or resumes one from timeRemaining. Repeated presses
                // restart the timer without stacking, because start() cancels the previous one.
                start();
            }
        });
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken "pause" is queued before the flag is set; the timer itself stops at
                // its next tick.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }
    /**
     * Clears both stop flags, replaces any existing timer with a new one running from
     * timeRemaining, and queues the spoken start cue. The flags are cleared before the new timer
     * exists, so its first tick is not cancelled by a stale flag.
     */
    private void start() {
        this.isPaused = false;
        this.isCanceled = false;
        // Without this cancel, pressing Continue twice would leave two timers ticking, each
        // writing timeRemaining and both able to reach onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from timeRemaining milliseconds, with 100 passed as the tick interval. On
        // the first start that covers 10000 ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Stopping is cooperative: the flags are checked on each tick, and the timer
                // cancels itself there. A pause therefore takes effect at most one tick after the
                // flag is set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates the seconds shown. For example, 4567 ms left
                    // shows "4", and progress becomes 4567 / 100 = 45. At the full 10000 ms,
                    // progress is 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time on every tick is what allows a later start() to
                    // pick up near where this timer stopped.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Guards against a pause, a row tap or Back that happens after the last tick but
                // before the finish callback. Without it, the routine would open anyway.
                if (isPaused || isCanceled) return;
                // The whistle and the speech each respect their own preference, so either one can
                // be switched off independently.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    // Announces the first exercise, which is the one the routine opens with.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens the routine with transitions disabled, then finishAffinity closes this
                // activity and those below it in the same task that share its affinity. Pressing
                // Back from the routine therefore does not return here.
                Intent intent = new Intent(Dia27.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }
    /**
     * Stops a running countdown while the screen is hidden, and notes in resumeCountdown that
     * onResume should restart it. A countdown that the user had already paused or cancelled stays
     * stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Only isPaused is set, so start() in onResume can clear it again and the countdown
        // continues from timeRemaining.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * When the activity returns to the foreground, restarts the countdown that onPause stopped, if
     * any.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() is called, so only one restart happens per pause.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Replaces the default back behaviour. It cancels the countdown, closes this screen and opens
     * Plan3Est instead of returning to whatever lay beneath.
     */
    @Override
    public void onBackPressed() {
        // Setting isCanceled before finishing means a running timer stops on its next tick, and
        // its onFinish returns early instead of launching ActivityFrags from a closed screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }
    /**
     * Builds and shows the info dialog in its constructor, so creating an instance is all a caller
     * does. It is an inner class with access to Dia27's members, and it reads the static day
     * fields, which onCreate must have set.
     */
    public class DialogInfo {
        /**
         * The dialog is built from the given context. setCancelable(true) lets the back key
         * dismiss it as well as the OK button.
         */
        DialogInfo(final Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so only the layout's own drawing shows,
            // and the dialog is then stretched to full width.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the dialog to the bottom of the screen, where the DialogAnimation style set
            // above animates it.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView titulo = dialog.findViewById(R.id.textDia);
            // The int fields are resource ids that setText resolves to strings, while nDia,
            // timeSerie and timePause are placed as plain text.
            titulo.setText(nDia);
            titulo = dialog.findViewById(R.id.textPlanes);
            titulo.setText(textPlanes);
            titulo = dialog.findViewById(R.id.textRutina);
            titulo.setText(textRutina);
            titulo = dialog.findViewById(R.id.textDesc);
            titulo.setText(textDesc);
            titulo = dialog.findViewById(R.id.textTimeEx);
            titulo.setText(timeSerie);
            titulo = dialog.findViewById(R.id.textTimeRest);
            titulo.setText(timePause);
            titulo = dialog.findViewById(R.id.textCoach);
            titulo.setText(textCoach);
            Button buttonOK = dialog.findViewById(R.id.buttonOk);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The countdown was paused before this dialog was built, and dismissing it does not
            // resume the countdown; Continue must be pressed.
            dialog.show();
        }
    }
}
