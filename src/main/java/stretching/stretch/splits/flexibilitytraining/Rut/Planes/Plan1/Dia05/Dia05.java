/*
 * Shows the exercise list for one day of a stretching plan and runs a short countdown before the
 * routine starts. onCreate fills static fields with the day's texts, resource ids and fifteen
 * exercises, then writes them into the layout, loads each exercise GIF from assets and wires the
 * buttons. Tapping an exercise row opens DetailActCls, and the info button opens DialogInfo, which
 * reads the same static fields. The countdown runs through start(), shares isPaused, isCanceled
 * and timeRemaining with the buttons and lifecycle methods, and on finishing opens ActivityFrags
 * in place of every earlier screen. onPause and onResume stop the countdown and start it again, so
 * a hidden screen never advances to the routine.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for day 5; the day-specific data lives only in onCreate, and the rest of the class is
 * generic timer and dialog handling.
 */
public class Dia05 extends AppCompatActivity {

    /**
     * Countdown display; its progress is set to a tenth of the milliseconds left, so 10000 ms
     * gives 100.
     */
    private ProgressBar progressBar;
    /**
     * Whole seconds left, written on each tick.
     */
    private TextView textView;
    /**
     * Shows the start label until the first tick clears it.
     */
    private TextView textView2;

    /**
     * Created and initialised in onCreate before any button or timer callback can queue speech
     * through it.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, edit and exercise-row buttons and by onPause; start() clears it.
     * While true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise-row clicks and onBackPressed, and cleared by start(); it has the same effect
     * on the timer as isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Each tick overwrites this with the milliseconds left, and start() builds its timer from it.
     * Pausing and continuing therefore resumes where it stopped, and nothing in this class sets it
     * back to the full value.
     */
    private long timeRemaining = 10000; // 10 segundos
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was running and not already paused, then read and
     * cleared by onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Static so DialogInfo can read them and the values outlive this instance. Each numbered group
     * (name, description, GIF asset, video) describes one of fifteen exercises in row order.
     */
    public static String nDia, timeSerie, timePause, desc01, desc02, desc03,
            desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15, gif01, gif02, gif03, gif04,
            gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13,
            gif14, gif15, video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10, video11, video12,
            video13, video14, video15, ejercicio01, ejercicio02, ejercicio03,
            ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13,
            ejercicio14, ejercicio15;

    /**
     * Resource ids, not text; setText(int) resolves them when they are shown here and in
     * DialogInfo.
     */
    public static int textDia , textDesc, textRutina, textCoach, imagenFondo,
            textPlanes;
    /**
     * Default preferences. The keys "voz" and "pito" switch speech and the whistle and default to
     * true when absent.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is kept as a string because it goes straight into TextViews.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.musculo_2;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        // Local views below reuse the names of static fields; for example, the local TextView
        // textDia hides the int field of the same name for the rest of onCreate.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Shown as the exercise and rest seconds in the rows and in DialogInfo; the countdown
        // length comes from timeRemaining, not from these.
        timeSerie = "30";
        timePause = "15";

        // Each exercise takes its name and description from string resources, a GIF file name
        // under assets and a value from Videos; the four values of one number are passed together
        // when its row is tapped.
        ejercicio01 = getResources().getString(R.string.est_03);
        desc01 = getResources().getString(R.string.Desc_est_03);
        gif01 = "est_03.gif";
        video01 = Videos.est_03;

        ejercicio02 = getResources().getString(R.string.est_04);
        desc02 = getResources().getString(R.string.Desc_est_04);
        gif02 = "est_04.gif";
        video02 = Videos.est_04;

        ejercicio03 = getResources().getString(R.string.est_05);
        desc03 = getResources().getString(R.string.Desc_est_05);
        gif03 = "est_05.gif";
        video03 = Videos.est_05;

        ejercicio04 = getResources().getString(R.string.est_07);
        desc04 = getResources().getString(R.string.Desc_est_07);
        gif04 = "est_07.gif";
        video04 = Videos.est_07;

        // Slots need not use consecutive assets: slot 05 uses est_14, and slot 15 uses est_40.
        ejercicio05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gif05 = "est_14.gif";
        video05 = Videos.est_14;

        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = "est_28.gif";
        video06 = Videos.est_28;

        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = "est_29.gif";
        video07 = Videos.est_29;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = "est_30.gif";
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_33);
        desc09 = getResources().getString(R.string.Desc_est_33);
        gif09 = "est_33.gif";
        video09 = Videos.est_33;

        ejercicio10 = getResources().getString(R.string.est_34);
        desc10 = getResources().getString(R.string.Desc_est_34);
        gif10 = "est_34.gif";
        video10 = Videos.est_34;

        ejercicio11 = getResources().getString(R.string.est_35);
        desc11 = getResources().getString(R.string.Desc_est_35);
        gif11 = "est_35.gif";
        video11 = Videos.est_35;

        ejercicio12 = getResources().getString(R.string.est_36);
        desc12 = getResources().getString(R.string.Desc_est_36);
        gif12 = "est_36.gif";
        video12 = Videos.est_36;

        ejercicio13 = getResources().getString(R.string.est_37);
        desc13 = getResources().getString(R.string.Desc_est_37);
        gif13 = "est_37.gif";
        video13 = Videos.est_37;

        ejercicio14 = getResources().getString(R.string.est_38);
        desc14 = getResources().getString(R.string.Desc_est_38);
        gif14 = "est_38.gif";
        video14 = Videos.est_38;

        ejercicio15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = "est_40.gif";
        video15 = Videos.est_40;

        //EJERCICIO ES NOMBRE
        TextView twEjer01 = findViewById(R.id.text01);
        twEjer01.setText(ejercicio01);

        TextView twEjer02 = findViewById(R.id.text02);
        twEjer02.setText(ejercicio02);

        TextView twEjer03 = findViewById(R.id.text03);
        twEjer03.setText(ejercicio03);

        TextView twEjer04 = findViewById(R.id.text04);
        twEjer04.setText(ejercicio04);

        TextView twEjer05 = findViewById(R.id.text05);
        twEjer05.setText(ejercicio05);

        TextView twEjer06 = findViewById(R.id.text06);
        twEjer06.setText(ejercicio06);

        TextView twEjer07 = findViewById(R.id.text07);
        twEjer07.setText(ejercicio07);

        TextView twEjer08 = findViewById(R.id.text08);
        twEjer08.setText(ejercicio08);

        TextView twEjer09 = findViewById(R.id.text09);
        twEjer09.setText(ejercicio09);

        TextView twEjer10 = findViewById(R.id.text10);
        twEjer10.setText(ejercicio10);

        TextView twEjer11 = findViewById(R.id.text11);
        twEjer11.setText(ejercicio11);

        TextView twEjer12 = findViewById(R.id.text12);
        twEjer12.setText(ejercicio12);

        TextView twEjer13 = findViewById(R.id.text13);
        twEjer13.setText(ejercicio13);

        TextView twEjer14 = findViewById(R.id.text14);
        twEjer14.setText(ejercicio14);

        TextView twEjer15 = findViewById(R.id.text15);
        twEjer15.setText(ejercicio15);

        // EJERCICIO IMAGEN
        GifImageView imageView01 = findViewById(R.id.gif01);
        try {
            // Reads the whole asset into memory and starts the animation; if opening or reading
            // fails, the exception is swallowed and that row simply has no animation.
            imageView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            imageView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView02 = findViewById(R.id.gif02);
        try {
            imageView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            imageView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView03 = findViewById(R.id.gif03);
        try {
            imageView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            imageView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView04 = findViewById(R.id.gif04);
        try {
            imageView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            imageView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView05 = findViewById(R.id.gif05);
        try {
            imageView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            imageView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView06 = findViewById(R.id.gif06);
        try {
            imageView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            imageView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView07 = findViewById(R.id.gif07);
        try {
            imageView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            imageView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView08 = findViewById(R.id.gif08);
        try {
            imageView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            imageView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView09 = findViewById(R.id.gif09);
        try {
            imageView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            imageView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView10 = findViewById(R.id.gif10);
        try {
            imageView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            imageView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView11 = findViewById(R.id.gif11);
        try {
            imageView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            imageView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView12 = findViewById(R.id.gif12);
        try {
            imageView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            imageView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView13 = findViewById(R.id.gif13);
        try {
            imageView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            imageView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView14 = findViewById(R.id.gif14);
        try {
            imageView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            imageView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView imageView15 = findViewById(R.id.gif15);
        try {
            // Same pattern as the other fourteen GIFs; a missing asset here does not stop the
            // views set up after this block.
            imageView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            imageView15.startAnimation();
        } catch (IOException ignored) {
        }

        // EJERCICIO SEGUNDOS
        TextView secs0 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, so with "30" all fifteen rows read 30.
        secs0.setText(timeSerie);

        TextView secs01 = findViewById(R.id.secs02);
        secs01.setText(timeSerie);

        TextView secs02 = findViewById(R.id.secs03);
        secs02.setText(timeSerie);

        TextView secs03 = findViewById(R.id.secs04);
        secs03.setText(timeSerie);

        TextView secs04 = findViewById(R.id.secs05);
        secs04.setText(timeSerie);

        TextView secs05 = findViewById(R.id.secs06);
        secs05.setText(timeSerie);

        TextView secs06 = findViewById(R.id.secs07);
        secs06.setText(timeSerie);

        TextView secs07 = findViewById(R.id.secs08);
        secs07.setText(timeSerie);

        TextView secs08 = findViewById(R.id.secs09);
        secs08.setText(timeSerie);

        TextView secs09 = findViewById(R.id.secs10);
        secs09.setText(timeSerie);

        TextView secs10 = findViewById(R.id.secs11);
        secs10.setText(timeSerie);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // EJERCICIO LAYOUTS
        final LinearLayout lil01 = findViewById(R.id.layoutEjer01);
        final LinearLayout lil02 = findViewById(R.id.layoutEjer02);
        final LinearLayout lil03 = findViewById(R.id.layoutEjer03);
        final LinearLayout lil04 = findViewById(R.id.layoutEjer04);
        final LinearLayout lil05 = findViewById(R.id.layoutEjer05);
        final LinearLayout lil06 = findViewById(R.id.layoutEjer06);
        final LinearLayout lil07 = findViewById(R.id.layoutEjer07);
        final LinearLayout lil08 = findViewById(R.id.layoutEjer08);
        final LinearLayout lil09 = findViewById(R.id.layoutEjer09);
        final LinearLayout lil10 = findViewById(R.id.layoutEjer10);
        final LinearLayout lil11 = findViewById(R.id.layoutEjer11);
        final LinearLayout lil12 = findViewById(R.id.layoutEjer12);
        final LinearLayout lil13 = findViewById(R.id.layoutEjer13);
        final LinearLayout lil14 = findViewById(R.id.layoutEjer14);
        final LinearLayout lil15 = findViewById(R.id.layoutEjer15);

        // EJERCICIO CLICK
        lil01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the countdown before the detail screen opens; the countdown
                // stays stopped on return until continuar calls start() again.
                isPaused = true;
                isCanceled = true;

                // DetailActCls receives the extras "titulo", "desc", "gif" and "video"; a new row
                // must use the same keys to show correctly.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Rows 02 to 15 repeat row 01's handler with their own numbered fields.
        lil02.setOnClickListener(new View.OnClickListener() {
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

        lil03.setOnClickListener(new View.OnClickListener() {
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

        lil04.setOnClickListener(new View.OnClickListener() {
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

        lil05.setOnClickListener(new View.OnClickListener() {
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

        lil06.setOnClickListener(new View.OnClickListener() {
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

        lil07.setOnClickListener(new View.OnClickListener() {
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

        lil08.setOnClickListener(new View.OnClickListener() {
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

        lil09.setOnClickListener(new View.OnClickListener() {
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

        lil10.setOnClickListener(new View.OnClickListener() {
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

        lil11.setOnClickListener(new View.OnClickListener() {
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

        lil12.setOnClickListener(new View.OnClickListener() {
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

        lil13.setOnClickListener(new View.OnClickListener() {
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

        lil14.setOnClickListener(new View.OnClickListener() {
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

        // Last row; a sixteenth exercise would need its own fields, layout ids and a handler like
        // this one.
        lil15.setOnClickListener(new View.OnClickListener() {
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



        // Stored in fields because the timer callbacks in start() update these views.
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees puts the filled part on the opposite side, so the bar shrinks
        // from the other end as the count falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);
        // Initialised here in onCreate, before any click or timer callback can queue speech
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // CLIC EN LA X
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the X and the system back key
                // behave the same.
                onBackPressed();
            }
        });

        // BOTÓN MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves both countdown flags untouched, unlike the info and edit buttons, so a
                // running countdown keeps going behind the menu.
                new DialogMenu(Dia05.this);
            }
        });

        // EDITAR MENU
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set; the countdown stays stopped after returning from the
                // settings screen until continuar is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // CLIC EN PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps the countdown from finishing and leaving the screen while
                // the dialog is open.
                isPaused = true;
                new DialogInfo(Dia05.this);
            }
        });

        //CONTINUAR ENTRENAMIENTO

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown, or resumes it from timeRemaining if it was stopped
                // earlier.
                start();
            }
        });

        // PAUSA CRONOMETRO
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sharedPref is assigned later in onCreate, but clicks can only arrive after
                // onCreate returns, so it is set by then.
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer itself is not cancelled here; its next tick, within about 100 ms, sees
                // the flag and cancels itself.
                isPaused = true;
            }
        });

        // RECIBIENDO EL INTENT
        onNewIntent(getIntent());
    }

    //DIALOGO INFO
    public class DialogInfo{
        /**
         * Builds and shows the bottom-sheet info dialog at construction, so callers only need to
         * create it.
         */
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, height sized to its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the dialog to the bottom of the screen, with the slide style set just above.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //ID'S
            TextView textDia = dialog.findViewById(R.id.textDia);
            // The dialog's local TextViews share names with the static fields, so the fields are
            // reached through Dia05 in the lines below.
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // Qualified with Dia05 because the local TextView textPlanes hides the static int of
            // the same name; without the prefix the call would not compile.
            textPlanes.setText(Dia05.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia05.textRutina);
            TextView Desc = dialog.findViewById(R.id.textDesc);
            Desc.setText(Dia05.textDesc);
            TextView time01 = dialog.findViewById(R.id.textTimeEx);
            // These show the same strings as the rows, not the countdown length.
            time01.setText(timeSerie);
            TextView time02 = dialog.findViewById(R.id.textTimeRest);
            time02.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(Dia05.textCoach);
            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown stays paused until
                    // continuar is pressed.
                    dialog.dismiss();
                }
            });
            // Shown right after setup, so each button press creates and shows a new dialog.
            dialog.show();
        }
    }

    //CRONOMETRO
    private void start()
    {

        // Both flags are cleared before the timer is built, otherwise its first tick would see a
        // stale flag and cancel at once.
        isPaused = false;
        isCanceled = false;

        // Cancelling any earlier timer keeps two timers from ticking and both reaching onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from the saved timeRemaining with a tick every 100 ms; for example, after a
        // pause at 6420 ms, the new timer runs 6420 ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on each tick because pausing only sets them; the tick that
                // sees a flag cancels without saving its value.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows 9 and the last second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Tenths of a second: 7350 ms gives 73, and the bar starts at 100 for a full
                    // 10000 ms.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, cancela el hilo del cronómetro
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guard for a finish that arrives after a pause or cancel, so a stopped countdown
                // never opens the routine.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken name of the first exercise are both optional, each
                // switched by its own preference.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise as the routine opens.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // Starts ActivityFrags without animation, then finishAffinity removes this screen
                // and those below it with the same affinity, so back from the routine does not
                // land here.
                Intent intent = new Intent(Dia05.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0); // Sin transición
                finishAffinity(); // Cerrar todas las actividades anteriores
            }
        };
        countDownTimer.start();

        // Spoken after the timer starts, and again on each resume through onResume or continuar.
        if(sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused lets the timer's next tick cancel it, keeping the last timeRemaining
        // for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only if onPause stopped a running countdown; a countdown paused by the user
        // stays paused.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Pausa el cronómetro al iniciar la nueva actividad
        isCanceled = true;

        // Does not call super, so the default back handling is replaced: this screen closes and
        // Plan1Est opens instead. Setting isCanceled first keeps a running timer from finishing
        // into the routine.
        finish();
        startActivity(new Intent(Dia05.this, Plan1Est.class));
    }
}
