/*
 * Shows the pre-workout screen for day 20 of plan 5 and runs a short countdown that leads into the
 * routine. onCreate stores the day's texts and fifteen exercise entries (name, description, GIF
 * asset, video) in public static fields, fills the list rows from them, and wires each row to a
 * detail screen. The continue control calls start(), which builds a countdown from timeRemaining;
 * when it finishes it opens ActivityFrags and finishes this activity along with the activities
 * below it in the task. The flags isPaused and isCanceled are shared by the click listeners, the
 * lifecycle methods and the timer callbacks; setting either one stops the timer on its next tick,
 * and only start() clears them.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20;

import android.annotation.SuppressLint;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity that owns both the exercise data and the countdown; the static fields below hold their
 * values only after onCreate has run, because that is where they are written.
 */
public class Dia20 extends AppCompatActivity {

    /**
     * Read at each point of use instead of being cached, so a change to "voz" or "pito" made in
     * the settings screen takes effect at the next cue without recreating this activity.
     */
    private SharedPreferences sharedPref;

    /**
     * Asset file names, one per exercise; onCreate opens each one from the assets folder for its
     * row, and the row click passes the same name on as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Description texts resolved from string resources; in this activity they are only forwarded
     * as the "desc" extra to DetailActCls.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Exercise names shown in the list rows and sent as the "titulo" extra; ejercicio01 is also
     * the text spoken when the countdown ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Both are display strings for the rows and the info dialog; the countdown itself runs on
     * timeRemaining, not on these values.
     */
    public static String timeSerie, timePause;
    /**
     * Values copied from Videos for each exercise and forwarded as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Day label written into the header and into the info dialog.
     */
    public static String nDia;
    /**
     * Resource ids rather than texts; they are passed to setText(int), so each one must name a
     * string resource.
     */
    public static int textRutina, textCoach, textDesc, textPlanes;
    /**
     * imagenFondo is a drawable id for the header image, and textDia is a string resource id.
     */
    public static int textDia, imagenFondo;

    /**
     * Created once in onCreate and shared by the pause listener, start() and onFinish for every
     * spoken cue.
     */
    private TTSManager ttsManager = null;

    /**
     * Driven from onTick with one step per 100 ms of time remaining.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start label until the first tick
     * clears it.
     */
    private TextView textView, textView2;

    /**
     * Set by the pause, info and settings controls and by onPause; the running timer checks it on
     * each tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by the row clicks and by back; it has the same effect on the timer as isPaused, and
     * start() clears both.
     */
    private boolean isCanceled = false;

    /**
     * Countdown length in milliseconds, 10 s at first; each tick overwrites it with the time left,
     * so a later start() continues from where the countdown stopped instead of starting again at
     * 10 s.
     */
    private long timeRemaining = 10 * 1000;
    /**
     * The current timer; start() cancels it before replacing it, so only one timer object is ever
     * referenced here.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that interrupted a running countdown and the next onResume.
     */
    private boolean resumeCountdown = false;


    /**
     * Sets the static data first and the views second, because each row, GIF and listener reads
     * those statics.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day, header and background values are set before any view reads them.
        nDia = "20";
        textDia = R.string.dia20;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        // The header image comes from imagenFondo, which was assigned just above.
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        final TextView textoTitulo = findViewById(R.id.titulo);
        textoTitulo.setText(textRutina);
        final TextView textoDesc = findViewById(R.id.desc);
        textoDesc.setText(textDesc);

        final TextView textoDia = findViewById(R.id.textDia);
        textoDia.setText(nDia);

        // Shown next to every row as its duration and in the info dialog; none of the timing code
        // reads it.
        timeSerie = "20";
        timePause = "15";

        // Each block of four lines below sets one exercise: its localized name, description, GIF
        // file name and video value, numbered 01 to 15 in list order.
        ejercicio01 = getResources().getString(R.string.est_19);
        desc01 = getResources().getString(R.string.Desc_est_19);
        gif01 = "est_19.gif";
        video01 = Videos.est_19;

        ejercicio02 = getResources().getString(R.string.est_20);
        desc02 = getResources().getString(R.string.Desc_est_20);
        gif02 = "est_20.gif";
        video02 = Videos.est_20;

        ejercicio03 = getResources().getString(R.string.est_21);
        desc03 = getResources().getString(R.string.Desc_est_21);
        gif03 = "est_21.gif";
        video03 = Videos.est_21;

        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = "est_26.gif";
        video04 = Videos.est_26;

        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = "est_27.gif";
        video05 = Videos.est_27;

        ejercicio06 = getResources().getString(R.string.est_30);
        desc06 = getResources().getString(R.string.Desc_est_30);
        gif06 = "est_30.gif";
        video06 = Videos.est_30;

        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = "est_32.gif";
        video07 = Videos.est_32;

        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = "est_40.gif";
        video08 = Videos.est_40;

        ejercicio09 = getResources().getString(R.string.est_45);
        desc09 = getResources().getString(R.string.Desc_est_45);
        gif09 = "est_45.gif";
        video09 = Videos.est_45;

        ejercicio10 = getResources().getString(R.string.est_46);
        desc10 = getResources().getString(R.string.Desc_est_46);
        gif10 = "est_46.gif";
        video10 = Videos.est_46;

        ejercicio11 = getResources().getString(R.string.est_70);
        desc11 = getResources().getString(R.string.Desc_est_70);
        gif11 = "est_70.gif";
        video11 = Videos.est_70;

        ejercicio12 = getResources().getString(R.string.est_71);
        desc12 = getResources().getString(R.string.Desc_est_71);
        gif12 = "est_71.gif";
        video12 = Videos.est_71;

        ejercicio13 = getResources().getString(R.string.est_72);
        desc13 = getResources().getString(R.string.Desc_est_72);
        gif13 = "est_72.gif";
        video13 = Videos.est_72;

        ejercicio14 = getResources().getString(R.string.est_73);
        desc14 = getResources().getString(R.string.Desc_est_73);
        gif14 = "est_73.gif";
        video14 = Videos.est_73;

        ejercicio15 = getResources().getString(R.string.est_74);
        desc15 = getResources().getString(R.string.Desc_est_74);
        gif15 = "est_74.gif";
        video15 = Videos.est_74;

        // Rows are filled in the same order as the data blocks above, so textNN shows ejercicioNN.
        final TextView textoEjer01 = findViewById(R.id.text01);
        textoEjer01.setText(ejercicio01);
        final TextView textoEjer02 = findViewById(R.id.text02);
        textoEjer02.setText(ejercicio02);
        final TextView textoEjer03 = findViewById(R.id.text03);
        textoEjer03.setText(ejercicio03);
        final TextView textoEjer04 = findViewById(R.id.text04);
        textoEjer04.setText(ejercicio04);
        final TextView textoEjer05 = findViewById(R.id.text05);
        textoEjer05.setText(ejercicio05);
        final TextView textoEjer06 = findViewById(R.id.text06);
        textoEjer06.setText(ejercicio06);
        final TextView textoEjer07 = findViewById(R.id.text07);
        textoEjer07.setText(ejercicio07);
        final TextView textoEjer08 = findViewById(R.id.text08);
        textoEjer08.setText(ejercicio08);
        final TextView textoEjer09 = findViewById(R.id.text09);
        textoEjer09.setText(ejercicio09);
        final TextView textoEjer10 = findViewById(R.id.text10);
        textoEjer10.setText(ejercicio10);
        final TextView textoEjer11 = findViewById(R.id.text11);
        textoEjer11.setText(ejercicio11);
        final TextView textoEjer12 = findViewById(R.id.text12);
        textoEjer12.setText(ejercicio12);
        final TextView textoEjer13 = findViewById(R.id.text13);
        textoEjer13.setText(ejercicio13);
        final TextView textoEjer14 = findViewById(R.id.text14);
        textoEjer14.setText(ejercicio14);
        final TextView textoEjer15 = findViewById(R.id.text15);
        textoEjer15.setText(ejercicio15);

        // The GIF is opened from assets, read fully into a byte array, handed to the view and
        // started. Each GIF has its own try block, so a missing asset leaves only that view empty
        // and the remaining ones still load.
        final GifImageView gifView01 = findViewById(R.id.gif01);
        try {
            final InputStream inputStream = this.getAssets().open(gif01);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView01.setBytes(bytes);
            gifView01.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            final InputStream inputStream = this.getAssets().open(gif02);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView02.setBytes(bytes);
            gifView02.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            final InputStream inputStream = this.getAssets().open(gif03);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView03.setBytes(bytes);
            gifView03.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            final InputStream inputStream = this.getAssets().open(gif04);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView04.setBytes(bytes);
            gifView04.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            final InputStream inputStream = this.getAssets().open(gif05);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView05.setBytes(bytes);
            gifView05.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            final InputStream inputStream = this.getAssets().open(gif06);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView06.setBytes(bytes);
            gifView06.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            final InputStream inputStream = this.getAssets().open(gif07);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView07.setBytes(bytes);
            gifView07.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            final InputStream inputStream = this.getAssets().open(gif08);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView08.setBytes(bytes);
            gifView08.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            final InputStream inputStream = this.getAssets().open(gif09);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView09.setBytes(bytes);
            gifView09.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            final InputStream inputStream = this.getAssets().open(gif10);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView10.setBytes(bytes);
            gifView10.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            final InputStream inputStream = this.getAssets().open(gif11);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView11.setBytes(bytes);
            gifView11.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            final InputStream inputStream = this.getAssets().open(gif12);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView12.setBytes(bytes);
            gifView12.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            final InputStream inputStream = this.getAssets().open(gif13);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView13.setBytes(bytes);
            gifView13.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            final InputStream inputStream = this.getAssets().open(gif14);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView14.setBytes(bytes);
            gifView14.startAnimation();
        } catch (IOException ex) {
        }

        final GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            final InputStream inputStream = this.getAssets().open(gif15);
            final byte[] bytes = IOUtils.toByteArray(inputStream);
            gifView15.setBytes(bytes);
            gifView15.startAnimation();
        } catch (IOException ex) {
        }

        // All fifteen rows show the same timeSerie text.
        final TextView textoTime01 = findViewById(R.id.secs01);
        textoTime01.setText(timeSerie);
        final TextView textoTime02 = findViewById(R.id.secs02);
        textoTime02.setText(timeSerie);
        final TextView textoTime03 = findViewById(R.id.secs03);
        textoTime03.setText(timeSerie);
        final TextView textoTime04 = findViewById(R.id.secs04);
        textoTime04.setText(timeSerie);
        final TextView textoTime05 = findViewById(R.id.secs05);
        textoTime05.setText(timeSerie);
        final TextView textoTime06 = findViewById(R.id.secs06);
        textoTime06.setText(timeSerie);
        final TextView textoTime07 = findViewById(R.id.secs07);
        textoTime07.setText(timeSerie);
        final TextView textoTime08 = findViewById(R.id.secs08);
        textoTime08.setText(timeSerie);
        final TextView textoTime09 = findViewById(R.id.secs09);
        textoTime09.setText(timeSerie);
        final TextView textoTime10 = findViewById(R.id.secs10);
        textoTime10.setText(timeSerie);
        final TextView textoTime11 = findViewById(R.id.secs11);
        textoTime11.setText(timeSerie);
        final TextView textoTime12 = findViewById(R.id.secs12);
        textoTime12.setText(timeSerie);
        final TextView textoTime13 = findViewById(R.id.secs13);
        textoTime13.setText(timeSerie);
        final TextView textoTime14 = findViewById(R.id.secs14);
        textoTime14.setText(timeSerie);
        final TextView textoTime15 = findViewById(R.id.secs15);
        textoTime15.setText(timeSerie);

        // Each row layout is the touch target for its exercise's detail screen.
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

        // A row tap sets both flags before leaving, so a running countdown cancels on its next
        // tick and onPause finds nothing to resume. After returning, the user has to tap continue
        // to start it again from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // The extras carry everything the detail screen gets about the exercise: name,
                // description, GIF asset name and video value. The other fourteen row listeners
                // below do the same with their own numbered fields.
                Intent intent01 = new Intent(getApplicationContext(), DetailActCls.class);
                intent01.putExtra("titulo", ejercicio01);
                intent01.putExtra("desc", desc01);
                intent01.putExtra("gif", gif01);
                intent01.putExtra("video", video01);
                startActivity(intent01);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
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

        // Rotating by 180 degrees makes the bar's fill run the other way on screen, and
        // setProgress in onTick shrinks it as time runs out.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Stays until the first tick replaces the number in textView and clears this text.
        textView2.setText(R.string.start);

        // initialize the tts manager
        ttsManager = new TTSManager();
        // Initialized here, before any listener that can speak is triggered.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // Routed through onBackPressed, so closing also cancels the countdown and opens
                // Plan5Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // Opening the menu does not set isPaused, so a running countdown keeps going while
                // it is shown.
                new DialogMenu(Dia20.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // Sets isPaused so the countdown stops before the settings screen covers this one;
                // because the flag is already set, onPause stores false in resumeCountdown, and
                // the user restarts with continue after coming back.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners above are created, but none of them reads it before a
        // click, and start() can only run after this line.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Pauses before the dialog opens; the dialog's OK button only dismisses it, so the
                // countdown stays stopped until continue is tapped.
                isPaused = true;
                new DialogInfo(Dia20.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Used both for the first start and for resuming after any pause, since start()
                // always continues from timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The spoken pause cue depends on the "voz" preference, which defaults to true
                // when it was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Does not cancel the timer directly; the next onTick sees the flag, calls
                // cancel(), and leaves timeRemaining at the last stored value.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }

    /**
     * Non-static inner class so it can read the activity's statics; creating an instance builds
     * the dialog and shows it at once, and the caller keeps no reference.
     */
    public class DialogInfo {
        DialogInfo(Context context){

            @SuppressLint("SetTextI18n") final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show at the dialog's edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // The layout, animation style and gravity are set on the window after setContentView,
            // making the dialog full width, as tall as its content, and anchored to the bottom.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView textView10 = dialog.findViewById(R.id.textDia);
            // Filled from the same statics as the main screen, so the dialog always matches the
            // day that onCreate set up.
            textView10.setText(nDia);
            final TextView textView101 = dialog.findViewById(R.id.textPlanes);
            textView101.setText(textPlanes);
            final TextView textView1 = dialog.findViewById(R.id.textRutina);
            textView1.setText(textRutina);
            final TextView textView2 = dialog.findViewById(R.id.textDesc);
            textView2.setText(textDesc);
            final TextView textViewTiempoEx = dialog.findViewById(R.id.textTimeEx);
            textViewTiempoEx.setText(timeSerie);
            final TextView textViewTiempoRest = dialog.findViewById(R.id.textTimeRest);
            textViewTiempoRest.setText(timePause);
            final TextView textCoachdialog = dialog.findViewById(R.id.textCoach);
            textCoachdialog.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Only dismisses the dialog; the countdown is not restarted here.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Starts or resumes the countdown. The flags are cleared first, then any old timer is
     * cancelled, then a new one is built from timeRemaining with 100 as the second argument.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // Needed because the flags were just cleared: an old timer still referenced here would
        // otherwise keep ticking alongside the new one, both would write timeRemaining, and both
        // could reach onFinish and open the routine twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is where a pause or cancel set elsewhere actually stops the timer; until
                // the next tick, the timer keeps running.
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    // Integer division drops the fraction, so 9500 ms shows "9" and the last 999
                    // ms show "0".
                    textView.setText("" + (millisUntilFinished / 1000));
                    textView2.setText("");

                    // One progress unit per 100 ms. For example, 7350 ms gives 73 and the starting
                    // 10000 ms gives 100; the bar's maximum is set in the layout.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the time left on every tick is what lets start() resume. A pause can
                    // lose at most the time between two ticks.
                    Dia20.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Guards against a flag set after the last tick, so a paused or cancelled
                // countdown never opens the routine.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken name use separate preferences, "pito" and "voz", and
                // both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise, because the routine screen opens next.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // The routine opens without a transition animation. finishAffinity then finishes
                // this activity and the ones below it in the task that share its affinity, so back
                // from the routine does not return here.
                Intent intent01 = new Intent(Dia20.this, ActivityFrags.class);
                startActivity(intent01);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Queued after the timer has started, so the spoken start cue does not delay the
        // countdown.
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
        // Marking the timer as paused makes it cancel itself on its next tick; onResume then
        // restarts it through start(), which continues from timeRemaining.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause interrupted restarts here; one the user paused stays
        // stopped.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled stops a running countdown before this screen closes, so onFinish
        // cannot open the routine after the user has left.
        isCanceled = true;
        finish();
        // Opens the plan's overview screen as this one finishes, instead of returning to whatever
        // activity was below.
        startActivity(new Intent(this, Plan5Est.class));
    }
}
