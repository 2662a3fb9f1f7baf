/*
 * Shows one fixed stretching routine of fifteen exercises and runs a short countdown before the
 * routine itself opens. onCreate fills public static fields with each exercise's name,
 * description, GIF asset name and video reference, copies them into the card's views, loads the
 * GIFs and wires every row and toolbar button. Tapping a row opens a detail screen with that
 * exercise's data, while the continue button calls start(), which builds a timer from
 * timeRemaining. The click handlers, the lifecycle callbacks and the timer all share the isPaused
 * and isCanceled flags; the timer checks them on every tick, so setting either flag stops it. When
 * the countdown ends with neither flag set, it plays the enabled cues, opens ActivityFrags and
 * finishes this activity together with those below it in the task.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08;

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
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Each instance keeps its own timer state, while the routine's content sits in static fields that
 * every onCreate overwrites with the same fixed values.
 */
public class WEnt08 extends AppCompatActivity {
    /**
     * Driven by the timer: each unpaused tick sets it to the remaining time in tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, truncated, so 7450 ms shows 7.
     */
    private TextView textView;
    /**
     * Holds the start prompt until the first unpaused tick sets it to empty text.
     */
    private TextView textView2;
    /**
     * Null until onCreate creates and initialises it. After that, start(), onFinish and the pause
     * button use it to queue spoken cues.
     */
    private TTSManager ttsManager = null;
    /**
     * Assigned in onCreate after the listeners are registered, which is safe because the listeners
     * only read it later, on a click or a timer callback.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and settings buttons, by row taps and by onPause. Only start() clears
     * it. The timer reads it on every tick and again in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by onBackPressed, and cleared only by start(). onPause treats it like
     * isPaused and does not arrange a resume when it is set.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still to count. It begins at 10000 and is overwritten on every unpaused tick,
     * so start() resumes from the last stored value instead of the full time.
     */
    private long timeRemaining = 10000; // 10 segundos
    /**
     * Null until the first start(). Every later start() cancels the previous timer before
     * replacing it, so an older timer is not left ticking the same views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remembers, from onPause to onResume, that a running countdown was stopped only because the
     * screen went away.
     */
    private boolean resumeCountdown = false;

    /**
     * These card resources and the routine data are static, so other classes can reach them as
     * WEnt08.imagenFondo and so on. They hold whatever the last onCreate stored.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * The work and rest times are kept as text because they go straight into TextViews: every
     * row's seconds view and the info sheet.
     */
    public static String timeSerie, timePause, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13,
            desc14, desc15;
    /**
     * Filled from the Videos class in onCreate and passed to the detail screen under the key
     * video.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12,
            video13, video14, video15;
    /**
     * Asset file names that onCreate opens through the AssetManager; the row handlers pass them on
     * under the key gif.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Configurar porttrait layout
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_clase);

        // DialogInfo reads these four resource ids again when the info button is pressed.
        imagenFondo = R.drawable.est_warm_08;
        textTitulo = R.string.est_warm_08;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        //Establecer inicialmente toda la info de la tarjeta
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView textViewTitle = findViewById(R.id.titulo);
        textViewTitle.setText(textTitulo);

        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        //Establecer tiempo de trabajo y descanso
        timeSerie = "30";
        timePause = "15";

        //Ejercicio 01
        ejercicio01 = getResources().getString(R.string.est_53);
        // Each exercise takes its name, description, GIF and video from the same exercise code, so
        // the detail screen shows matching content for a row.
        desc01 = getResources().getString(R.string.Desc_est_53);
        gif01 = "est_53.gif";
        video01 = Videos.est_53;

        //Ejercicio 02
        ejercicio02 = getResources().getString(R.string.est_54);
        desc02 = getResources().getString(R.string.Desc_est_54);
        gif02 = "est_54.gif";
        video02 = Videos.est_54;

        //Ejercicio 03
        ejercicio03 = getResources().getString(R.string.est_52);
        desc03 = getResources().getString(R.string.Desc_est_52);
        gif03 = "est_52.gif";
        video03 = Videos.est_52;

        //Ejercicio 04
        ejercicio04 = getResources().getString(R.string.est_22);
        desc04 = getResources().getString(R.string.Desc_est_22);
        gif04 = "est_22.gif";
        video04 = Videos.est_22;

        //Ejercicio 05
        ejercicio05 = getResources().getString(R.string.est_15);
        desc05 = getResources().getString(R.string.Desc_est_15);
        gif05 = "est_15.gif";
        video05 = Videos.est_15;

        //Ejercicio 06
        ejercicio06 = getResources().getString(R.string.est_16);
        desc06 = getResources().getString(R.string.Desc_est_16);
        gif06 = "est_16.gif";
        video06 = Videos.est_16;

        //Ejercicio 07
        ejercicio07 = getResources().getString(R.string.est_79);
        desc07 = getResources().getString(R.string.Desc_est_79);
        gif07 = "est_79.gif";
        video07 = Videos.est_79;

        //Ejercicio 08
        ejercicio08 = getResources().getString(R.string.est_53);
        // Exercises 8 to 14 repeat exercises 1 to 7 in the same order, so the routine runs that
        // block twice before exercise 15.
        desc08 = getResources().getString(R.string.Desc_est_53);
        gif08 = "est_53.gif";
        video08 = Videos.est_53;

        //Ejercicio 09
        ejercicio09 = getResources().getString(R.string.est_54);
        desc09 = getResources().getString(R.string.Desc_est_54);
        gif09 = "est_54.gif";
        video09 = Videos.est_54;

        //Ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = "est_52.gif";
        video10 = Videos.est_52;

                //Ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_22);
        desc11 = getResources().getString(R.string.Desc_est_22);
        gif11 = "est_22.gif";
        video11 = Videos.est_22;

            //Ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_15);
        desc12 = getResources().getString(R.string.Desc_est_15);
        gif12 = "est_15.gif";
        video12 = Videos.est_15;

            //Ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_16);
        desc13 = getResources().getString(R.string.Desc_est_16);
        gif13 = "est_16.gif";
        video13 = Videos.est_16;

        //Ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_79);
        desc14 = getResources().getString(R.string.Desc_est_79);
        gif14 = "est_79.gif";
        video14 = Videos.est_79;

        //Ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_69);
        // Only this last exercise has no earlier twin in the list.
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        //Inflar todo el contenido
        TextView textViewS01 = findViewById(R.id.text01);
        // Row titles match by number: the view with id text01 gets ejercicio01, and so on up to
        // text15 and ejercicio15.
        textViewS01.setText(ejercicio01);

        TextView textViewS02 = findViewById(R.id.text02);
        textViewS02.setText(ejercicio02);

        TextView textViewS03 = findViewById(R.id.text03);
        textViewS03.setText(ejercicio03);

        TextView textViewS04 = findViewById(R.id.text04);
        textViewS04.setText(ejercicio04);

        TextView textViewS05 = findViewById(R.id.text05);
        textViewS05.setText(ejercicio05);

        TextView textViewS06 = findViewById(R.id.text06);
        textViewS06.setText(ejercicio06);

        TextView textViewS07 = findViewById(R.id.text07);
        textViewS07.setText(ejercicio07);

        TextView textViewS08 = findViewById(R.id.text08);
        textViewS08.setText(ejercicio08);

        TextView textViewS09 = findViewById(R.id.text09);
        textViewS09.setText(ejercicio09);

        TextView textViewS10 = findViewById(R.id.text10);
        textViewS10.setText(ejercicio10);

        TextView textViewS11 = findViewById(R.id.text11);
        textViewS11.setText(ejercicio11);

        TextView textViewS12 = findViewById(R.id.text12);
        textViewS12.setText(ejercicio12);

        TextView textViewS13 = findViewById(R.id.text13);
        textViewS13.setText(ejercicio13);

        TextView textViewS14 = findViewById(R.id.text14);
        textViewS14.setText(ejercicio14);

        TextView textViewS15 = findViewById(R.id.text15);
        textViewS15.setText(ejercicio15);

        //Cargamos los gif
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        try {
            // The whole GIF is read into memory with IOUtils and handed to the view as bytes
            // before the animation starts. An IOException from open or from the read is caught
            // with nothing done, so this view gets no bytes, startAnimation is skipped and the
            // remaining rows still load.
            gifImageView01.setBytes(IOUtils.toByteArray(this.getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        try {
            gifImageView02.setBytes(IOUtils.toByteArray(this.getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        try {
            gifImageView03.setBytes(IOUtils.toByteArray(this.getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        try {
            gifImageView04.setBytes(IOUtils.toByteArray(this.getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        try {
            gifImageView05.setBytes(IOUtils.toByteArray(this.getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        try {
            gifImageView06.setBytes(IOUtils.toByteArray(this.getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        try {
            gifImageView07.setBytes(IOUtils.toByteArray(this.getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        try {
            gifImageView08.setBytes(IOUtils.toByteArray(this.getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException e) {
        }

        //Cargamos los gif
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        try {
            // Rows 9 to 15 follow the same read, set and start pattern as the rows above.
            gifImageView09.setBytes(IOUtils.toByteArray(this.getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(this.getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(this.getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(this.getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(this.getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException e) {
        }

        //Cargamos los gif
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(this.getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(this.getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException e) {
        }

        //Inflamos los segundos
        TextView textViewSecs01 = findViewById(R.id.secs01);
        // Every row shows the same work time, timeSerie, because this routine uses one duration
        // for all fifteen exercises.
        textViewSecs01.setText(timeSerie);

        TextView textViewSecs02 = findViewById(R.id.secs02);
        textViewSecs02.setText(timeSerie);

        TextView textViewSecs03 = findViewById(R.id.secs03);
        textViewSecs03.setText(timeSerie);

        TextView textViewSecs04 = findViewById(R.id.secs04);
        textViewSecs04.setText(timeSerie);

        TextView textViewSecs05 = findViewById(R.id.secs05);
        textViewSecs05.setText(timeSerie);

        TextView textViewSecs06 = findViewById(R.id.secs06);
        textViewSecs06.setText(timeSerie);

        TextView textViewSecs07 = findViewById(R.id.secs07);
        textViewSecs07.setText(timeSerie);

        TextView textViewSecs08 = findViewById(R.id.secs08);
        textViewSecs08.setText(timeSerie);

        TextView textViewSecs09 = findViewById(R.id.secs09);
        textViewSecs09.setText(timeSerie);

        TextView textViewSecs10 = findViewById(R.id.secs10);
        textViewSecs10.setText(timeSerie);

        TextView textViewSecs11 = findViewById(R.id.secs11);
        textViewSecs11.setText(timeSerie);

        TextView textViewSecs12 = findViewById(R.id.secs12);
        textViewSecs12.setText(timeSerie);

        TextView textViewSecs13 = findViewById(R.id.secs13);
        textViewSecs13.setText(timeSerie);

        TextView textViewSecs14 = findViewById(R.id.secs14);
        textViewSecs14.setText(timeSerie);

        TextView textViewSecs15 = findViewById(R.id.secs15);
        textViewSecs15.setText(timeSerie);

        // Obtenemos la referencia a los LinearLayout
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each whole row is the tap target, not just its title or GIF.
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

// Agregamos un listener para detectar cuando se presiona el layoutEjer01
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown at its next tick, and makes
                // onFinish return early, so the routine does not open over the detail screen.
                // Because isPaused is already true, onPause then arranges no resume, and the user
                // must press continue on return.
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio01);
                // The extras use the keys titulo, desc, gif and video, and the detail screen has
                // to read the same keys.
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

// Agregamos un listener para detectar cuando se presiona el layoutEjer02
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler matches the first row's apart from the 02 fields. Rows 3 to 15
                // repeat the same pattern with their own numbered fields.
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        // Agregamos un listener para detectar cuando se presiona el layoutEjer03
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });

        // Agregamos un listener para detectar cuando se presiona el layoutEjer04
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });

        // The timer sets the progress to the remaining time in tenths of a second, so a 10000 ms
        // count starts at 100 and falls toward 0.
        progressBar = findViewById(R.id.progressBar);

        //Rotar ProgressBar horizontal
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This start prompt stays until the first unpaused tick empties the view.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The manager is created and initialised here, before any handler or timer callback can
        // queue speech on it.
        ttsManager.init(this);

        //Configurar botón cerrar
        ImageView buttonDialogCerrar = findViewById(R.id.buttonClose);
        buttonDialogCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing through onBackPressed means closing also sets isCanceled and opens
                // MainActivity.
                onBackPressed();
            }
        });

        //Configurar botón menú
        ImageView buttonDialogMenu = findViewById(R.id.buttonMenu);
        buttonDialogMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the menu dialog with this activity as its context; no reference to it is
                // kept.
                new DialogMenu(WEnt08.this);
            }
        });

        ImageView buttonDialogPreferences = findViewById(R.id.buttonEditar);
        buttonDialogPreferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here. A running count stops on its next tick, and onPause
                // then finds it paused, so returning from settings does not resume it; the user
                // presses continue instead.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Obtener objeto SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Configurar botón info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here stops a running count while the info sheet is open. Dismissing the
                // sheet calls nothing that restarts it.
                isPaused = true;
                WEnt08 ent = WEnt08.this;
                new DialogInfo(ent);
            }
        });

        //Configurar botón continuar
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from the last stored timeRemaining, or from 10000 ms on the first press.
                // Pressing continue while a count is running restarts it from the current stored
                // value.
                start();
            }
        });

        //Configurar botón pausa
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is queued first and then the flag is set. No cancel() is
                    // called here, so the running timer stops itself on its next tick.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        //Procesar el intent de inicio
        onNewIntent(getIntent());
    }

    //Iniciar la cuenta atrás con el tiempo restante
    private void start(){
        // Both flags are cleared first so that the new timer's first tick is not treated as paused
        // and cancelled.
        isPaused = false;
        isCanceled = false;
        // Taking a local copy before the timer is built makes the count start from the stored
        // value, even though onTick keeps overwriting the field.
        long timeRemaining = this.timeRemaining;
        if (countDownTimer != null) {
            // Cancelling any earlier timer keeps two timers from writing the same views and field
            // at once.
            countDownTimer.cancel();
        }
        // The timer is built with the remaining time and a 100 ms tick. For example, with
        // timeRemaining at 6200 the new timer counts down from 6200 ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked here, so a pause or cancel takes effect on the next
                // tick, up to about 100 ms later. That tick stores nothing, so the saved time
                // stays at the value from the tick before.
                if (!isPaused && !isCanceled) {
                    WEnt08.this.timeRemaining = millisUntilFinished;
                    // Integer division truncates, so 7999 ms shows 7 and the final second shows 0.
                    textView.setText("" + millisUntilFinished / 1000); // actualizar la vista del contador con el tiempo restante en segundos

                    textView2.setText("");

                    // With 7450 ms left the progress is 74, and with 10000 ms it is 100.
                    int progress = (int) (millisUntilFinished / 100); // calcular el progreso en función del tiempo restante
                    progressBar.setProgress(progress); // actualizar la barra de progreso
                } else {
                    cancel(); // cancelar el temporizador si se ha pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel that no tick has picked up yet still blocks the hand-off to
                // the routine here.
                if (isPaused || isCanceled) return;
                //Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Both cues read their preference only when the count ends, so a change made
                    // in settings while paused takes effect. Each preference counts as on when it
                    // is absent.
                    SoundPool.playWhistle(getApplicationContext());
                }

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name, since the routine opens next.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0); // El contador ha finalizado
                Intent intent = new Intent(WEnt08.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations makes ActivityFrags replace this screen without
                // a transition.
                overridePendingTransition( 0, 0);
                // finishAffinity ends this activity together with those below it in the task that
                // share its affinity, so going back from the routine does not return here.
                WEnt08.this.finishAffinity();
            }
        }.start();

        //TTS al iniciar
        if (sharedPref.getBoolean("voz", true)) {
            // The start cue is queued right after the timer starts, on every start() call,
            // including the restart that onResume makes.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused lets the timer's own next tick cancel it, leaving timeRemaining at the
        // last stored value for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause stopped is restarted. One paused by the user or cancelled
        // stays stopped.
        if (resumeCountdown) {
            // The flag is cleared before start() so that a later onResume, with no new onPause in
            // between, does not restart the timer again.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed(){
        // isCanceled is set before finishing so that a running count stops and onFinish cannot
        // open the routine after the user has left.
        isCanceled = true;
        finish();
        // MainActivity is started explicitly, so leaving this way always lands there, whatever
        // launched this screen.
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Inner class whose constructor builds, fills and shows the bottom sheet in one go. It reads
     * the static card and time fields, so it shows whatever the last onCreate stored.
     */
    public class DialogInfo {
        DialogInfo(Context context){
            Dialog dialog = new Dialog(context);

            // Window features have to be requested before setContentView, so this call must stay
            // ahead of it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // With a transparent window background, only the layout's own drawing is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // The window spans the full width and is only as tall as its content. With the bottom
            // gravity set below, it appears as a sheet anchored to the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Mostrar información de la rutina en el botón información
            TextView textViewTitle = dialog.findViewById(R.id.textRutina);
            textViewTitle.setText(textTitulo);

            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);

            TextView textViewTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The times are shown as their raw strings, here 30 and 15, with no unit added in this
            // code.
            textViewTimeEx.setText(timeSerie );

            TextView textViewTimeRest = dialog.findViewById(R.id.textTimeRest);
            textViewTimeRest.setText(timePause);

            TextView textViewCoach = dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener can use the constructor's local dialog because that variable is
                    // effectively final.
                    dialog.dismiss();
                }
            });

            // show() comes last, so the sheet appears already filled and wired.
            dialog.show();
        }
    }
}
