/*
 * Sets up the screen for day 8 of a stretching plan. It fills public static fields with the day's
 * labels and fifteen exercises (name, description, GIF asset, video), then shows the names,
 * animated GIFs and per-exercise seconds in fixed rows. Tapping a row stops any countdown and
 * opens a detail screen for that exercise. The continue button runs start(), a countdown that
 * resumes from the saved timeRemaining; pause, row taps, back and onPause stop it through the
 * shared isPaused and isCanceled flags, which every tick checks. When the countdown ends it
 * whistles and speaks according to the "pito" and "voz" preferences, then opens ActivityFrags and
 * finishes this activity and those below it with the same affinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08;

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
import android.view.View.OnClickListener;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * One activity per plan day; the fields below hold both the day's content and the state of the
 * start countdown that runs before the routine opens.
 */
public class Dia08 extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Public static so other code can read the current day's data without an instance; each
     * onCreate overwrites every one of them, so they reflect whichever day screen was created
     * last. The numbered suffix 01..15 ties a name, description, GIF file and video to the same
     * row. timeSerie and timePause are display strings, not numbers used by the timer.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15,ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15,nDia,gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15,video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15,timeSerie, timePause;

    /**
     * These hold Android resource ids, not text; they are passed to setText(int) and
     * setImageResource, which look up the actual string or drawable.
     */
    public static int imagenFondo, textDia, textPlanes, textRutina, textDesc, textCoach;

    /**
     * Default preferences, read for the "voz" (speech) and "pito" (whistle) switches; both default
     * to true when the key is missing.
     */
    private SharedPreferences sharedPref;

    /**
     * Created in onCreate and used for every spoken cue; it must exist before start() or the pause
     * button runs.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pause, row taps, the edit and info buttons and onPause; the next tick sees it and
     * cancels the timer while leaving timeRemaining at the last value, so start() can resume.
     */
    private boolean isPaused=false;
    /**
     * Set by row taps and back; like isPaused it makes the next tick cancel and makes onFinish
     * return early so the routine is not opened.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still to count, starting at 10 seconds; each tick overwrites it, so a later
     * start() resumes from where the countdown stopped rather than from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * The single running countdown; start() cancels the old one before replacing it so two timers
     * never tick into the same views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remembers across onPause/onResume whether a countdown was actually running when the screen
     * was hidden.
     */
    private boolean resumeCountdown = false;

    /**
     * Builds the whole day screen in one pass: static day data first, then the views that read it,
     * then the click handlers and the timer views. The static fields must be filled before
     * DialogInfo or the row listeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait so the activity is not recreated by rotation, which would
        // rebuild everything and lose the countdown.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is shown as plain text, while the other day values are resource ids resolved later.
        nDia = "8";
        textDia = R.string.dia8;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;

        // textDesc and textPlanes are reused by DialogInfo, so they must stay set even though
        // textPlanes is not shown on this screen.
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;

        // Stored statically as well as applied here, so the same background id stays available to
        // other code.
        imagenFondo = R.drawable.est_plans_05;
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView descTitulo = findViewById(R.id.desc);
        descTitulo.setText(textDesc);
        TextView textDiax = findViewById(R.id.textDia);
        textDiax.setText(nDia);


        // These are seconds as strings: "20" is shown next to every exercise and in the info
        // dialog, "15" only in the info dialog; neither drives the 10-second start countdown.
        timeSerie = "20";
        timePause = "15";


        // Each exercise block sets four parallel values that must stay in step with its row
        // number, since row N's click handler sends ejercicioN, descN, gifN and videoN together.
        ejercicio01 = getResources ().getString(R.string.est_74);
        desc01 = getResources().getString(R.string.Desc_est_74);
        // The GIF value is a file name inside the app's assets folder, opened later with
        // getAssets().open.
        gif01 ="est_74.gif";
        // The video value comes from a static String constant on Videos and is only forwarded to
        // the detail screen.
        video01 = Videos.est_74;

        ejercicio02 = getResources ().getString(R.string.est_73);
        desc02 = getResources().getString(R.string.Desc_est_73);
        gif02 ="est_73.gif";
        video02 = Videos.est_73;

        ejercicio03 = getResources ().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 ="est_72.gif";
        video03 = Videos.est_72;

        ejercicio04 = getResources ().getString(R.string.est_71);
        desc04 = getResources().getString(R.string.Desc_est_71);
        gif04 ="est_71.gif";
        video04 = Videos.est_71;

        ejercicio05 = getResources ().getString(R.string.est_70);
        desc05 = getResources().getString(R.string.Desc_est_70);
        gif05 ="est_70.gif";
        video05 = Videos.est_70;

        ejercicio06 = getResources ().getString(R.string.est_63);
        desc06 = getResources().getString(R.string.Desc_est_63);
        gif06 ="est_63.gif";
        video06 = Videos.est_63;

        ejercicio07 = getResources ().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 ="est_46.gif";
        video07 = Videos.est_46;

        ejercicio08 = getResources ().getString(R.string.est_45);
        desc08 = getResources().getString(R.string.Desc_est_45);
        gif08 ="est_45.gif";
        video08 = Videos.est_45;

        ejercicio09 = getResources ().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 ="est_32.gif";
        video09 = Videos.est_32;

        ejercicio10 = getResources ().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 ="est_30.gif";
        video10 = Videos.est_30;

        ejercicio11 = getResources ().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 ="est_27.gif";
        video11 = Videos.est_27;

        ejercicio12 = getResources ().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 ="est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources ().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 ="est_20.gif";
        video13 = Videos.est_20;

        ejercicio14 = getResources ().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 ="est_19.gif";
        video14 = Videos.est_19;

        ejercicio15 = getResources ().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 ="est_06.gif";
        video15 = Videos.est_06;




        //nombre ejercicios;
        TextView textView01 = findViewById(R.id.text01);
        // Each row shows its name by copying the static ejercicio field into the matching text
        // view; the row count is fixed at fifteen by the layout ids.
        textView01.setText(ejercicio01);


        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);


        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);


        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);


        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);


        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);


        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);


        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);


        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);


        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(ejercicio10);


        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(ejercicio11);


        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(ejercicio12);


        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(ejercicio13);


        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(ejercicio14);

        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);



        //Gifs
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // If the asset cannot be opened or read, the IOException is swallowed and that row simply
        // shows no animation; the remaining rows still load because each GIF has its own try
        // block.
        try {
            InputStream inputStream = getAssets().open(gif01);
            // The whole GIF is read into memory as a byte array, since GifImageView takes bytes
            // rather than a stream or resource.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ex) {
        }


        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ex) {
        }


        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ex) {
        }


        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ex) {
        }


        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ex) {
        }


        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ex) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ex) {
        }


        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ex) {
        }



        //Tiempos
        TextView textTime01 = (TextView)findViewById(R.id.secs01);
        // Every row shows the same per-exercise duration; changing timeSerie changes all fifteen
        // labels and the info dialog together.
        textTime01.setText(timeSerie);
        TextView textTime02 = (TextView)findViewById(R.id.secs02);
        textTime02.setText(timeSerie);
        TextView textTime03 = (TextView)findViewById(R.id.secs03);
        textTime03.setText(timeSerie);
        TextView textTime04 = (TextView)findViewById(R.id.secs04);
        textTime04.setText(timeSerie);
        TextView textTime05 = (TextView)findViewById(R.id.secs05);
        textTime05.setText(timeSerie);
        TextView textTime06 = (TextView)findViewById(R.id.secs06);
        textTime06.setText(timeSerie);
        TextView textTime07 = (TextView)findViewById(R.id.secs07);
        textTime07.setText(timeSerie);
        TextView textTime08 = (TextView)findViewById(R.id.secs08);
        textTime08.setText(timeSerie);
        TextView textTime09 = (TextView)findViewById(R.id.secs09);
        textTime09.setText(timeSerie);
        TextView textTime10 = (TextView)findViewById(R.id.secs10);
        textTime10.setText(timeSerie);
        TextView textTime11 = (TextView)findViewById(R.id.secs11);
        textTime11.setText(timeSerie);
        TextView textTime12 = (TextView)findViewById(R.id.secs12);
        textTime12.setText(timeSerie);
        TextView textTime13 = (TextView)findViewById(R.id.secs13);
        textTime13.setText(timeSerie);
        TextView textTime14 = (TextView)findViewById(R.id.secs14);
        textTime14.setText(timeSerie);

        TextView textTime15 = (TextView)findViewById(R.id.secs15);
        textTime15.setText(timeSerie);






        // The row containers are the click targets; tapping anywhere in a row opens that
        // exercise's details.
        LinearLayout layoutEjer01 = (LinearLayout)findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout)findViewById(R.id.layoutEjer15);


        // Every row handler follows the same pattern, differing only in which numbered static
        // fields it sends.
        layoutEjer01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so a running countdown cancels on its next tick and cannot
                // open the routine while the detail screen is open. Because the countdown is
                // already stopped when onPause runs, onResume does not restart it; the user
                // presses continue again.
                isPaused=true;
                isCanceled = true;
                // The extra keys "titulo", "desc", "gif" and "video" are the contract with
                // DetailActCls; renaming one here without changing the reader breaks that screen.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);


                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);


                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);


                startActivity(intent);

            }
        });

        layoutEjer04.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);

                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);

                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);

                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);

                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);

                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);

                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);

                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);

                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);

                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);

                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);

                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);

                startActivity(intent);
            }
        });




        // The progress bar, timer texts and TTS must be ready before start() can run, since its
        // ticks write straight into these views.
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite side, so the shrinking
        // value looks like time draining toward the other end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick the big timer area shows the start prompt; the first tick clears
        // it.
        textView2.setText (R.string.start);

        // init receives this activity as context; spoken cues are queued through initQueue later
        // in the pause button and in start().
        ttsManager = new TTSManager();
        ttsManager.init(this);



        ImageView buttonClose =  findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon reuses the back behaviour, so it also cancels the countdown and
                // returns to the plan screen.
                onBackPressed();
            }
        });

        ImageView buttonMenu =  findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog shows itself from its constructor; the instance is not kept.
                new DialogMenu(Dia08.this);

            }
        });



        ImageView buttonEdit =  findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops but, as with row taps, onResume
                // will not restart it after the settings screen closes.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read after the view setup but before any click can call start() or the pause handler,
        // both of which use it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView buttonInfo =  findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                // The info dialog builds and shows itself in its constructor and reads the static
                // day fields, so it shows whichever day's data was stored last.
                new DialogInfo(Dia08.this);
            }
        });



        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press restarts the countdown from the stored timeRemaining; a press after a
                // pause therefore continues rather than resets.
                start();
            }
        });


        ImageView pausa =  findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken only when the "voz" preference is on, which is true by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The flag alone stops the timer: the next tick, at most 100 ms later, sees it and
                // cancels, leaving timeRemaining at the last ticked value.
                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent, which this class does not override, so only
        // the base activity handling runs.
        onNewIntent(getIntent());

    }













    /**
     * Runs the start countdown. Clearing both flags first is required, or the first tick would
     * cancel the new timer at once.
     */
    private void start(){
        isPaused=false;
        isCanceled = false;
        // The local copy is the starting length; the field is then updated on every tick for a
        // possible later resume.
        long timeRemaining = this.timeRemaining; // En milisegundos





        // Cancelling the old timer first means pressing continue twice does not leave two timers
        // writing to the same views and both trying to open the routine.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 100 ms. For a fresh start of 10,000 ms the bar gets values from about 100
        // down toward 0 and the text counts down in whole seconds.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    // Pause and cancel are checked inside the tick rather than where the flags are
                    // set, so the timer stops on its own next callback; no update happens on that
                    // tick.
                    cancel();
                } else {
                    // Update the TextView to display the remaining time
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Clears the start prompt shown before the first tick.
                    textView2.setText("");
                    // Update the ProgressBar to reflect the remaining time
                    int progress = (int) (millisUntilFinished / 100); // Progress in tenths of a second
                    // Progress is in tenths of a second: 9,950 ms gives 99, 950 ms gives 9. The
                    // on-screen seconds use integer division, so 9,950 ms shows 9 and the last
                    // second shows 0.
                    progressBar.setProgress(progress);
                    // Saving the remaining time on every tick is what lets start() resume after a
                    // pause; the value can be up to 100 ms older than the true remainder.
                    Dia08.this.timeRemaining=millisUntilFinished;
                }
            }

            public void onFinish() {
                // A finish that arrives after pause or cancel is ignored, so the routine opens
                // only when the countdown ran out untouched.
                if (isPaused || isCanceled) return;


                // The whistle plays unless the "pito" preference is switched off.
                if (sharedPref.getBoolean("pito",true))
                    SoundPool.playWhistle(getApplicationContext());

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by reading the static name, since the routine
                    // screen starts with it.
                    ttsManager.initQueue(Dia08.ejercicio01);
                }
                // When the timer finishes, reset the ProgressBar
                progressBar.setProgress(0);


                // Opens the routine with no extras, so ActivityFrags gets no exercise data from
                // this intent.
                Intent intent = new Intent(Dia08.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to the routine screen immediate.
                Dia08.this.overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it with the same
                // affinity, so back from the routine does not return to this day screen.
                finishAffinity();

            }



        }.start();




        // Habla

        if (sharedPref.getBoolean("voz", true)) {
            // The start cue is queued right after the timer begins, and only when "voz" is on.
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }



    /**
     * If the countdown was already stopped by pause, a row tap, edit or back, resumeCountdown
     * stays false and it is not restarted later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Stopping through isPaused keeps timeRemaining, so onResume can call start() and continue
        // from the same point.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so a later pause/resume cycle decides afresh whether
        // to restart.
        if (resumeCountdown) {
            resumeCountdown = false;
            // start() clears both flags and builds a new timer from the saved timeRemaining.
            start();
        }
    }

    /**
     * Back does not return to the previous activity on the stack; it cancels the countdown,
     * finishes this screen and opens the plan 5 list.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        // Cancelling before finishing keeps a pending tick or finish from opening the routine
        // after the user has left.
        finish();
        // A new Plan5Est is started each time, whatever activity launched this day screen.
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * Inner class whose constructor builds, fills and shows the info dialog at once; nothing else
     * is done with the instance.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            // The dialog uses the given context, which is this activity when called from the info
            // button.
            final Dialog dialog = new Dialog(context);
            // Removing the title must come before setContentView, since Android rejects window
            // feature requests after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, height fitted to content; combined with bottom gravity it appears as a
            // panel along the lower edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation is taken from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView textDiax = dialog.findViewById(R.id.textDia);
            // nDia is text, while the fields below are resource ids and go through setText(int).
            textDiax.setText(nDia);

            TextView planes = dialog.findViewById(R.id.textPlanes);
            // textPlanes is shown here but not on the main screen.
            planes.setText(textPlanes);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            // Exercise time and rest time are shown as plain strings, "20" and "15" for this day,
            // with no unit added here.
            textTime.setText(timeSerie);

            TextView textTime2 = dialog.findViewById(R.id.textTimeRest);
            // timePause is shown only in this dialog; nothing on this screen uses it for timing.
            textTime2.setText(timePause);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button only dismisses; setCancelable(true) also lets back or a tap
                    // outside close the dialog.
                    dialog.dismiss();
                }
            });

            // Shown at the end of the constructor, after every view is filled, so the panel never
            // appears half-filled.
            dialog.show();

        }

    }

}
