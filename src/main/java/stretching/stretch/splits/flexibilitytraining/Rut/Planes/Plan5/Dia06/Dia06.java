/*
 * Shows day 6 of stretching plan 5: it fills static fields with the day's texts, timings and
 * fifteen exercises, lists the exercises with their animated gifs, and runs a ten-second countdown
 * before the routine opens. Tapping a row opens DetailActCls for that exercise, and the continue
 * button calls start(), which builds a CountDownTimer whose onFinish opens ActivityFrags. The
 * isPaused and isCanceled flags are shared by the click handlers, the timer callbacks and the
 * lifecycle methods: handlers set them, the next tick cancels the timer, and start() clears them.
 * onPause and onResume use resumeCountdown to stop a running countdown while the screen is hidden
 * and restart it from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.screens.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia06 extends AppCompatActivity {

    /**
     * Day-level values are static, so they stay set after this instance is gone and are
     * overwritten each time onCreate runs; DialogInfo reads them from there. timeSerie and
     * timePause hold seconds as text because they go straight into TextViews.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * These hold resource ids, not text; setText and setImageResource resolve them where they are
     * used.
     */
    public static int imagenFondo, textPlanes, textRutina, textDesc, textCoach, textDia;
    // Ejercicios
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, gif01, gif02, gif03, gif04, gif05, desc01, desc02, desc03, desc04, desc05, video01, video02, video03, video04, video05;
    /**
     * Each exercise number has four fields that belong together: display name, description, gif
     * asset file name and video value. A row's click handler sends the four fields with the same
     * number, so they must be kept aligned when an exercise is changed.
     */
    public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, gif06, gif07, gif08, gif09, gif10, desc06, desc07, desc08, desc09, desc10, video06, video07, video08, video09, video10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, gif11, gif12, gif13, gif14, gif15, desc11, desc12, desc13, desc14, desc15, video11, video12, video13, video14, video15;

    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first live
     * tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Created in onCreate and used for every spoken message on this screen.
     */
    private TTSManager ttsManager = null;


    /**
     * Set by every control that leaves or pauses the countdown and cleared only by start(). The
     * timer reads it on each tick, so setting it stops a running countdown within one 100 ms
     * interval.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by row taps, and alone by back; onFinish checks both flags, so a
     * timer that reaches zero after either was set opens nothing.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the pre-routine countdown, starting at 10 s. Each live tick stores the
     * remaining time here, so a later start() resumes from that point rather than from 10 s.
     * Example: paused with 6420 ms stored, the next start() builds a 6420 ms timer whose first
     * display is 6.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a running countdown and the following onResume,
     * which restarts it.
     */
    private boolean resumeCountdown = false;
    /**
     * Read when the user taps a control and inside the timer callbacks, both of which happen after
     * onCreate has assigned it.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so the screen is built in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number as text; it is shown in the header here and again in DialogInfo.
        nDia = "6";
        textDia = R.string.dia6;
        // textos introductorios dias
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        ImageView imageView_header = findViewById(R.id.image);
        imageView_header.setImageResource(imagenFondo);

        TextView textViewRut = findViewById(R.id.titulo);
        textViewRut.setText(textRutina);

        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        TextView textViewDia = findViewById(R.id.textDia);
        textViewDia.setText(nDia);

        // These are only displayed, on each row and in DialogInfo; the countdown runs on
        // timeRemaining and does not read them.
        timeSerie = "20"; // Tiempo de cada Ejercicio
        timePause = "15"; // Tiempo de cada descanso
        // Ejercicios, descripciones, gifs y videos
        ejercicio01 = getResources().getString(R.string.est_70);
        desc01 = getResources().getString(R.string.Desc_est_70);
        // The gif value is an asset file name opened through getAssets() below, not a resource id,
        // so it must match a file in the assets folder exactly.
        gif01 = "est_70.gif";
        // Passed unchanged to DetailActCls as the video extra when this row is tapped.
        video01 = Videos.est_70;

        ejercicio02 = getResources().getString(R.string.est_71);
        desc02 = getResources().getString(R.string.Desc_est_71);
        gif02 = "est_71.gif";
        video02 = Videos.est_71;

        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = "est_72.gif";
        video03 = Videos.est_72;

        ejercicio04 = getResources().getString(R.string.est_73);
        desc04 = getResources().getString(R.string.Desc_est_73);
        gif04 = "est_73.gif";
        video04 = Videos.est_73;

        ejercicio05 = getResources().getString(R.string.est_74);
        desc05 = getResources().getString(R.string.Desc_est_74);
        gif05 = "est_74.gif";
        video05 = Videos.est_74;

        // The order of these assignments sets the order of the rows; exercise 1 is also the name
        // spoken by onFinish.
        ejercicio06 = getResources().getString(R.string.est_45);
        desc06 = getResources().getString(R.string.Desc_est_45);
        gif06 = "est_45.gif";
        video06 = Videos.est_45;

        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = "est_46.gif";
        video07 = Videos.est_46;

        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = "est_40.gif";
        video08 = Videos.est_40;

        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = "est_32.gif";
        video09 = Videos.est_32;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = "est_30.gif";
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = "est_27.gif";
        video11 = Videos.est_27;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = "est_20.gif";
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 = "est_19.gif";
        video14 = Videos.est_19;

        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = "est_06.gif";
        video15 = Videos.est_06;

        // Row labels are matched by number: textNN shows ejercicioNN, so reordering the
        // assignments above reorders the list.
        TextView textViewEx1 = findViewById(R.id.text01);
        textViewEx1.setText(ejercicio01);

        TextView textViewEx2 = findViewById(R.id.text02);
        textViewEx2.setText(ejercicio02);

        TextView textViewEx3 = findViewById(R.id.text03);
        textViewEx3.setText(ejercicio03);

        TextView textViewEx4 = findViewById(R.id.text04);
        textViewEx4.setText(ejercicio04);

        TextView textViewEx5 = findViewById(R.id.text05);
        textViewEx5.setText(ejercicio05);

        TextView textViewEx6 = findViewById(R.id.text06);
        textViewEx6.setText(ejercicio06);

        TextView textViewEx7 = findViewById(R.id.text07);
        textViewEx7.setText(ejercicio07);

        TextView textViewEx8 = findViewById(R.id.text08);
        textViewEx8.setText(ejercicio08);

        TextView textViewEx9 = findViewById(R.id.text09);
        textViewEx9.setText(ejercicio09);

        TextView textViewEx10 = findViewById(R.id.text10);
        textViewEx10.setText(ejercicio10);

        TextView textViewEx11 = findViewById(R.id.text11);
        textViewEx11.setText(ejercicio11);

        TextView textViewEx12 = findViewById(R.id.text12);
        textViewEx12.setText(ejercicio12);

        TextView textViewEx13 = findViewById(R.id.text13);
        textViewEx13.setText(ejercicio13);

        TextView textViewEx14 = findViewById(R.id.text14);
        textViewEx14.setText(ejercicio14);

        TextView textViewEx15 = findViewById(R.id.text15);
        textViewEx15.setText(ejercicio15);

        // Each gif is read fully into memory and handed to GifImageView as bytes. If the asset is
        // missing or unreadable, the IOException is swallowed and that view stays without
        // animation, while the later rows still load.
        final GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif01));
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif02));
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif03));
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif04));
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif05));
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif06));
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif07));
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif08));
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif09));
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif10));
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif11));
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif12));
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif13));
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif14));
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        final GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(this.getAssets().open(gif15));
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        // Tiempos de los ejercicios
        TextView seconds01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, 20, since this day uses one duration for all
        // exercises.
        seconds01.setText(timeSerie);

        TextView seconds02 = findViewById(R.id.secs02);
        seconds02.setText(timeSerie);

        TextView seconds03 = findViewById(R.id.secs03);
        seconds03.setText(timeSerie);

        TextView seconds04 = findViewById(R.id.secs04);
        seconds04.setText(timeSerie);

        TextView seconds05 = findViewById(R.id.secs05);
        seconds05.setText(timeSerie);

        TextView seconds06 = findViewById(R.id.secs06);
        seconds06.setText(timeSerie);

        TextView seconds07 = findViewById(R.id.secs07);
        seconds07.setText(timeSerie);

        TextView seconds08 = findViewById(R.id.secs08);
        seconds08.setText(timeSerie);

        TextView seconds09 = findViewById(R.id.secs09);
        seconds09.setText(timeSerie);

        TextView seconds10 = findViewById(R.id.secs10);
        seconds10.setText(timeSerie);

        TextView seconds11 = findViewById(R.id.secs11);
        seconds11.setText(timeSerie);

        TextView seconds12 = findViewById(R.id.secs12);
        seconds12.setText(timeSerie);

        TextView seconds13 = findViewById(R.id.secs13);
        seconds13.setText(timeSerie);

        TextView seconds14 = findViewById(R.id.secs14);
        seconds14.setText(timeSerie);

        TextView seconds15 = findViewById(R.id.secs15);
        seconds15.setText(timeSerie);

        // Row containers; each gets its own listener below that sends only that row's four values.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes a running countdown cancel itself on the next tick.
                // Because isPaused is then true when onPause runs, onResume does not restart it,
                // and the user has to tap continue after returning.
                isPaused = true;
                isCanceled = true;
                // Extras are keyed titulo, desc, gif and video; DetailActCls has to read the same
                // keys.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same steps as the first row, with exercise 2's values; rows 3 to 15 repeat the pattern
        // with their own numbers.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        // Last row; like the others, it stops the countdown before leaving, so DetailActCls never
        // opens while the timer is still heading for onFinish.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn flipped. Each tick sets its progress to
        // remaining milliseconds divided by 100, so the full 10000 ms start gives 100.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Cleared on the first live tick; until then textView keeps whatever the layout gives it.
        textView2.setText(R.string.start);

        // Initialize text-to-speech
        ttsManager = new TTSManager();
        // Created once per activity instance; start(), onFinish and the pause button speak through
        // it only when the voz preference is true, which is also the default when it is unset.
        ttsManager.init(this);

        ImageView buttonBack = findViewById(R.id.buttonClose);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the close icon also cancels the
                // countdown and opens Plan5Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructed with this activity as context; unlike the other buttons it leaves
                // the countdown flags untouched.
                new DialogMenu(Dia06.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set: the countdown stops on its next tick, and because onPause
                // then sees isPaused, it is not restarted when the user returns.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners above are created; they read it only when clicked, which
        // happens after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not pause the activity, so this flag is what stops the countdown;
                // dismissing the dialog does not restart it.
                isPaused = true;
                new DialogInfo(Dia06.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts or resumes the countdown from timeRemaining; tapping again while it runs
                // replaces the timer rather than adding a second one.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is skipped when voz is false, but the flag is set either way. If no
                // countdown is running, the flag has no effect, because start() clears it before
                // building a timer.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        Intent intent = getIntent();
        // Hands the launch intent to onNewIntent; Dia06 does not override that method.
        onNewIntent(intent);
    }

    /**
     * Non-static inner class whose constructor builds and shows the day summary at once; callers
     * keep no reference to it.
     */
    public class DialogInfo {

        DialogInfo(Context mContext) {

            final Dialog dialog = new Dialog(mContext);

            // The no-title feature has to be requested before setContentView, since window
            // features cannot be changed once content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // The window background is made transparent, so only the layout's own drawing is
            // visible around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Size, animation and gravity are set after setContentView: the dialog spans the full
            // width, is as tall as its content, slides with DialogAnimation and sits at the
            // bottom.
            dialog.getWindow().setLayout(((WindowManager.LayoutParams.MATCH_PARENT)), ((WindowManager.LayoutParams.WRAP_CONTENT)));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textViewDia = dialog.findViewById(R.id.textDia);
            // All values shown here come from the static fields filled in onCreate, so the dialog
            // reflects this day's data.
            textViewDia.setText(nDia);

            TextView textViewPlanes = dialog.findViewById(R.id.textPlanes);
            textViewPlanes.setText(textPlanes);

            TextView textViewTitulo = dialog.findViewById(R.id.textRutina);
            textViewTitulo.setText(textRutina);

            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);

            TextView textViewTE = dialog.findViewById(R.id.textTimeEx);
            // Seconds shown as text: 20 for each exercise and 15 for each rest on this day.
            textViewTE.setText(timeSerie);

            TextView textViewTR = dialog.findViewById(R.id.textTimeRest);
            textViewTR.setText(timePause);

            TextView textViewCoach = dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(textCoach);

            Button btn = dialog.findViewById(R.id.buttonOk);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only closes the dialog; a countdown stopped by the info button stays
                    // paused until continue is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Clears both flags, replaces any earlier timer with a new one running from timeRemaining and
     * ticking every 100 ms, then announces the start. It is called by the continue button and by
     * onResume.
     */
    private void start() {
        // Clearing both flags first lets the new timer's ticks run; any pause left by a button or
        // by onPause is discarded here.
        isPaused = false;
        isCanceled = false;

        // The timer gets a snapshot of timeRemaining. Later ticks write to the field, not to the
        // duration this timer was built with.
        // A new timer is built on every call. Any earlier timer is cancelled first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A 100 ms interval gives ten ticks a second, which makes the progress bar move in steps
        // of one unit. Example: from 10000 ms, the first ticks report values just under 10000,
        // showing 9 and progress 99.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The flags are checked here. A pause or cancel takes effect on the next
                // tick, up to 100 ms later. That tick does not update timeRemaining, so the resume
                // point is the value saved on the tick before.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds rounded down: 9950 ms shows 9, and the
                    // last second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is tenths of a second left, for example 7350 ms gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that reaches zero after the user paused or left does nothing, so it
                // cannot open the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle plays when pito is true, which is also the default when the
                    // preference is unset.
                    SoundPool.playWhistle(getApplicationContext()); // start to play whistle
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio01 by name as the countdown ends.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opened with no transition animation. finishAffinity then finishes this activity
                // and those directly below it in the task with the same affinity, so back from the
                // routine does not return here.
                Intent intent = new Intent(Dia06.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Spoken after the timer is started and on every call, so a resume after onPause also
        // announces the start.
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
        // Example: hidden with 4 s left, the flag stops the next tick, and onResume then builds a
        // new timer from the roughly 4000 ms saved in timeRemaining.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so that a later resume without a stopping pause does
        // not restart the timer again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so a running countdown cancels on its next tick and its onFinish
        // returns early; Plan5Est is then opened in place of this screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia06.this, Plan5Est.class));
    }
}
