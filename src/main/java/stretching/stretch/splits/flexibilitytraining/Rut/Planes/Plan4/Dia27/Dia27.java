/*
 * Shows the screen for routine day "27" and runs a 10-second start countdown before opening the
 * exercise sequence. onCreate writes the day's labels, timings and fifteen exercise slots (name,
 * description, asset GIF name, video) into public static fields. It then fills the list from those
 * fields and makes each row open a detail screen. start() builds the countdown from timeRemaining.
 * The isPaused and isCanceled flags are set by the pause, info, edit, row and back actions and by
 * onPause; when either is set, the next tick cancels the timer and keeps the time left. When the
 * countdown finishes, ActivityFrags opens and this task's activities close, with voice and whistle
 * cues controlled by the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia27.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Keeps its per-day data in static fields, not instance fields. Each onCreate overwrites whatever
 * an earlier instance set, and the values stay readable after the activity finishes.
 */
public class Dia27 extends AppCompatActivity {

    /**
     * Shows the whole seconds left; every tick rewrites it.
     */
    private TextView textView;
    /**
     * Holds the start label until the first tick of the countdown clears it.
     */
    private TextView textView2;

    private ProgressBar progressBar;

    /**
     * Video references per exercise slot, taken from Videos and passed unchanged to the detail
     * screen as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Asset file names of the GIFs. onCreate loads them into the list and also sends them as the
     * "gif" extra. Local views with the same names hide these fields, so the code writes
     * Dia27.gifNN wherever it means the file name.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Description text per slot, sent only as the "desc" extra; the list rows do not show it.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Exercise names, shown in the list rows and sent as "titulo". Slot 01 is also spoken when the
     * countdown finishes.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * These hold resource ids, not text; setText(int) and setImageResource resolve them when the
     * views are filled.
     */
    public static int imagenFondo, textRutina, textDesc, textCoach, textPlanes, textDia;

    /**
     * Plain display strings. timeSerie and timePause only appear in the rows and the info dialog;
     * the countdown length comes from timeRemaining instead.
     */
    public static String nDia, timeSerie, timePause;

    /**
     * Created and initialised in onCreate before any button can run. start, the pause button and
     * onFinish queue speech on it.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, edit and row actions and by onPause. onTick and onFinish check it,
     * and start clears it.
     */
    private boolean isPaused = false;
    /**
     * onTick, onFinish and onPause treat it exactly like isPaused. The row clicks and the back
     * action set it, and only start clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 for ten seconds. Each tick stores its
     * value here, so a later start continues from the last tick instead of from the beginning.
     * This class never resets it to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * The one timer start keeps a reference to. start cancels the previous timer before replacing
     * it, and null means the countdown has never been started.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that interrupted a running countdown and the next onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Default preferences, read for the "voz" and "pito" switches; both count as on when unset.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day data for the header and the info dialog; it is written before any view here reads
        // it.
        nDia = "27";
        textDia = R.string.dia27;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView ttitulo = findViewById(R.id.titulo);
        ttitulo.setText(textRutina);
        TextView tdesc = findViewById(R.id.desc);
        tdesc.setText(textDesc);
        TextView tdia = findViewById(R.id.textDia);
        tdia.setText(nDia);

        // Seconds as text, written into every row's secs label and into the info dialog.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from string resources and its GIF file and
        // video from the matching est_ key.
        ejercicio01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = "est_07.gif";
        video01 = Videos.est_07;

        ejercicio02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = "est_28.gif";
        video02 = Videos.est_28;

        ejercicio03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = "est_29.gif";
        video03 = Videos.est_29;

        ejercicio04 = getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = "est_33.gif";
        video04 = Videos.est_33;

        ejercicio05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = "est_34.gif";
        video05 = Videos.est_34;

        ejercicio06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = "est_35.gif";
        video06 = Videos.est_35;

        ejercicio07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = "est_36.gif";
        video07 = Videos.est_36;

        ejercicio08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = "est_37.gif";
        video08 = Videos.est_37;

        ejercicio09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = "est_38.gif";
        video09 = Videos.est_38;

        ejercicio10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = "est_43.gif";
        video10 = Videos.est_43;

        ejercicio11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = "est_44.gif";
        video11 = Videos.est_44;

        ejercicio12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = "est_56.gif";
        video12 = Videos.est_56;

        ejercicio13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = "est_57.gif";
        video13 = Videos.est_57;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = "est_63.gif";
        video14 = Videos.est_63;

        // Slot 15 uses the same est_07 entries as slot 01, so the list starts and ends with the
        // same exercise.
        ejercicio15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = "est_07.gif";
        video15 = Videos.est_07;

        // Layout rows text01 to text15 map to slots 01 to 15 by number.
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

        // The local view hides the static gif01, so Dia27.gif01 names the asset file. The whole
        // asset is read into memory and given to the view as bytes before the animation starts.
        GifImageView gif01 = findViewById(R.id.gif01);
        // If the asset cannot be opened or read, the IOException is dropped and this view gets no
        // animation; the remaining rows still load.
        try {
            gif01.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif01)));
            gif01.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif02 = findViewById(R.id.gif02);
        try {
            gif02.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif02)));
            gif02.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif03 = findViewById(R.id.gif03);
        try {
            gif03.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif03)));
            gif03.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif04 = findViewById(R.id.gif04);
        try {
            gif04.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif04)));
            gif04.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif05 = findViewById(R.id.gif05);
        try {
            gif05.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif05)));
            gif05.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif06 = findViewById(R.id.gif06);
        try {
            gif06.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif06)));
            gif06.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif07 = findViewById(R.id.gif07);
        try {
            gif07.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif07)));
            gif07.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif08 = findViewById(R.id.gif08);
        try {
            gif08.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif08)));
            gif08.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif09 = findViewById(R.id.gif09);
        try {
            gif09.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif09)));
            gif09.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif10 = findViewById(R.id.gif10);
        try {
            gif10.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif10)));
            gif10.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            gif11.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif11)));
            gif11.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif12 = findViewById(R.id.gif12);
        try {
            gif12.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif12)));
            gif12.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            gif13.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif13)));
            gif13.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            gif14.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif14)));
            gif14.startAnimation();
        } catch (IOException e) {
        }

        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            gif15.setBytes(IOUtils.toByteArray(getAssets().open(Dia27.gif15)));
            gif15.startAnimation();
        } catch (IOException e) {
        }

        // Every row shows the same value from timeSerie.
        TextView timeExercise = findViewById(R.id.secs01);
        timeExercise.setText(timeSerie);
        TextView timeExercise02 = findViewById(R.id.secs02);
        timeExercise02.setText(timeSerie);
        TextView timeExercise03 = findViewById(R.id.secs03);
        timeExercise03.setText(timeSerie);
        TextView timeExercise04 = findViewById(R.id.secs04);
        timeExercise04.setText(timeSerie);
        TextView timeExercise05 = findViewById(R.id.secs05);
        timeExercise05.setText(timeSerie);
        TextView timeExercise06 = findViewById(R.id.secs06);
        timeExercise06.setText(timeSerie);
        TextView timeExercise07 = findViewById(R.id.secs07);
        timeExercise07.setText(timeSerie);
        TextView timeExercise08 = findViewById(R.id.secs08);
        timeExercise08.setText(timeSerie);
        TextView timeExercise09 = findViewById(R.id.secs09);
        timeExercise09.setText(timeSerie);
        TextView timeExercise10 = findViewById(R.id.secs10);
        timeExercise10.setText(timeSerie);
        TextView timeExercise11 = findViewById(R.id.secs11);
        timeExercise11.setText(timeSerie);
        TextView timeExercise12 = findViewById(R.id.secs12);
        timeExercise12.setText(timeSerie);
        TextView timeExercise13 = findViewById(R.id.secs13);
        timeExercise13.setText(timeSerie);
        TextView timeExercise14 = findViewById(R.id.secs14);
        timeExercise14.setText(timeSerie);
        TextView timeExercise15 = findViewById(R.id.secs15);
        timeExercise15.setText(timeSerie);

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

        // Each row opens the detail screen for its slot. Both flags are set first so a running
        // countdown cancels itself on its next tick, keeping timeRemaining, and cannot finish
        // while the detail screen is on top.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extras use the keys titulo, desc, gif and video, which the receiving screen
                // has to read under the same names.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia27.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia27.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia27.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia27.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia27.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia27.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia27.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia27.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia27.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia27.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia27.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia27.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia27.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia27.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Same as the other rows, for slot 15, which carries the slot 01 data.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia27.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes its fill run in the reverse direction as the
        // progress value drops.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Stays until the first tick of start clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the close button also cancels the countdown and
                // returns to Plan4Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia27.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so onPause does not mark the countdown for resumption.
                // After coming back, the user restarts it with the continue button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // It is read after the listeners are set, which is enough: clicks and timer callbacks can
        // only run after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while the info dialog is open; closing the dialog does not
                // restart it.
                isPaused = true;
                new DialogInfo(Dia27.this);
            }
        });
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continues from timeRemaining. This button is also the only way the countdown
                // first begins, since onCreate never calls start and onResume only restarts a
                // countdown that onPause interrupted.
                start();
            }
        });
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause is announced only when "voz" is on or unset. The flag then stops the
                // timer at its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launching intent through onNewIntent; this class adds no handling of its own
        // for it.
        onNewIntent(getIntent());


    }

    /**
     * Begins or continues the countdown from timeRemaining. The flags are cleared first so the new
     * timer's ticks are not cancelled at once, and an earlier timer is cancelled so two never
     * update the views together. Each call also queues the start2 announcement, including a
     * restart from onResume.
     */
    private void start (){
        // Iniciar el temporizador y comportarse según el tiempo restante
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks are requested every 100 ms, which matches the division by 100 used for the
        // progress value.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Returning here skips the update, so timeRemaining keeps the previous tick's
                // value for the next start.
                if (isPaused || isCanceled) {
                    // Detener el temporizador cuando se pausa o cancela
                    cancel();
                    return;
                }
                // Actualizar el tiempo restante en pantalla
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start label once counting is under way.
                textView2.setText("");
                // Actualizar el valor actual del progreso
                int currentProgress = (int) (millisUntilFinished / 100);
                // Progress counts tenths of a second left. For example, 7350 ms gives 73, and the
                // text above shows 7, because both integer divisions drop the remainder. At the
                // full 10000 ms the value is 100.
                progressBar.setProgress(currentProgress);
                // Actualizar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            // Does nothing if a pause or cancel arrived after the last tick, so the routine opens
            // only when the countdown ran without interruption.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Acción a realizar cuando el temporizador se completa
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when "pito" is on or unset.
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first slot's name as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }
                // Establecer el progreso en 0 cuando el temporizador alcanza cero
                progressBar.setProgress(0);

                // ActivityFrags opens without a transition. finishAffinity then closes this
                // activity and the ones beneath it in the task that share its affinity, so going
                // back from the routine does not land here.
                Intent intent = new Intent(Dia27.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();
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
        // The stop goes through isPaused: the next tick cancels the timer and timeRemaining keeps
        // its value for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start so a later resume without a new interruption does not
        // restart again. start also clears the isPaused that onPause set.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set first so a timer that is still running skips onFinish; leaving cannot
        // open the routine afterwards. Plan4Est is then started to replace this screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia27.this,Plan4Est.class));
    }

    /**
     * A non-static inner class whose constructor builds, fills and shows the dialog, so creating
     * an instance is the whole call. It reads the static day fields, so it shows whatever the
     * latest onCreate set.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also closes the dialog, not only the OK button.
            dialog.setCancelable(true);
            // The window background is transparent and there is no title, so only the layout's own
            // content shows. The window spans the full width, sits at the bottom and uses
            // DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia1 = dialog.findViewById(R.id.textDia);
            textDia1.setText(nDia);
            TextView textPlan = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids, so setText(int)
            // loads the strings they point to.
            textPlan.setText(textPlanes);
            TextView textTRutina = dialog.findViewById(R.id.textRutina);
            textTRutina.setText(textRutina);
            TextView textDes = dialog.findViewById(R.id.textDesc);
            textDes.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // Exercise time matches the rows; the rest time from timePause appears only in this
            // dialog.
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView textCo = dialog.findViewById(R.id.textCoach);
            textCo.setText(textCoach);

            Button button = (Button) dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing does not restart the countdown that the info button paused.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


}
