/*
 * Shows one day's list of fifteen stretching exercises, with names, looping GIFs read from assets
 * and a fixed work time for each, and lets each row open DetailActCls for that exercise. A
 * ten-second countdown starts from the continue button and updates a text and a progress bar on
 * each tick. When it runs out, it plays a whistle and speaks the first exercise name according to
 * saved preferences, then opens ActivityFrags and closes this task's earlier screens. Handlers
 * never stop the timer directly: they set isPaused or isCanceled, and the next tick cancels it,
 * while start() clears both and builds a new timer from the remaining time. The day's data sits in
 * static fields that the click handlers and the nested info dialog read back.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia19 extends AppCompatActivity {

    // Contador ---------------------------------------------------------------------------------------
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate, then used to queue spoken prompts on start, pause and
     * finish when the voz preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences, read for the voz and pito flags. Both default to true, so speech
     * and whistle stay on until stored as false.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and settings buttons, by exercise-row clicks and by onPause, and
     * cleared only by start(). While it is true, the next tick cancels the timer and onFinish does
     * nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise-row clicks and by back. It has the same effect on the timer as isPaused and
     * is also cleared only by start().
     */
    private boolean isCanceled = false;
    /**
     * Each live tick overwrites this, so a new start() resumes from the last saved tick rather
     * than from ten seconds. For example, if the last live tick reported 6300 ms, the next start()
     * counts down from 6300.
     */
    private long timeRemaining = 10000; // 10 segundos
    /**
     * Kept so start() can cancel the old timer before making a new one, and so onPause can tell
     * whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Records that onPause stopped a live countdown, so onResume restarts only that case and not
     * one the user paused.
     */
    private boolean resumeCountdown = false;
    // ------------------------------------------------------------------------------------------------

    public static int imagenFondo, textPlanes, textRutina, textCoach, textDesc, textDia;
    /**
     * These static fields are rewritten each time onCreate runs. Slots 11 to 15 repeat the
     * resources of slots 01 to 05, and timeSerie and timePause hold seconds as display text.
     */
    public static String nDia, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15,
                        ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
                        desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, timeSerie, timePause;

    /**
     * Builds the whole screen in one pass: it fills the static day data, binds texts, GIFs and
     * work times to numbered view ids, wires the click handlers, then prepares the timer views,
     * speech and preferences. Nothing counts down here; the countdown begins only from the
     * continue button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // General ---------------------------------------------------------------------------------------------

        nDia = "19";
        textDia = R.string.dia19;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView texth = findViewById(R.id.titulo);
        texth.setText(textRutina);

        TextView text = findViewById(R.id.desc);
        text.setText(textDesc);

        TextView textd = findViewById(R.id.textDia);
        textd.setText(nDia);

        // -----------------------------------------------------------------------------------------------------

        timeSerie = "30";  // presentar en seg
        // timePause is shown only in the info dialog. Neither value drives the countdown, which
        // runs from timeRemaining.
        timePause = "15";  // presentar en seg

        // 01 ----------------------------------------------------------------------------------------------------

        ejercicio01 = getResources().getString(R.string.est_06);
        // Each exercise slot takes four parallel values: a localised name and description from
        // resources, an asset GIF file name, and a video from Videos. The same slot number is used
        // for the row text, the GIF view and the detail intent.
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = "est_06.gif";
        video01 = Videos.est_06;

        // 02 ----

        ejercicio02 = getResources().getString(R.string.est_26);
        desc02 = getResources().getString(R.string.Desc_est_26);
        gif02 = "est_26.gif";
        video02 = Videos.est_26;

        // 03 ----

        ejercicio03 = getResources().getString(R.string.est_27);
        desc03 = getResources().getString(R.string.Desc_est_27);
        gif03 = "est_27.gif";
        video03 = Videos.est_27;

        // 04

        ejercicio04 = getResources().getString(R.string.est_31);
        desc04 = getResources().getString(R.string.Desc_est_31);
        gif04 = "est_31.gif";
        video04 = Videos.est_31;

        // 05 ----

        ejercicio05 = getResources().getString(R.string.est_32);
        desc05 = getResources().getString(R.string.Desc_est_32);
        gif05 = "est_32.gif";
        video05 = Videos.est_32;

        // 06 ----

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = "est_39.gif";
        video06 = Videos.est_39;

        // 07 ----

        ejercicio07 = getResources().getString(R.string.est_45);
        desc07 = getResources().getString(R.string.Desc_est_45);
        gif07 = "est_45.gif";
        video07 = Videos.est_45;

        // 08 ----

        ejercicio08 = getResources().getString(R.string.est_46);
        desc08 = getResources().getString(R.string.Desc_est_46);
        gif08 = "est_46.gif";
        video08 = Videos.est_46;

        // 09

        ejercicio09 = getResources().getString(R.string.est_58);
        desc09 = getResources().getString(R.string.Desc_est_58);
        gif09 = "est_58.gif";
        video09 = Videos.est_58;

        // 10 ----

        ejercicio10 = getResources().getString(R.string.est_64);
        desc10 = getResources().getString(R.string.Desc_est_64);
        gif10 = "est_64.gif";
        video10 = Videos.est_64;

        // 11 ----

        ejercicio11 = getResources().getString(R.string.est_06);
        // Slots 11 to 15 reuse the resources of slots 1 to 5 in the same order, so the list runs
        // the first five exercises twice.
        desc11 = getResources().getString(R.string.Desc_est_06);
        gif11 = "est_06.gif";
        video11 = Videos.est_06;

        // 12 ----

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        // 13

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        // 14 ----

        ejercicio14 = getResources().getString(R.string.est_31);
        desc14 = getResources().getString(R.string.Desc_est_31);
        gif14 = "est_31.gif";
        video14 = Videos.est_31;

        // 15 ----

        ejercicio15 = getResources().getString(R.string.est_32);
        desc15 = getResources().getString(R.string.Desc_est_32);
        gif15 = "est_32.gif";
        video15 = Videos.est_32;

        // --------------------------------------------------------------------------------------------

        TextView nejer01 = findViewById(R.id.text01);
        // Row texts map by position: text01 to text15 receive ejercicio01 to ejercicio15.
        nejer01.setText(ejercicio01);

        TextView nejer02 = findViewById(R.id.text02);
        nejer02.setText(ejercicio02);

        TextView nejer03 = findViewById(R.id.text03);
        nejer03.setText(ejercicio03);

        TextView nejer04 = findViewById(R.id.text04);
        nejer04.setText(ejercicio04);

        TextView nejer05 = findViewById(R.id.text05);
        nejer05.setText(ejercicio05);

        TextView nejer06 = findViewById(R.id.text06);
        nejer06.setText(ejercicio06);

        TextView nejer07 = findViewById(R.id.text07);
        nejer07.setText(ejercicio07);

        TextView nejer08 = findViewById(R.id.text08);
        nejer08.setText(ejercicio08);

        TextView nejer09 = findViewById(R.id.text09);
        nejer09.setText(ejercicio09);

        TextView nejer10 = findViewById(R.id.text10);
        nejer10.setText(ejercicio10);

        TextView nejer11 = findViewById(R.id.text11);
        nejer11.setText(ejercicio11);

        TextView nejer12 = findViewById(R.id.text12);
        nejer12.setText(ejercicio12);

        TextView nejer13 = findViewById(R.id.text13);
        nejer13.setText(ejercicio13);

        TextView nejer14 = findViewById(R.id.text14);
        nejer14.setText(ejercicio14);

        TextView nejer15 = findViewById(R.id.text15);
        nejer15.setText(ejercicio15);

        // ----------------------------------------------------------------------------------------------------

        GifImageView gifView01 = findViewById(R.id.gif01);
        // The whole asset is read into memory and handed to the GIF view. If the file cannot be
        // opened or read, the exception is swallowed, that row starts no animation, and the
        // remaining rows still load.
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

        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            // The last GIF view uses the same asset file as the fifth row.
            gifView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifView15.startAnimation();
        } catch (IOException ignored) {
        }

        // ----------------------------------------------------------------------------------------------------

        TextView ntime01 = findViewById(R.id.secs01);
        // Every row shows the same work time, timeSerie ("30"), because this day uses one duration
        // for all fifteen exercises.
        ntime01.setText(timeSerie);

        TextView ntime02 = findViewById(R.id.secs02);
        ntime02.setText(timeSerie);

        TextView ntime03 = findViewById(R.id.secs03);
        ntime03.setText(timeSerie);

        TextView ntime04 = findViewById(R.id.secs04);
        ntime04.setText(timeSerie);

        TextView ntime05 = findViewById(R.id.secs05);
        ntime05.setText(timeSerie);

        TextView ntime06 = findViewById(R.id.secs06);
        ntime06.setText(timeSerie);

        TextView ntime07 = findViewById(R.id.secs07);
        ntime07.setText(timeSerie);

        TextView ntime08 = findViewById(R.id.secs08);
        ntime08.setText(timeSerie);

        TextView ntime09 = findViewById(R.id.secs09);
        ntime09.setText(timeSerie);

        TextView ntime10 = findViewById(R.id.secs10);
        ntime10.setText(timeSerie);

        TextView ntime11 = findViewById(R.id.secs11);
        ntime11.setText(timeSerie);

        TextView ntime12 = findViewById(R.id.secs12);
        ntime12.setText(timeSerie);

        TextView ntime13 = findViewById(R.id.secs13);
        ntime13.setText(timeSerie);

        TextView ntime14 = findViewById(R.id.secs14);
        ntime14.setText(timeSerie);

        TextView ntime15 = findViewById(R.id.secs15);
        ntime15.setText(timeSerie);

        // ----------------------------------------------------------------------------------------------------

        LinearLayout layout1 = findViewById(R.id.layoutEjer01);
        // Fifteen row containers, looked up with the same numbering as the texts and GIFs. Each
        // gets a handler below that opens its own slot's exercise.
        LinearLayout layout2 = findViewById(R.id.layoutEjer02);
        LinearLayout layout3 = findViewById(R.id.layoutEjer03);
        LinearLayout layout4 = findViewById(R.id.layoutEjer04);
        LinearLayout layout5 = findViewById(R.id.layoutEjer05);
        LinearLayout layout6 = findViewById(R.id.layoutEjer06);
        LinearLayout layout7 = findViewById(R.id.layoutEjer07);
        LinearLayout layout8 = findViewById(R.id.layoutEjer08);
        LinearLayout layout9 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Opening an exercise sets both flags, so a running countdown cancels itself on its next
        // tick and does not finish while DetailActCls is in front. Because isPaused is then true,
        // onPause does not mark the countdown for resuming, and the user must press continue again
        // after coming back.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // DetailActCls receives the slot's name, description, GIF file name and video
                // under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same behaviour as the first row, with the slot-02 values.
        layout2.setOnClickListener(new View.OnClickListener() {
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

        layout3.setOnClickListener(new View.OnClickListener() {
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

        layout4.setOnClickListener(new View.OnClickListener() {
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

        layout5.setOnClickListener(new View.OnClickListener() {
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

        layout6.setOnClickListener(new View.OnClickListener() {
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

        layout7.setOnClickListener(new View.OnClickListener() {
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

        layout8.setOnClickListener(new View.OnClickListener() {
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

        layout9.setOnClickListener(new View.OnClickListener() {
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

        layout10.setOnClickListener(new View.OnClickListener() {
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

        layout11.setOnClickListener(new View.OnClickListener() {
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

        layout12.setOnClickListener(new View.OnClickListener() {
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

        layout13.setOnClickListener(new View.OnClickListener() {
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

        layout14.setOnClickListener(new View.OnClickListener() {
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

        // The last row sends the slot-15 values, which are the same resources as slot 05.
        layout15.setOnClickListener(new View.OnClickListener() {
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

        // TEMPORIZADOR ----------------------------------------------------------------------------------------------------

        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so its filled part is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The second timer text shows the start prompt until the first live tick clears it.
        textView2.setText(R.string.start);

        // The speech manager must be initialised here, before any button handler or timer callback
        // queues text through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // ----------------------------------------------------------------------------------------------------

        ImageView buttonAtras = findViewById(R.id.buttonClose);
        buttonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed, so it also cancels the countdown and opens
                // Plan2Est rather than only finishing.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu is built with this activity as its context. Unlike the info and
                // settings buttons, it does not pause the countdown.
                new DialogMenu(Dia19.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing first means a running countdown cancels on its next tick and onPause
                // will not auto-resume it. It then waits for continue when the user returns from
                // UserSettingsActivity.
                isPaused = true;
                Intent settingsLauncher = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsLauncher);
            }
        });

        // Preferences are loaded after the handlers are attached. They are read only inside those
        // handlers and timer callbacks, which run after onCreate returns, so the field is set by
        // then.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // ----------------------------------------------------------------------------------------------------

        ImageView button = findViewById(R.id.buttonInfo);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is shown from its constructor, so creating the object is all that is
                // needed. The countdown is paused before it appears.
                isPaused = true;
                Dia19.DialogInfo cdd = new Dia19.DialogInfo(Dia19.this);
            }
        });

        // ----------------------------------------------------------------------------------------------------

        ImageView buttonCont = findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue always goes through start(), which counts down from the saved remaining
                // time whether the timer was paused, cancelled or never started.
                start();

            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spoken pause notice is queued before the flag is set. The timer then stops
                // on its next tick and keeps the last saved remaining time.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }
        });

        // ----------------------------------------------------------------------------------------------------

        onNewIntent(getIntent());
    }

    // ----------------------------------------------------------------------------------------------------------------------

    public class DialogInfo {

        /**
         * Builds and shows a bottom-anchored, full-width, title-less dialog with a transparent
         * window background. Its texts come from the static day fields, so it shows whatever the
         * last onCreate wrote.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDiaD = dialog.findViewById(R.id.textDia);
            textDiaD.setText(nDia);

            TextView textPlanesD = dialog.findViewById(R.id.textPlanes);
            textPlanesD.setText(textPlanes);

            TextView textRutinaD = dialog.findViewById(R.id.textRutina);
            textRutinaD.setText(textRutina);

            TextView textDescD = dialog.findViewById(R.id.textDesc);
            textDescD.setText(textDesc);

            TextView textTimeD = dialog.findViewById(R.id.textTimeEx);
            // Work and rest times appear as the raw seconds strings "30" and "15", with no unit
            // added here.
            textTimeD.setText(timeSerie);

            TextView textTimeRD = dialog.findViewById(R.id.textTimeRest);
            textTimeRD.setText(timePause);

            TextView textCoachD = dialog.findViewById(R.id.textCoach);
            textCoachD.setText(textCoach);

            Button btnOK = dialog.findViewById(R.id.buttonOk);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog. The countdown paused by the info button is not
                    // resumed, so the user must press continue.
                    dialog.dismiss();
                }
            });

            // The dialog is shown last, after every text and listener is in place.
            dialog.show();
        }
    }
    // ---------------------------------------------------------------------------------------------------------

    private void start() {
        isPaused = false;  // Asegurarse de que el temporizador se reanude
        isCanceled = false;

        // Usar el tiempo restante para reanudar el temporizador
        if (countDownTimer != null) {
            // Cancelling the old timer first means this method never leaves two timers running, so
            // no two ticks update timeRemaining at once.
            countDownTimer.cancel();
        }
        // The 100 ms interval matches the progress scale: each tick sets progress to the remaining
        // time in tenths of a second.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on each tick rather than at the click, so stopping takes
                // effect at the next tick. That tick does not save its time.
                if (!isPaused && !isCanceled) {
                    // Actualizar UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clearing the second text on each tick removes the start prompt once counting
                    // begins.
                    textView2.setText("");
                    // Example: with 7350 ms left, integer division shows 7 in the seconds text and
                    // sets progress to 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // This cancels only this timer instance; a later start() builds a fresh one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends after a pause or cancel does nothing, so ActivityFrags never
                // opens from a stopped countdown.
                if (isPaused || isCanceled) return;
                // Whistle and speech each follow their own preference, and both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Always announces ejercicio01, whichever row the user viewed last.
                    ttsManager.initQueue(ejercicio01);
                }

                // Progress is reset to 0 before leaving, because the last tick may have left a
                // small nonzero value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia19.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);  // Desactivar animación
                // Besides this screen, finishAffinity also closes the activities beneath it in the
                // task that share its affinity, so back from ActivityFrags cannot return here.
                finishAffinity();  // Cerrar activity actual
            }
        }.start();

        // The start prompt is queued after the timer is started, so speech and counting begin
        // together. It is spoken on every start, including resumes.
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
        // Setting isPaused makes the running timer cancel at its next tick. If the user had
        // already paused or opened another screen, resumeCountdown stays false and nothing
        // restarts later.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown stopped by onPause is restarted, from the saved remaining time. The
        // flag is cleared first so a later resume cannot restart it a second time.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first stops any running countdown at its next tick and makes a late onFinish
        // return early, so ActivityFrags is not opened after leaving.
        isCanceled = true;
        finish();
        // Back always leads to Plan2Est, started after this activity is marked as finishing.
        startActivity(new Intent(this, Plan2Est.class));
    }

}
