/*
 * Builds the screen for one training day: fifteen stretching exercises, each shown as a row with
 * its name, a looping GIF from the app assets and a duration, plus a 10-second countdown before
 * the routine begins. onCreate fills the static exercise fields and binds them to the layout, and
 * start() runs the countdown that the pause, row, settings, info, back and lifecycle handlers stop
 * through the shared isPaused and isCanceled flags. timeRemaining keeps the last tick, so a later
 * start() resumes where the countdown stopped. When the countdown ends it opens ActivityFrags and
 * closes this task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia23.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for day 23; its exercise data lives in static fields so the inner DialogInfo and other
 * code can read it without a reference to this instance.
 */
public class Dia23 extends AppCompatActivity { //PLAN3

    /**
     * Display names of the fifteen exercises, loaded from string resources in onCreate;
     * ejercicio01 is also spoken when the countdown ends. Being static, they are overwritten each
     * time onCreate runs.
     */
    public static String nDia, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Descriptions for the fifteen exercises, passed as the "desc" extra to the detail screen when
     * a row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Asset file names of the GIFs; each is opened with getAssets().open, so the names must match
     * files in the assets folder exactly.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Video references copied from Videos and passed as the "video" extra to the detail screen.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Resource ids, not text: string ids for the day, routine, coach text, description and plan
     * name, and a drawable id for the header image.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView, textView2;
    /**
     * Per-exercise and rest durations as strings, shown in each row and in the info dialog; the
     * countdown does not read them.
     */
    public static String timeSerie, timePause;
    /**
     * Speech helper; it is created and initialised in onCreate before any listener or the
     * countdown can use it.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pause, row taps, settings and info; a running countdown checks it on every tick and
     * cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for a detail screen or going back; like isPaused it makes the next tick
     * cancel the timer and makes onFinish do nothing.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left in the countdown; starts at 10000 and is updated on every active tick, so
     * start() after a pause continues from the last value instead of starting over.
     */
    private long timeRemaining = 10000;
    /**
     * The only countdown; start() cancels any previous one before making a new one, so two timers
     * never run at once.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when the countdown was still running, read once in onResume to restart it.
     */
    private boolean resumeCountdown = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base onCreate must run before setContentView and the findViewById calls.
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so a rotation cannot recreate the activity and restart the
        // countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number shown as text in the header and in the info dialog.
        nDia = "23";
        textDia = R.string.dia23;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        // The header image uses imagenFondo, set just above, so these assignments must come before
        // the views are filled.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // This local TextView shadows the static int textDia for the rest of onCreate; the static
        // field keeps the resource id set above.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Both durations must be set before the secs rows and the info dialog read them.
        timeSerie = "30";
        timePause = "15";

        //- EJERCICIOS ----------------------------------------------------------------------
        ejercicio01 = getResources().getString(R.string.est_70);
        // Each exercise takes four matching values: name and description from resources, GIF asset
        // name and video reference; the same number suffix ties them to the same row.
        desc01 = getResources().getString(R.string.Desc_est_70);
        gif01 = "est_70.gif";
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

        ejercicio06 = getResources().getString(R.string.est_75);
        desc06 = getResources().getString(R.string.Desc_est_75);
        gif06 = "est_75.gif";
        video06 = Videos.est_75;

        ejercicio07 = getResources().getString(R.string.est_76);
        desc07 = getResources().getString(R.string.Desc_est_76);
        gif07 = "est_76.gif";
        video07 = Videos.est_76;

        ejercicio08 = getResources().getString(R.string.est_77);
        desc08 = getResources().getString(R.string.Desc_est_77);
        gif08 = "est_77.gif";
        video08 = Videos.est_77;

        ejercicio09 = getResources().getString(R.string.est_78);
        desc09 = getResources().getString(R.string.Desc_est_78);
        gif09 = "est_78.gif";
        video09 = Videos.est_78;

        ejercicio10 = getResources().getString(R.string.est_06);
        desc10 = getResources().getString(R.string.Desc_est_06);
        gif10 = "est_06.gif";
        video10 = Videos.est_06;

        ejercicio11 = getResources().getString(R.string.est_07);
        desc11 = getResources().getString(R.string.Desc_est_07);
        gif11 = "est_07.gif";
        video11 = Videos.est_07;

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

        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = "est_61.gif";
        video15 = Videos.est_61;


        //- EJERCICIOS ----------------------------------------------------------------------

        TextView text01 = findViewById(R.id.text01);
        // Rows are filled by fixed ids text01 to text15, so the layout must contain all fifteen
        // views or findViewById returns null and setText throws.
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

        //- GIF ----------------------------------------------------------------------

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Reads the whole GIF asset into memory, hands the bytes to the view and starts it
        // looping. If opening or reading fails, the IOException is ignored and that row simply
        // shows no animation while the rest of onCreate continues.
        try {
            InputStream imageStream = getAssets().open(gif01);
            // IOUtils.toByteArray reads the stream to its end, which the view needs since it takes
            // the full byte array rather than a stream.
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView01.setBytes(imageBytes);
            gifView01.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView02 = findViewById(R.id.gif02);
        try {
            InputStream imageStream = getAssets().open(gif02);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView02.setBytes(imageBytes);
            gifView02.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView03 = findViewById(R.id.gif03);
        try {
            InputStream imageStream = getAssets().open(gif03);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView03.setBytes(imageBytes);
            gifView03.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView04 = findViewById(R.id.gif04);
        try {
            InputStream imageStream = getAssets().open(gif04);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView04.setBytes(imageBytes);
            gifView04.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView05 = findViewById(R.id.gif05);
        try {
            InputStream imageStream = getAssets().open(gif05);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView05.setBytes(imageBytes);
            gifView05.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView06 = findViewById(R.id.gif06);
        try {
            InputStream imageStream = getAssets().open(gif06);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView06.setBytes(imageBytes);
            gifView06.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView07 = findViewById(R.id.gif07);
        try {
            InputStream imageStream = getAssets().open(gif07);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView07.setBytes(imageBytes);
            gifView07.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView08 = findViewById(R.id.gif08);
        try {
            InputStream imageStream = getAssets().open(gif08);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView08.setBytes(imageBytes);
            gifView08.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView09 = findViewById(R.id.gif09);
        try {
            InputStream imageStream = getAssets().open(gif09);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView09.setBytes(imageBytes);
            gifView09.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView10 = findViewById(R.id.gif10);
        try {
            InputStream imageStream = getAssets().open(gif10);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView10.setBytes(imageBytes);
            gifView10.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView11 = findViewById(R.id.gif11);
        try {
            InputStream imageStream = getAssets().open(gif11);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView11.setBytes(imageBytes);
            gifView11.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView12 = findViewById(R.id.gif12);
        try {
            InputStream imageStream = getAssets().open(gif12);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView12.setBytes(imageBytes);
            gifView12.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView13 = findViewById(R.id.gif13);
        try {
            InputStream imageStream = getAssets().open(gif13);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView13.setBytes(imageBytes);
            gifView13.startAnimation();
        }catch (IOException ignored){
        }

        GifImageView gifView14 = findViewById(R.id.gif14);
        try {
            InputStream imageStream = getAssets().open(gif14);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView14.setBytes(imageBytes);
            gifView14.startAnimation();
        }catch (IOException ignored){
        }

        // The fifteenth GIF follows the same pattern; every row loads independently, so one
        // missing asset does not affect the others.
        GifImageView gifView15 = findViewById(R.id.gif15);
        try {
            InputStream imageStream = getAssets().open(gif15);
            byte[] imageBytes = IOUtils.toByteArray(imageStream);
            gifView15.setBytes(imageBytes);
            gifView15.startAnimation();
        }catch (IOException ignored){
        }
        //- GIF ----------------------------------------------------------------------

        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same duration, timeSerie, so the per-exercise time is set in one
        // place.
        secs01.setText(timeSerie);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Each row layout is the tap target for its exercise; ids layoutEjer01 to layoutEjer15
        // must exist in the layout.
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

        // Tapping a row stops the countdown before leaving: the next tick sees the flags and
        // cancels, and onFinish will not open the routine. Because both flags are set before
        // onPause runs, onPause does not mark the countdown to resume, so it stays stopped after
        // returning until the user presses continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the exercise through four string extras keyed
                // "titulo", "desc", "gif" and "video"; every row uses the same keys.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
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
                intent.putExtra("gif", gif02);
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
                intent.putExtra("gif", gif03);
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        // The countdown writes to these views from onTick, so they must be found here before
        // start() can be called by the continue button.
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty from the other end as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        // The speech helper is given this activity as context; all later initQueue calls depend on
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed so it cancels the countdown and returns to the plan
        // screen the same way the back key does.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is created with this activity and does not touch the countdown.
                new DialogMenu(Dia23.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening settings pauses the countdown, so onPause will not schedule a resume and
                // the user restarts it with continue.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after some listeners are set, which works because listeners only read
        // sharedPref when clicked, after onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The info dialog pauses the countdown; it builds and shows itself in its
                // constructor, so the returned object is not kept.
                new DialogInfo(Dia23.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue starts a fresh countdown from timeRemaining, so after a pause it picks
                // up where it stopped.
                start();
            }
        });

        final ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true, so the pause announcement plays unless
                // the user has turned voice off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not cancelled here; it cancels on its next tick when it sees this
                // flag, and timeRemaining keeps the value of the last active tick.
                isPaused = true;
            }
        });


        // Passes the launch intent to onNewIntent; this class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining and announces the start. Called by the
     * continue button and by onResume.
     */
    private void start() {
        // Both flags are cleared first, otherwise the new timer would cancel itself on its first
        // tick.
        isPaused = false;
        isCanceled = false;

        // Cancelling the old timer stops it from ticking alongside the new one and from reaching
        // onFinish a second time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The first argument is the time left and the second, 100, is the tick step the progress
        // maths below assumes.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // An active tick updates the screen; a paused or cancelled one stops the timer
                // instead, leaving timeRemaining at its last active value.
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down: for 7350 ms left this shows "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress in tenths of a second: 7350 ms gives 73, and the full 10000 ms
                    // gives 100, so the bar drains towards 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value here is what lets a later start() continue from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel() is the timer's own method, called from inside its callback.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that finishes after the user paused or left must not open the routine.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is switched off; it defaults to
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name as the routine opens.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                // Opens the routine screen with no transition animation.
                Intent intent = new Intent(Dia23.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the others below it in the task that
                // share its affinity, so back from the routine does not return here.
                finishAffinity();
            }
        };
        // The timer starts before the spoken cue is queued, so speech does not delay the
        // countdown.
        countDownTimer.start();

        // Voice defaults to on; with "voz" false the countdown starts silently.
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
        // isPaused makes the next tick cancel the timer while the screen is hidden; start() in
        // onResume clears it again.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that was running at onPause restarts, and a user pause or a tap that
        // opened another screen leaves it stopped.
        if (resumeCountdown) {
            // The flag is cleared before start() so a second onResume without a new onPause does
            // not restart it again.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling first makes any tick still due stop the timer and keeps onFinish from opening
        // the routine after the user has left.
        isCanceled = true;
        finish();
        // Back always goes to the plan screen instead of the previous activity on the stack.
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Bottom-anchored dialog with the day's details; as a non-static inner class it is created
     * with Dia23.this and reads the static fields of Dia23.
     */
    public class DialogInfo {

        /**
         * Builds, fills and shows the dialog in one step; the caller does not keep the object.
         */
        DialogInfo(Context activityContext) {
            final Dialog dialog = new Dialog(activityContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; the window is then
            // made full width with height fitted to its content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets the enter and exit animation from the DialogAnimation style, and gravity BOTTOM
            // places the dialog at the bottom of the screen.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // Local TextViews share names with the static resource-id fields, so the class name
            // picks the id rather than the view.
            textPlanes.setText(Dia23.textPlanes);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia23.textRutina);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia23.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the exercise and rest durations as the same strings set in onCreate, so
            // onCreate must have run first.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia23.textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses; the countdown stays paused because opening the info
                    // dialog set isPaused, and continue restarts it.
                    dialog.dismiss();
                }
            });
            // The dialog is cancelable, so a tap outside or back also closes it without resuming
            // the countdown.
            dialog.show();
        }

    }


}
