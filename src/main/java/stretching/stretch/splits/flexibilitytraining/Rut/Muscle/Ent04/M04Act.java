/*
 * Shows one fixed stretching routine of fifteen exercises, each with its name, a looping GIF from
 * the app assets and a time label, and runs a short countdown that then opens the ActivityFrags
 * screen. onCreate fills public static fields with the routine's texts, asset names and video
 * values, builds the list, and wires the buttons. The countdown is driven by two flags, isPaused
 * and isCanceled, which the timer checks on every tick; timeRemaining carries the time left
 * between runs, so start() can resume where a pause stopped it. Voice cues and the whistle depend
 * on the "voz" and "pito" shared preferences, both defaulting to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for one routine; all its per-exercise data lives in static fields that onCreate
 * overwrites each time it runs.
 */
public class M04Act extends AppCompatActivity {

    /**
     * Inner (non-static) class, so it reads the outer static fields textTitulo, textDesc,
     * textCoach, timeSerie and timePause; it must only be built after onCreate has set them, since
     * setText with a resource id of 0 throws Resources.NotFoundException.
     */
    public class DialogInfo{

        /**
         * Builds and shows the dialog at once; nothing keeps a reference, so the only way to close
         * it is the OK button or the back key (setCancelable(true)).
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the shape drawn by dialog_info show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width but only as tall as its content, and together with the BOTTOM
            // gravity below this makes the dialog sit at the foot of the screen like a sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are string resource ids, so this uses the
            // setText(int) overload; timeSerie and timePause below are plain strings.
            textRutina.setText(textTitulo);

            TextView textdesc = dialog.findViewById(R.id.textDesc);
            textdesc.setText(textDesc);

            TextView texttime = dialog.findViewById(R.id.textTimeEx);
            texttime.setText(timeSerie);

            TextView textrest = dialog.findViewById(R.id.textTimeRest);
            textrest.setText(timePause);

            TextView textcoach = dialog.findViewById(R.id.textCoach);
            textcoach.setText(textCoach);

            Button btOk = dialog.findViewById(R.id.buttonOk);
            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * The three views below are updated from the timer's onTick and onFinish.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate before any listener that queues speech can fire.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons; the running timer sees it on its next tick and
     * cancels itself, while timeRemaining keeps the value reached.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves for an exercise detail or goes back; like isPaused it stops the
     * timer on the next tick and also blocks onFinish from opening the next screen.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds still to count; 10000 gives a 10 second countdown on the first start, and each
     * tick stores the new value, so after a pause at 6400 ms the next start() counts down from
     * 6400.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the current timer so start() can cancel it before making a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was actually running, so onResume knows to start it again.
     */
    private boolean resumeCountdown = false;

    /**
     * Public static fields written by onCreate; they belong to the class, not to this instance, so
     * every new M04Act overwrites the values left by the last one.
     */
    public static int imagenFondo;
    public static int textTitulo, textDesc,textCoach;
    /**
     * timeSerie and timePause are seconds kept as text and shown in views; ejercicioNN and descNN
     * hold resolved strings, and gifNN names a file in the assets folder.
     */
    public static String timeSerie, timePause,ejercicio01, desc01, gif01,ejercicio02, desc02, gif02,ejercicio03, desc03, gif03;
    public static String ejercicio04, desc04, gif04,ejercicio05, desc05, gif05,ejercicio06, desc06, gif06;
    public static String ejercicio07, desc07, gif07,ejercicio08, desc08, gif08,ejercicio09, desc09, gif09,ejercicio10, desc10, gif10;
    public static String ejercicio11, desc11, gif11,ejercicio12, desc12, gif12,ejercicio13, desc13, gif13,ejercicio14, desc14, gif14;
    public static String ejercicio15, desc15, gif15;

    /**
     * Values taken from the Videos class, passed on as the "video" extra when an exercise row is
     * tapped.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08;
    public static String video09,video10,video11,video12,video13,video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // activity_clase must provide every id looked up below; findViewById returns null for a
        // missing one and the next call on it would throw.
        setContentView(R.layout.activity_clase);

        // The static header values are set first because both the views below and DialogInfo read
        // them.
        imagenFondo = R.drawable.hiit_08;
        textTitulo = R.string.musculo_5;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // The same 30 second label is later copied to all fifteen secs views.
        timeSerie = "30"; timePause = "15";


        // Each numbered group ties one exercise together: NN here matches textNN, gifNN, secsNN
        // and layoutEjerNN below, so adding or reordering an exercise means changing all five
        // places with the same number.
        ejercicio01 = getResources().getString(R.string.est_02);
        desc01 = getResources().getString(R.string.Desc_est_02);
        gif01 = "est_02.gif";
        video01 = Videos.est_02;

        ejercicio02 = getResources().getString(R.string.est_12);
        desc02 = getResources().getString(R.string.Desc_est_12);
        gif02 = "est_12.gif";
        video02 = Videos.est_12;

        ejercicio03 = getResources().getString(R.string.est_13);
        desc03 = getResources().getString(R.string.Desc_est_13);
        gif03 = "est_13.gif";
        video03 = Videos.est_13;

        ejercicio04 = getResources().getString(R.string.est_15);
        desc04 = getResources().getString(R.string.Desc_est_15);
        gif04 = "est_15.gif";
        video04 = Videos.est_15;

        ejercicio05 = getResources().getString(R.string.est_16);
        desc05 = getResources().getString(R.string.Desc_est_16);
        gif05 = "est_16.gif";
        video05 = Videos.est_16;

        ejercicio06 = getResources().getString(R.string.est_22);
        desc06 = getResources().getString(R.string.Desc_est_22);
        gif06 = "est_22.gif";
        video06 = Videos.est_22;

        ejercicio07 = getResources().getString(R.string.est_24);
        desc07 = getResources().getString(R.string.Desc_est_24);
        gif07 = "est_24.gif";
        video07 = Videos.est_24;

        ejercicio08 = getResources().getString(R.string.est_25);
        desc08 = getResources().getString(R.string.Desc_est_25);
        gif08 = "est_25.gif";
        video08 = Videos.est_25;

        ejercicio09 = getResources().getString(R.string.est_60);
        desc09 = getResources().getString(R.string.Desc_est_60);
        gif09 = "est_60.gif";
        video09 = Videos.est_60;

        ejercicio10 = getResources().getString(R.string.est_62);
        desc10 = getResources().getString(R.string.Desc_est_62);
        gif10 = "est_62.gif";
        video10 = Videos.est_62;

        ejercicio11 = getResources().getString(R.string.est_65);
        desc11 = getResources().getString(R.string.Desc_est_65);
        gif11 = "est_65.gif";
        video11 = Videos.est_65;

        ejercicio12 = getResources().getString(R.string.est_66);
        desc12 = getResources().getString(R.string.Desc_est_66);
        gif12 = "est_66.gif";
        video12 = Videos.est_66;

        ejercicio13 = getResources().getString(R.string.est_75);
        desc13 = getResources().getString(R.string.Desc_est_75);
        gif13 = "est_75.gif";
        video13 = Videos.est_75;

        ejercicio14 = getResources().getString(R.string.est_76);
        desc14 = getResources().getString(R.string.Desc_est_76);
        gif14 = "est_76.gif";
        video14 = Videos.est_76;

        ejercicio15 = getResources().getString(R.string.est_77);
        desc15 = getResources().getString(R.string.Desc_est_77);
        gif15 = "est_77.gif";
        video15 = Videos.est_77;


        // Row titles, in the same order as the groups above.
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


        // Each GIF is read whole from assets into a byte array with IOUtils.toByteArray and handed
        // to the GifImageView, which then starts animating; if the asset cannot be opened or read,
        // the IOException is caught, that view stays blank and loading goes on with the next
        // exercise.
        GifImageView gif_01 = (GifImageView) findViewById(R.id.gif01);
        try {
            InputStream inputStream01 = getAssets().open(gif01);
            byte[] bytes01 = IOUtils.toByteArray(inputStream01);
            gif_01.setBytes(bytes01);
            gif_01.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_02 = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream inputStream02 = getAssets().open(gif02);
            byte[] bytes02 = IOUtils.toByteArray(inputStream02);
            gif_02.setBytes(bytes02);
            gif_02.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_03 = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream inputStream03 = getAssets().open(gif03);
            byte[] bytes03 = IOUtils.toByteArray(inputStream03);
            gif_03.setBytes(bytes03);
            gif_03.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_04 = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream inputStream04 = getAssets().open(gif04);
            byte[] bytes04 = IOUtils.toByteArray(inputStream04);
            gif_04.setBytes(bytes04);
            gif_04.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_05 = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream inputStream05 = getAssets().open(gif05);
            byte[] bytes05 = IOUtils.toByteArray(inputStream05);
            gif_05.setBytes(bytes05);
            gif_05.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_06 = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream inputStream06 = getAssets().open(gif06);
            byte[] bytes06 = IOUtils.toByteArray(inputStream06);
            gif_06.setBytes(bytes06);
            gif_06.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_07 = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream inputStream07 = getAssets().open(gif07);
            byte[] bytes07 = IOUtils.toByteArray(inputStream07);
            gif_07.setBytes(bytes07);
            gif_07.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_08 = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream inputStream08 = getAssets().open(gif08);
            byte[] bytes08 = IOUtils.toByteArray(inputStream08);
            gif_08.setBytes(bytes08);
            gif_08.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_09 = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream inputStream09 = getAssets().open(gif09);
            byte[] bytes09 = IOUtils.toByteArray(inputStream09);
            gif_09.setBytes(bytes09);
            gif_09.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_10 = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream inputStream10 = getAssets().open(gif10);
            byte[] bytes10  = IOUtils.toByteArray(inputStream10);
            gif_10.setBytes(bytes10);
            gif_10.startAnimation();
        } catch (IOException ex) {}


        GifImageView gif_11 = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream inputStream11 = getAssets().open(gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11);
            gif_11.setBytes(bytes11);
            gif_11.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_12 = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream inputStream12 = getAssets().open(gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            gif_12.setBytes(bytes12);
            gif_12.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_13 = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream inputStream13 = getAssets().open(gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            gif_13.setBytes(bytes13);
            gif_13.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_14 = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream inputStream14 = getAssets().open(gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            gif_14.setBytes(bytes14);
            gif_14.startAnimation();
        } catch (IOException ex) {}

        GifImageView gif_15 = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream inputStream15 = getAssets().open(gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            gif_15.setBytes(bytes15);
            gif_15.startAnimation();
        } catch (IOException ex) {}

        // Every row shows the same per-exercise duration string, here "30".
        TextView time01 = findViewById(R.id.secs01);
        time01.setText(timeSerie);

        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeSerie);

        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeSerie);

        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeSerie);

        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeSerie);

        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeSerie);

        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeSerie);

        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeSerie);

        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeSerie);

        TextView time10 = findViewById(R.id.secs10);
        time10.setText(timeSerie);

        TextView time11 = findViewById(R.id.secs11);
        time11.setText(timeSerie);

        TextView time12 = findViewById(R.id.secs12);
        time12.setText(timeSerie);

        TextView time13 = findViewById(R.id.secs13);
        time13.setText(timeSerie);

        TextView time14 = findViewById(R.id.secs14);
        time14.setText(timeSerie);

        TextView time15 = findViewById(R.id.secs15);
        time15.setText(timeSerie);


        // Final so the anonymous listeners below can capture them; each whole row is the tap
        // target.
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Setting both flags before leaving means a running countdown cancels on its next tick,
        // and onPause then finds isCanceled true, so resumeCountdown stays false and coming back
        // does not restart the timer; the user must press start again.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the exercise through the extras "titulo", "desc", "gif"
                // and "video"; the other fourteen listeners differ only in which numbered fields
                // they send.
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio01);
                detail.putExtra("desc",desc01);
                detail.putExtra("gif",gif01);
                detail.putExtra("video",video01);
                startActivity(detail);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio02);
                detail.putExtra("desc",desc02);
                detail.putExtra("gif",gif02);
                detail.putExtra("video",video02);
                startActivity(detail);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio03);
                detail.putExtra("desc",desc03);
                detail.putExtra("gif",gif03);
                detail.putExtra("video",video03);
                startActivity(detail);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio04);
                detail.putExtra("desc",desc04);
                detail.putExtra("gif",gif04);
                detail.putExtra("video",video04);
                startActivity(detail);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio05);
                detail.putExtra("desc",desc05);
                detail.putExtra("gif",gif05);
                detail.putExtra("video",video05);
                startActivity(detail);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio06);
                detail.putExtra("desc",desc06);
                detail.putExtra("gif",gif06);
                detail.putExtra("video",video06);
                startActivity(detail);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio07);
                detail.putExtra("desc",desc07);
                detail.putExtra("gif",gif07);
                detail.putExtra("video",video07);
                startActivity(detail);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio08);
                detail.putExtra("desc",desc08);
                detail.putExtra("gif",gif08);
                detail.putExtra("video",video08);
                startActivity(detail);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio09);
                detail.putExtra("desc",desc09);
                detail.putExtra("gif",gif09);
                detail.putExtra("video",video09);
                startActivity(detail);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio10);
                detail.putExtra("desc",desc10);
                detail.putExtra("gif",gif10);
                detail.putExtra("video",video10);
                startActivity(detail);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio11);
                detail.putExtra("desc",desc11);
                detail.putExtra("gif",gif11);
                detail.putExtra("video",video11);
                startActivity(detail);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio12);
                detail.putExtra("desc",desc12);
                detail.putExtra("gif",gif12);
                detail.putExtra("video",video12);
                startActivity(detail);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio13);
                detail.putExtra("desc",desc13);
                detail.putExtra("gif",gif13);
                detail.putExtra("video",video13);
                startActivity(detail);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio14);
                detail.putExtra("desc",desc14);
                detail.putExtra("gif",gif14);
                detail.putExtra("video",video14);
                startActivity(detail);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent detail = new Intent(getApplicationContext(), DetailActCls.class);
                detail.putExtra("titulo",ejercicio15);
                detail.putExtra("desc",desc15);
                detail.putExtra("gif",gif15);
                detail.putExtra("video",video15);
                startActivity(detail);
            }
        });

        // The bar's progress is set from the timer as milliseconds left divided by 100, so it
        // shrinks as time runs out.
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill and drain from the opposite side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // init must run before any initQueue call, which the start, pause and timer code all make.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView btClose = (ImageView) findViewById(R.id.buttonClose);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same path as the back key, returning to MainActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(M04Act.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so a running countdown stops on its next tick and onPause
                // does not schedule a restart; timeRemaining is kept, and start() later resumes
                // from it.
                isPaused = true;
                Intent ajustes = new Intent(getApplication(),UserSettingsActivity.class);
                startActivity(ajustes);
            }
        });

        // Assigned here, after some listeners that read it are attached, which works because
        // clicks can only arrive once onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Dialog does not pause the activity, so onPause is not called; the flag alone
                // stops the timer, and closing the dialog does not resume it.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(M04Act.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts or resumes the countdown from timeRemaining.
                start();
            }
        });


        ImageView buttonStop = findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voice feedback is on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
               // The timer is not cancelled here directly; it notices the flag on its next tick.
               isPaused = true;
            }
        });

        // Passes the launching intent through the activity's onNewIntent handling once during
        // creation.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Clears both flags and runs a fresh countdown from timeRemaining; called by the start button
     * and by onResume.
     */
    private void start(){

        isPaused = false;
        isCanceled = false;

        // Pressing start again while a timer runs would otherwise leave two timers updating the
        // same views, and both could reach onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Arguments are the milliseconds left and 100, the tick interval the progress arithmetic
        // below assumes: each tick moves the bar by about one step.
        countDownTimer =
                new CountDownTimer (timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are polled here rather than the timer being cancelled by the
                        // buttons, so a stop takes effect on the next tick after the flag changes.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by integer division, for example 4350 ms shows 4, and
                            // the first tick from 10000 ms shows 10.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            textView2.setText("");
                            // Milliseconds divided by 100, so 10000 ms gives progress 100 and 4350
                            // ms gives 43.
                            progressBar.setProgress(((int) (millisUntilFinished / 100)));
                            // Saved on every tick so a later start() continues from here instead
                            // of from 10 seconds.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that was paused or cancelled just before its end must not open
                        // the routine.
                        if (isPaused || isCanceled) return;
                        // The whistle plays unless the "pito" preference has been set to false.
                        if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getApplicationContext());
                    }
                        if (sharedPref.getBoolean("voz", true)) {
                            // Announces the first exercise by name, since ActivityFrags is opened
                            // next.
                            ttsManager.initQueue(ejercicio01);
                        }
                        progressBar.setProgress(0);
                        // Opens the routine screen with no transition animation, then
                        // finishAffinity closes this activity and those below it in the task that
                        // share its affinity, so back does not return to this list.
                        Intent intent = new Intent(M04Act.this, ActivityFrags.class);
                        startActivity(intent);
                        M04Act.this.overridePendingTransition(0, 0);
                        M04Act.this.finishAffinity();
                    }
                };
        countDownTimer.start();

        // Queued after the timer starts, so the spoken start cue overlaps the first seconds of the
        // countdown.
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
        // Setting isPaused makes the next tick cancel the timer, while timeRemaining keeps the
        // value reached for the restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so that a later onPause computes it again from the
        // current state.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown cancelled so a running timer stops on its next tick and its onFinish
        // does nothing, then replaces this screen with MainActivity.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
