/*
 * Shows the day-three screen of a stretching plan. onCreate fills fifteen exercise rows, each with
 * a name, a looping GIF from assets and a seconds label, and tapping a row opens a detail screen;
 * it also wires the toolbar, the info dialog and the pause and continue buttons. A ten-second
 * lead-in countdown runs through start(), whose timer ticks update the timer text and progress bar
 * and save the time left in timeRemaining. Every handler shares the flags isPaused and isCanceled:
 * either one makes the next tick cancel the timer and makes onFinish do nothing, while start()
 * clears both and resumes from the saved time. An unpaused countdown ends by announcing the first
 * exercise and replacing the task's activities with ActivityFrags; onPause and onResume stop and
 * restart a running countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia03.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity that owns the countdown state; its public static fields are all rewritten by each
 * onCreate, so they hold the values of the most recently created instance.
 */
public class Dia03 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate; start(), onFinish and the pause button queue speech on
     * it only when the "voz" preference is true, which is also its default when never saved.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, edit, info and exercise-row handlers and by onPause; while it is true the
     * next tick cancels the timer, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise-row handlers and onBackPressed; it stops ticks and blocks onFinish
     * exactly as isPaused does, and start() clears it too.
     */
    private boolean isCanceled = false;

    /**
     * Names of the fifteen exercises in row order, read from string resources in onCreate;
     * ejercicio01 is also what onFinish speaks.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,
            ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;

    /**
     * Description texts matching each ejercicio field by number, passed to the detail screen as
     * the "desc" extra.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,
            desc12,desc13,desc14,desc15;

    /**
     * Asset file names of the looping GIFs; each is opened with getAssets() in onCreate and also
     * sent as the "gif" extra, so a name must match a file in the assets folder exactly.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;

    /**
     * Values copied from Videos for each slot and passed on as the "video" extra.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,
            video12,video13,video14,video15;

    /**
     * Resource ids, not text: the views and DialogInfo pass them to setText(int), which looks up
     * the string, and imagenFondo is a drawable id.
     */
    public static int textDia,textRutina,textDesc,textPlanes,textCoach,imagenFondo;

    /**
     * Plain strings used only as labels: timeSerie in every row's seconds view and in the info
     * dialog, timePause only in the dialog, nDia as the day number. The countdown never reads
     * them; its length comes from timeRemaining.
     */
    public static String timeSerie,timePause,nDia;

    /**
     * Default shared preferences, read for the "voz" and "pito" switches.
     */
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Milliseconds left in the lead-in countdown, starting at ten seconds; each unpaused tick
     * overwrites it, so a later start() resumes from the last shown time rather than from ten
     * seconds.
     */
    private long timeRemaining = 10 * 1000;
    /**
     * Current timer, or null until start() first runs; start() cancels the old one before
     * replacing it, and onPause checks it for null.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onPause that stopped a running countdown and the next onResume, which
     * clears it and restarts.
     */
    private boolean resumeCountdown = false;
    /**
     * Assigns the static slot fields first and only then reads them into views and click handlers,
     * so the block order matters: moving view setup above the assignments would show values left
     * by an earlier instance or unset ones.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait, so turning the device does not recreate the activity in the middle
        // of a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day-level values read both by the header views below and by DialogInfo.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView imagenEst = (ImageView) findViewById(R.id.image);
        imagenEst.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDia2 = (TextView) findViewById(R.id.textDia);
        textDia2.setText(nDia);

        // Thirty and fifteen are shown only as text; no timer in this class runs for these
        // lengths.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes four matching values: the localised name and description from resources,
        // the GIF asset name and the video value. Changing an exercise means changing all four
        // lines of its block together.
        ejercicio01 = getResources().getString(R.string.est_69);
        desc01 = getResources().getString(R.string.Desc_est_69);
        gif01 = "est_69.gif";
        video01 = Videos.est_69;

        ejercicio02 = getResources().getString(R.string.est_63);
        desc02 = getResources().getString(R.string.Desc_est_63);
        gif02 = "est_63.gif";
        video02 = Videos.est_63;

        ejercicio03 = getResources().getString(R.string.est_75);
        desc03 = getResources().getString(R.string.Desc_est_75);
        gif03 = "est_75.gif";
        video03 = Videos.est_75;

        ejercicio04 = getResources().getString(R.string.est_76);
        desc04 = getResources().getString(R.string.Desc_est_76);
        gif04 = "est_76.gif";
        video04 = Videos.est_76;

        ejercicio05 = getResources().getString(R.string.est_19);
        desc05 = getResources().getString(R.string.Desc_est_19);
        gif05 = "est_19.gif";
        video05 = Videos.est_19;

        ejercicio06 = getResources().getString(R.string.est_20);
        desc06 = getResources().getString(R.string.Desc_est_20);
        gif06 = "est_20.gif";
        video06 = Videos.est_20;

        ejercicio07 = getResources().getString(R.string.est_10);
        desc07 = getResources().getString(R.string.Desc_est_10);
        gif07 = "est_10.gif";
        video07 = Videos.est_10;

        ejercicio08 = getResources().getString(R.string.est_11);
        desc08 = getResources().getString(R.string.Desc_est_11);
        gif08 = "est_11.gif";
        video08 = Videos.est_11;

        ejercicio09 = getResources().getString(R.string.est_26);
        desc09 = getResources().getString(R.string.Desc_est_26);
        gif09 = "est_26.gif";
        video09 = Videos.est_26;

        ejercicio10 = getResources().getString(R.string.est_27);
        desc10 = getResources().getString(R.string.Desc_est_27);
        gif10 = "est_27.gif";
        video10 = Videos.est_27;

        ejercicio11 = getResources().getString(R.string.est_02);
        desc11 = getResources().getString(R.string.Desc_est_02);
        gif11 = "est_02.gif";
        video11 = Videos.est_02;

        // Slots 12 and 13 repeat slots 9 and 10, and slot 15 repeats slot 1, so those exercises
        // appear twice in the list with identical detail data.
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = "est_14.gif";
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = "est_69.gif";
        video15 = Videos.est_69;

        // Row views text01 to text15 take the names in slot order; each id must exist in
        // activity_clase_est_planes, or findViewById returns null and setText throws.
        TextView textEjercicio01 = (TextView) findViewById(R.id.text01);
        textEjercicio01.setText(ejercicio01);

        TextView textEjercicio02 = (TextView) findViewById(R.id.text02);
        textEjercicio02.setText(ejercicio02);

        TextView textEjercicio03 = (TextView) findViewById(R.id.text03);
        textEjercicio03.setText(ejercicio03);

        TextView textEjercicio04 = (TextView) findViewById(R.id.text04);
        textEjercicio04.setText(ejercicio04);

        TextView textEjercicio05 = (TextView) findViewById(R.id.text05);
        textEjercicio05.setText(ejercicio05);

        TextView textEjercicio06 = (TextView) findViewById(R.id.text06);
        textEjercicio06.setText(ejercicio06);

        TextView textEjercicio07 = (TextView) findViewById(R.id.text07);
        textEjercicio07.setText(ejercicio07);

        TextView textEjercicio08 = (TextView) findViewById(R.id.text08);
        textEjercicio08.setText(ejercicio08);

        TextView textEjercicio09 = (TextView) findViewById(R.id.text09);
        textEjercicio09.setText(ejercicio09);

        TextView textEjercicio10 = (TextView) findViewById(R.id.text10);
        textEjercicio10.setText(ejercicio10);

        TextView textEjercicio11 = (TextView) findViewById(R.id.text11);
        textEjercicio11.setText(ejercicio11);

        TextView textEjercicio12 = (TextView) findViewById(R.id.text12);
        textEjercicio12.setText(ejercicio12);

        TextView textEjercicio13 = (TextView) findViewById(R.id.text13);
        textEjercicio13.setText(ejercicio13);

        TextView textEjercicio14 = (TextView) findViewById(R.id.text14);
        textEjercicio14.setText(ejercicio14);

        TextView textEjercicio15 = (TextView) findViewById(R.id.text15);
        textEjercicio15.setText(ejercicio15);

        // Each GIF is read whole into a byte array from assets and handed to GifImageView, which
        // then animates it. An IOException, such as one from a misspelt asset name, is caught and
        // ignored, so that row shows no animation while the others still load.
        GifImageView gif = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gif.setBytes(bytes);
            gif.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif2 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gif2.setBytes(bytes);
            gif2.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif3 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gif3.setBytes(bytes);
            gif3.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif4 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gif4.setBytes(bytes);
            gif4.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif5 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gif5.setBytes(bytes);
            gif5.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif6 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gif6.setBytes(bytes);
            gif6.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif7 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gif7.setBytes(bytes);
            gif7.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif8 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gif8.setBytes(bytes);
            gif8.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif9 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gif9.setBytes(bytes);
            gif9.startAnimation();
        } catch (IOException ex) { }

        // Class-qualified because the local GifImageView declared just above is also named gif10
        // and shadows the static string field; the first nine locals have different names, so they
        // need no qualifier.
        GifImageView gif10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia03.gif10));
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia03.gif11));
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia03.gif12));
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia03.gif13));
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia03.gif14));
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException ex) { }

        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(Dia03.gif15));
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch (IOException ex) { }

        // Every row shows the same timeSerie value, "30" here.
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Each row's layout is the tap target that opens its exercise.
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

        // Both flags are set before opening the detail screen. The next tick cancels the
        // countdown, and because isPaused is already true when onPause runs, resumeCountdown stays
        // false, so the countdown stays stopped after returning until continuar is tapped.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // The extras use the keys titulo, desc, gif and video, which are the same for all
                // fifteen rows.
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }

        });
        // Same pattern as the first row, for slot 2; rows 3 to 15 repeat it with their own slot
        // fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }

        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }

        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }

        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }

        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }

        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }

        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }

        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }

        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                // Qualified for the same reason as in the GIF loading: the local view named gif10
                // is still in scope and would be captured instead of the string.
                intent.putExtra("gif",Dia03.gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }

        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",Dia03.gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }

        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",Dia03.gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }

        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",Dia03.gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }

        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",Dia03.gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }

        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(getApplicationContext(),DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",Dia03.gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }

        });

        // Rotated half a turn, so the filled part grows from the opposite end to the default.
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView)findViewById(R.id.timer);
        textView2 = (TextView)findViewById(R.id.timer2);
        // Until the first tick, timer2 shows the start prompt; every unpaused tick blanks it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Close runs the overridden onBackPressed below, so it cancels the countdown and goes to
        // Plan2Est.
        ImageView btnCancel = findViewById(R.id.buttonClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This handler leaves both flags unchanged, so the countdown is not paused by opening the
        // menu.
        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia03.this);
            }
        });

        ImageView btnEditar = findViewById(R.id.buttonEditar);
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before leaving keeps onPause from marking the countdown for restart, so
                // coming back from settings leaves it stopped.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners that use it are registered, but clicks are delivered only
        // after onCreate returns, so it is set before any of them runs.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this); //Variables configuración

        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info dialog pauses the countdown, and dismissing it does not resume
                // it; the user has to tap continuar.
                isPaused = true;
                new DialogInfo(Dia03.this);
            }
        });

        // Starts the countdown the first time, or resumes it from timeRemaining after a pause.
        ImageView btnContinuar = findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        ImageView btnPausa = findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the pause prompt when voice is on, which is the default if the preference
                // was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Only the flag changes here; the timer cancels itself on its next tick, and
                // timeRemaining keeps the value from the last unpaused tick.
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override it, so
        // AppCompatActivity's own implementation receives it.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining: clears both flags, replaces any earlier
     * timer and then queues the start prompt. Because the old timer is cancelled first, repeated
     * calls keep only one timer alive.
     */
    private void start() {

        // Cleared before the timer is built; otherwise its first tick would still see the old
        // flags and cancel it at once.
        isPaused = false;
        isCanceled = false;

        // Without this cancel, a second tap on continuar would leave two timers ticking, each
        // updating the views and each able to launch ActivityFrags from onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Built for the saved remaining time with a tick argument of 100. For example, the first
        // run starts at 10000 ms; if a pause follows a tick at 6200 ms, the next start() builds a
        // 6200 ms timer.
        countDownTimer = new CountDownTimer(timeRemaining,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A paused or cancelled state stops the timer from inside its own tick, so the
                // handlers that set the flags never need a reference to it.
                if (!isPaused && !isCanceled) {

                    // Whole seconds by integer division, so 4570 ms shows "4".
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    textView2.setText("");
                    // Progress counts tenths of a second left: 4570 ms gives 45, and 10000 ms
                    // gives 100.
                    progressBar.setProgress((int)(millisUntilFinished/100));

                    // Saved only on unpaused ticks, so after a pause it holds the last time shown
                    // on screen.
                    timeRemaining = millisUntilFinished;
                } else cancel();
            }

            @Override
            public void onFinish() {
                // A pause or cancel that lands between the last tick and the finish still stops
                // the move to the next screen.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                // Announces the first exercise's name as the routine begins.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation. finishAffinity then closes
                // this activity and the ones below it in the task that share its affinity, so
                // going back from the next screen does not return here.
                Intent intent = new Intent(Dia03.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Queued after the timer starts, on every start() call, including the restart from
        // onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Builds and shows the whole dialog inside its constructor, so creating an instance is all a
     * caller does. It reads the day's static fields, so it must be created after onCreate has set
     * them.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);

            // Requested before setContentView, because the platform throws if a window feature is
            // requested after content is added. The transparent background lets only the layout's
            // own shape show, and the window is then stretched to full width, sized to its content
            // and anchored at the bottom with the DialogAnimation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia2 = dialog.findViewById(R.id.textDia);
            textDia2.setText(nDia);

            TextView textPlan = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina, textDesc and textCoach are resource ids resolved by
            // setText(int), while timeSerie and timePause are plain text.
            textPlan.setText(textPlanes);

            TextView textDescRutina = dialog.findViewById(R.id.textRutina);
            textDescRutina.setText(textRutina);

            TextView textDescDia = dialog.findViewById(R.id.textDesc);
            textDescDia.setText(textDesc);

            TextView textEj = dialog.findViewById(R.id.textTimeEx);
            textEj.setText(timeSerie);

            TextView textR = dialog.findViewById(R.id.textTimeRest);
            textR.setText(timePause);

            TextView textExp = dialog.findViewById(R.id.textCoach);
            textExp.setText(textCoach);

            // OK only dismisses the dialog; the countdown stays paused from the info button
            // handler.
            final Button button = dialog.findViewById(R.id.buttonOk);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts only when onPause stopped a running countdown; one paused by the user or by a row
     * tap stays stopped. The flag is cleared first, so a later onResume does not start the
     * countdown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Replaces the default back behaviour: it cancels the countdown, closes this screen and opens
     * Plan2Est instead of returning to the activity below.
     */
    @Override
    public void onBackPressed() {
        // Set before finish, so any tick or finish callback that still arrives does nothing and
        // cannot open ActivityFrags after leaving.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }
}
