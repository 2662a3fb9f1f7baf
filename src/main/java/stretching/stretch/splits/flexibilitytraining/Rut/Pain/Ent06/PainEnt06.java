/*
 * Shows a stretching routine screen with fifteen exercise rows and a countdown. When the countdown
 * runs out, it opens the exercise sequence screen and finishes this activity along with the ones
 * below it that share its affinity. onCreate fills public static fields with the routine's header,
 * timings and each slot's name, description, asset GIF and video, writes them into the rows, and
 * wires the row taps and toolbar buttons. The isPaused and isCanceled flags are shared by the
 * listeners, the lifecycle methods and the timer callbacks, and the timer checks them on every
 * tick to stop itself. timeRemaining carries the unfinished time so start() can resume, and
 * onPause and onResume restart a countdown that was running when the screen was hidden.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.PainAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class PainEnt06 extends AppCompatActivity {

    /**
     * Circular countdown indicator; each tick sets its progress to the remaining milliseconds
     * divided by the 100 ms tick interval.
     */
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first tick
     * blanks it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate; start(), the pause button and onFinish queue speech on
     * it, each only when the "voz" preference is true, which is the default when it was never
     * saved.
     */
    private TTSManager ttsManager = null;
    /**
     * Resource ids for the header image, title, description and coach text, set in onCreate and
     * read again by DialogInfo; being static, every instance of this screen writes the same shared
     * values.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * One name, description, GIF asset file name and video value per slot, 01 to 15, plus the set
     * and rest times as display strings. They are public static, so they outlive this instance and
     * other classes can read them; the most recent onCreate decides their contents.
     */
    public static String timeSerie, timePause, ejercicio01, desc01, gif01, video01, ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03, ejercicio04, desc04, gif04, video04, ejercicio05, desc05, gif05,
            video05, ejercicio06, desc06, gif06, video06, ejercicio07, desc07, gif07, video07, ejercicio08,
            desc08, gif08, video08, ejercicio09, desc09, gif09, video09, ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11, ejercicio12, desc12, gif12, video12, ejercicio13, desc13, gif13,
            video13, ejercicio14, desc14, gif14, video14, ejercicio15, desc15, gif15, video15;

    /**
     * Set by the pause, info, edit and row buttons and by onPause; while it is true the timer
     * cancels itself on its next tick. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back; the timer callbacks treat it exactly like isPaused, and only
     * start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds the next start() counts down from: 10000 at first, then the last value a tick
     * recorded, so a stopped countdown resumes where it stopped rather than from 10 seconds.
     */
    private long timeRemaining = 10000;
    /**
     * The current timer, or null before the first start(); start() cancels the previous one before
     * replacing it, and onPause checks it for null to know whether a countdown ever began.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a running countdown and the onResume that follows.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.est_pain_06;
        textTitulo = R.string.est_pain_06;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_reliefPain;

        // The header image, title and description come from the ids just stored, so changing those
        // ids changes both this header and the info dialog.
        final ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        final TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        final TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // Set and rest durations in seconds, kept as strings because they are only shown in text
        // views, in every row and in the info dialog; the countdown itself runs on timeRemaining
        // instead.
        timeSerie= "30";
        timePause= "15";
        // The fifteen slots cycle through seven exercises in the order 04, 40, 03, 14, 37, 38, 39,
        // repeat the same seven in slots 08 to 14, and slot 15 repeats 04. Each slot keeps its own
        // copy of name, description, GIF and video, so rows and their tap handlers stay
        // independent.
        ejercicio01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        // GIF values are file names inside the app's assets folder, opened later with
        // getAssets().open.
        gif01 = "est_04.gif";
        video01 = Videos.est_04;
        ejercicio02 = getResources().getString(R.string.est_40);
        desc02 = getResources().getString(R.string.Desc_est_40);
        gif02 = "est_40.gif";
        video02 = Videos.est_40;
        ejercicio03 = getResources().getString(R.string.est_03);
        desc03 = getResources().getString(R.string.Desc_est_03);
        gif03 = "est_03.gif";
        video03 = Videos.est_03;
        ejercicio04 = getResources().getString(R.string.est_14);
        desc04 = getResources().getString(R.string.Desc_est_14);
        gif04 = "est_14.gif";
        video04 = Videos.est_14;
        ejercicio05 = getResources().getString(R.string.est_37);
        desc05 = getResources().getString(R.string.Desc_est_37);
        gif05 = "est_37.gif";
        video05 = Videos.est_37;
        ejercicio06 = getResources().getString(R.string.est_38);
        desc06 = getResources().getString(R.string.Desc_est_38);
        gif06 = "est_38.gif";
        video06 = Videos.est_38;
        ejercicio07 = getResources().getString(R.string.est_39);
        desc07 = getResources().getString(R.string.Desc_est_39);
        gif07 = "est_39.gif";
        video07 = Videos.est_39;
        // Slot 08 starts the second pass through the same seven-exercise cycle.
        ejercicio08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = "est_04.gif";
        video08 = Videos.est_04;
        ejercicio09 = getResources().getString(R.string.est_40);
        desc09 = getResources().getString(R.string.Desc_est_40);
        gif09 = "est_40.gif";
        video09 = Videos.est_40;
        ejercicio10 = getResources().getString(R.string.est_03);
        desc10 = getResources().getString(R.string.Desc_est_03);
        gif10 = "est_03.gif";
        video10 = Videos.est_03;
        ejercicio11 = getResources().getString(R.string.est_14);
        desc11 = getResources().getString(R.string.Desc_est_14);
        gif11 = "est_14.gif";
        video11 = Videos.est_14;
        ejercicio12 = getResources().getString(R.string.est_37);
        desc12 = getResources().getString(R.string.Desc_est_37);
        gif12 = "est_37.gif";
        video12 = Videos.est_37;
        ejercicio13 = getResources().getString(R.string.est_38);
        desc13 = getResources().getString(R.string.Desc_est_38);
        gif13 = "est_38.gif";
        video13 = Videos.est_38;
        ejercicio14 = getResources().getString(R.string.est_39);
        desc14 = getResources().getString(R.string.Desc_est_39);
        gif14 = "est_39.gif";
        video14 = Videos.est_39;
        // Slot 15 closes the routine with the first exercise once more, so exercise 04 appears
        // three times in all, in slots 01, 08 and 15.
        ejercicio15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = "est_04.gif";
        video15 = Videos.est_04;

        // Each text view from text01 to text15 gets the name of the slot with the same number.
        final TextView nombreEjercicio01 = (TextView) findViewById(R.id.text01);
        nombreEjercicio01.setText(ejercicio01);

        final TextView nombreEjercicio02 = (TextView) findViewById(R.id.text02);
        nombreEjercicio02.setText(ejercicio02);

        final TextView nombreEjercicio03 = (TextView) findViewById(R.id.text03);
        nombreEjercicio03.setText(ejercicio03);

        final TextView nombreEjercicio04 = (TextView) findViewById(R.id.text04);
        nombreEjercicio04.setText(ejercicio04);

        final TextView nombreEjercicio05 = (TextView) findViewById(R.id.text05);
        nombreEjercicio05.setText(ejercicio05);

        final TextView nombreEjercicio06 = (TextView) findViewById(R.id.text06);
        nombreEjercicio06.setText(ejercicio06);

        final TextView nombreEjercicio07 = (TextView) findViewById(R.id.text07);
        nombreEjercicio07.setText(ejercicio07);

        final TextView nombreEjercicio08 = (TextView) findViewById(R.id.text08);
        nombreEjercicio08.setText(ejercicio08);

        final TextView nombreEjercicio09 = (TextView) findViewById(R.id.text09);
        nombreEjercicio09.setText(ejercicio09);

        final TextView nombreEjercicio10 = (TextView) findViewById(R.id.text10);
        nombreEjercicio10.setText(ejercicio10);

        final TextView nombreEjercicio11 = (TextView) findViewById(R.id.text11);
        nombreEjercicio11.setText(ejercicio11);

        final TextView nombreEjercicio12 = (TextView) findViewById(R.id.text12);
        nombreEjercicio12.setText(ejercicio12);

        final TextView nombreEjercicio13 = (TextView) findViewById(R.id.text13);
        nombreEjercicio13.setText(ejercicio13);

        final TextView nombreEjercicio14 = (TextView) findViewById(R.id.text14);
        nombreEjercicio14.setText(ejercicio14);

        final TextView nombreEjercicio15 = (TextView) findViewById(R.id.text15);
        nombreEjercicio15.setText(ejercicio15);

        // Every GIF view is filled the same way: the asset is read fully into memory with IOUtils,
        // handed to the view as bytes and animated at once.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // If the asset is missing or unreadable, the empty catch leaves this view without an
        // animation and onCreate continues with the next view.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ex) {
        }

        // Slot 15 reads est_04.gif again on its own, the same asset already loaded for slots 01
        // and 08.
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ex) {
        }

        // Every row shows the same set time, timeSerie, because this routine gives all fifteen
        // slots 30 seconds.
        final TextView time01 = (TextView) findViewById(R.id.secs01);
        time01.setText(timeSerie);

        final TextView time02 = (TextView) findViewById(R.id.secs02);
        time02.setText(timeSerie);

        final TextView time03 = (TextView) findViewById(R.id.secs03);
        time03.setText(timeSerie);

        final TextView time04 = (TextView) findViewById(R.id.secs04);
        time04.setText(timeSerie);

        final TextView time05 = (TextView) findViewById(R.id.secs05);
        time05.setText(timeSerie);

        final TextView time06 = (TextView) findViewById(R.id.secs06);
        time06.setText(timeSerie);

        final TextView time07 = (TextView) findViewById(R.id.secs07);
        time07.setText(timeSerie);

        final TextView time08 = (TextView) findViewById(R.id.secs08);
        time08.setText(timeSerie);

        final TextView time09 = (TextView) findViewById(R.id.secs09);
        time09.setText(timeSerie);

        final TextView time10 = (TextView) findViewById(R.id.secs10);
        time10.setText(timeSerie);

        final TextView time11 = (TextView) findViewById(R.id.secs11);
        time11.setText(timeSerie);

        final TextView time12 = (TextView) findViewById(R.id.secs12);
        time12.setText(timeSerie);

        final TextView time13 = (TextView) findViewById(R.id.secs13);
        time13.setText(timeSerie);

        final TextView time14 = (TextView) findViewById(R.id.secs14);
        time14.setText(timeSerie);

        final TextView time15 = (TextView) findViewById(R.id.secs15);
        time15.setText(timeSerie);


        // The whole row layout of each slot acts as its button.
        final LinearLayout button01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        final LinearLayout button02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        final LinearLayout button03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        final LinearLayout button04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        final LinearLayout button05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        final LinearLayout button06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        final LinearLayout button07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        final LinearLayout button08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        final LinearLayout button09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        final LinearLayout button10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        final LinearLayout button11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        final LinearLayout button12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        final LinearLayout button13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        final LinearLayout button14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        final LinearLayout button15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Each row opens the detail screen for its own slot. It first sets isPaused and isCanceled
        // so a running countdown stops on its next tick. Because isPaused is already true when
        // onPause runs, onResume does not restart the countdown, and the user resumes it with the
        // continue button after coming back.
        button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // The four extras go out under the plain string keys titulo, desc, gif and video,
                // so a key renamed here no longer reaches a reader that looks up the old name.
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio01);
                myIntent.putExtra("desc", desc01);
                myIntent.putExtra("gif", gif01);
                myIntent.putExtra("video", video01);
                startActivity(myIntent);
            }
        });

        // Rows 02 to 15 repeat row 01's handler, each with its own numbered fields, so a change to
        // one handler has to be copied to all fifteen.
        button02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio02);
                myIntent.putExtra("desc", desc02);
                myIntent.putExtra("gif", gif02);
                myIntent.putExtra("video", video02);
                startActivity(myIntent);
            }
        });

        button03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio03);
                myIntent.putExtra("desc", desc03);
                myIntent.putExtra("gif", gif03);
                myIntent.putExtra("video", video03);
                startActivity(myIntent);
            }
        });

        button04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio04);
                myIntent.putExtra("desc", desc04);
                myIntent.putExtra("gif", gif04);
                myIntent.putExtra("video", video04);
                startActivity(myIntent);
            }
        });

        button05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio05);
                myIntent.putExtra("desc", desc05);
                myIntent.putExtra("gif", gif05);
                myIntent.putExtra("video", video05);
                startActivity(myIntent);
            }
        });

        button06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio06);
                myIntent.putExtra("desc", desc06);
                myIntent.putExtra("gif", gif06);
                myIntent.putExtra("video", video06);
                startActivity(myIntent);
            }
        });

        button07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio07);
                myIntent.putExtra("desc", desc07);
                myIntent.putExtra("gif", gif07);
                myIntent.putExtra("video", video07);
                startActivity(myIntent);
            }
        });

        button08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio08);
                myIntent.putExtra("desc", desc08);
                myIntent.putExtra("gif", gif08);
                myIntent.putExtra("video", video08);
                startActivity(myIntent);
            }
        });

        button09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio09);
                myIntent.putExtra("desc", desc09);
                myIntent.putExtra("gif", gif09);
                myIntent.putExtra("video", video09);
                startActivity(myIntent);
            }
        });

        button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio10);
                myIntent.putExtra("desc", desc10);
                myIntent.putExtra("gif", gif10);
                myIntent.putExtra("video", video10);
                startActivity(myIntent);
            }
        });

        button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio11);
                myIntent.putExtra("desc", desc11);
                myIntent.putExtra("gif", gif11);
                myIntent.putExtra("video", video11);
                startActivity(myIntent);
            }
        });

        button12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio12);
                myIntent.putExtra("desc", desc12);
                myIntent.putExtra("gif", gif12);
                myIntent.putExtra("video", video12);
                startActivity(myIntent);
            }
        });

        button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio13);
                myIntent.putExtra("desc", desc13);
                myIntent.putExtra("gif", gif13);
                myIntent.putExtra("video", video13);
                startActivity(myIntent);
            }
        });

        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio14);
                myIntent.putExtra("desc", desc14);
                myIntent.putExtra("gif", gif14);
                myIntent.putExtra("video", video14);
                startActivity(myIntent);
            }
        });

        // Row 15 sends slot 15's own fields even though their values equal slot 01's.
        button15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio15);
                myIntent.putExtra("desc", desc15);
                myIntent.putExtra("gif", gif15);
                myIntent.putExtra("video", video15);
                startActivity(myIntent);
            }
        });


        //TIMER
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated half a turn, which moves the point where the drawn progress begins to the
        // opposite side of the circle.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first tick writes the seconds and blanks this view.
        textView2.setText(R.string.start);
        // The speech helper is initialised here once, before any button or timer callback can
        // queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        /*Button de regresar*/
        ImageView back = (ImageView) findViewById(R.id.buttonClose);
        // Routes the close icon through onBackPressed, so it cancels the countdown and opens
        // PainAct just like the system back key.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The menu dialog is built from its constructor; no flag is set here, so the
                // countdown keeps running behind it.
                new DialogMenu(PainEnt06.this);
            }
        });

        /* Button de editar datos usuario */
        ImageView buttonEdit = (ImageView) findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Pausing first means the countdown stops at the next tick and stays stopped after
                // returning from the settings screen, because onPause then finds isPaused already
                // true.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before any click or timer callback can run; start(), onFinish and the pause
        // button read the voice and whistle switches from it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A dialog does not take the activity out of the foreground, so the countdown is
                // stopped through the flag; closing the dialog does not restart it.
                isPaused = true;
                new DialogInfo(PainEnt06.this);
            }
        });

        ImageView buttonContinue = (ImageView) findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the countdown, or resumes it from timeRemaining after any pause or
                // cancel.
                start();
            }
        });



        // Pausing only raises the flag; the timer notices on its next tick, cancels itself and
        // leaves timeRemaining at the last recorded value.
        ImageView buttonPausa = (ImageView) findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The spoken notice depends on the "voz" preference, which counts as on when it
                // was never saved.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());

    }

    /* Progress-bar-cirular */
    private void start() {
        // Clears both flags, then counts down from timeRemaining with a tick every 100 ms. For
        // example, after a pause with 6300 ms left, the new timer counts 6300 ms, so the text runs
        // from 6 down and the progress from 63 down.
        isPaused = false;
        isCanceled = false;
        long millisInFuture = timeRemaining;
        long countDownInterval = 100;

        // Cancelling the earlier timer first keeps two timers from ticking at once when continue
        // is pressed twice or onResume restarts a countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Pause and cancel take effect here rather than where the flag is set, so the
                // timer can run up to one more interval before it stops. Skipping the update keeps
                // the last recorded timeRemaining for the next start().
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division: 4500 ms left shows 4, and 999 ms left
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is the number of 100 ms steps left: 10000 ms gives 100, and 4500 ms
                    // gives 45.
                    int progress  =(int) (millisUntilFinished / countDownInterval);
                    progressBar.setProgress(progress);
                    // Recording the remaining time on every tick is what lets start() resume from
                    // here instead of from 10 seconds.
                    timeRemaining = millisUntilFinished;
                }
            }
            /* Función que se ejecuta al acabar el progress circular */
            public void onFinish() {
                // A countdown that was paused or cancelled must not open the next screen, even if
                // the timer still reports its end.
                if (isPaused || isCanceled) return;
                // Whistle and voice each have their own preference, pito and voz, and both count
                // as on when never saved.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    // Announces the name of slot 01's exercise as the countdown ends.
                    ttsManager.initQueue(ejercicio01);
                }
                // Resetting the bar before leaving means the indicator shows an empty circle
                // rather than the last tick's value.
                progressBar.setProgress(0);
                // Opens the exercise sequence screen with no transition animation. finishAffinity
                // then finishes this activity and the ones below it in the task that share its
                // affinity, so back from the new screen does not return here.
                Intent intent1 = new Intent(PainEnt06.this, ActivityFrags.class);
                startActivity(intent1);
                overridePendingTransition(0,0);
                finishAffinity();

            }

        }.start();

        // The start announcement is queued after the timer begins, so it plays while the countdown
        // is already running.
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
        // Marking the countdown paused makes the timer cancel on its next tick and keeps
        // timeRemaining for the restart in onResume.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a countdown that onPause itself stopped, while one paused by the user or
        // cancelled stays stopped. Clearing the flag first keeps a later resume from restarting it
        // again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first stops a running timer at its next tick and makes onFinish return early,
        // so the routine screen cannot open after the user has left. PainAct is started explicitly
        // instead of relying on the back stack, and the inherited back handling is not called.
        isCanceled = true;
        finish();
        startActivity(new Intent(PainEnt06.this, PainAct.class));
    }

    /**
     * Bottom dialog describing the routine; constructing it shows it at once, and it reads the
     * static header ids and times that onCreate set.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog;
            dialog = new Dialog(context);
            // The title bar is removed and the window made transparent so only the dialog_info
            // layout's own background shows; the window spans the full width, sits at the bottom
            // and uses the DialogAnimation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            final TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            rutina.setText(textTitulo);

            final TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            final TextView timeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Set and rest times appear as the raw strings, 30 and 15, with no unit added here.
            timeEx.setText(timeSerie);

            final TextView timeRes = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeRes.setText(timePause);

            final TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            // OK only dismisses the dialog; it does not restart the countdown that the info button
            // paused, which the continue button resumes.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


}
