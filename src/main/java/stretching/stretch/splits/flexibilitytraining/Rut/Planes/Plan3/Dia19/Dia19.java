/*
 * Sets up the screen for day 19 of plan 3's stretching routine. It fills a fixed layout with 15
 * exercise rows, each with a name, a GIF animation read from the app's assets and a seconds label,
 * and each row opens a detail screen for its exercise. A pre-start countdown of 10000 ms drives a
 * progress bar, a number label and spoken or whistle cues. When the countdown runs out it opens
 * ActivityFrags and closes this task's activities. The day's data lives in public static fields
 * that onCreate fills in. The flags isPaused and isCanceled are shared between the click handlers,
 * the lifecycle callbacks and the timer callbacks, and every one of the timer callbacks checks
 * them.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia19.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * The static fields below belong to the class, not to one screen instance. Each run of onCreate
 * overwrites them with this day's values, so any code that reads them between two creations sees
 * the values from the latest one.
 */
public class Dia19 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate. It is used for every spoken cue, and each cue first
     * checks the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Stops the countdown without discarding its progress. The next onTick cancels the timer when
     * this is true, and onFinish returns early. Only start() sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on the timer as isPaused. The exercise rows set both flags, and back
     * navigation sets this one alone. start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Sets where the countdown begins, in milliseconds going by the callback's parameter name.
     * Every live tick overwrites it, so a restart carries on from the last tick instead of from
     * the full length. For example, a pause taken at 6400 makes the next start() count down from
     * 6400.
     */
    private long timeRemaining=10000;
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was still live as the screen went away. onResume reads
     * it and clears it to decide whether to restart the timer itself.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;
    /**
     * Holds the day number as text. It is shown in the header and in the info dialog.
     */
    public static String nDia;
    /**
     * Slot n of the routine uses four parallel fields: ejercicioNN holds the localised name, gifNN
     * the asset file name, descNN the description and videoNN the video value copied from Videos.
     * The row with the same number shows these values and sends them to the detail screen.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;
    /**
     * Both hold display text only. timeSerie fills every row's seconds label and the info dialog,
     * and timePause appears only in the info dialog. Neither one feeds the countdown, which runs
     * on timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * These hold resource ids, not text. TextView.setText(int) resolves each id to its string
     * resource when it is set, and imagenFondo is a drawable id.
     */
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    public static int textDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every id looked up below must exist in this layout. findViewById returns null for a
        // missing id, and the setText or setOnClickListener call that follows would then throw.
        setContentView(R.layout.activity_clase_est_planes);

        // The header values are set before any view is filled in, because the info dialog reads
        // these same statics later.
        nDia="19";
        textDia=R.string.dia19;
        textRutina=R.string.est_warm_01;
        textCoach=R.string.est_plans_03_desc;
        textDesc=R.string.Desc_estiramientoa;
        textPlanes=R.string.est_plans_03;
        imagenFondo=R.drawable.est_plans_03;
        ImageView imageView=findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView title=findViewById(R.id.titulo);
        title.setText(textRutina);
        TextView desc=findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textViewDia=findViewById(R.id.textDia);
        textViewDia.setText(nDia);

        // Each row shows this value as its duration. The countdown on this screen does not depend
        // on it.
        timeSerie="30";
        timePause="15";

        // Names and descriptions are resolved from string resources as each instance is created,
        // so they follow the device's current language.
        ejercicio01= getResources().getString(R.string.est_01);
        desc01= getResources().getString(R.string.Desc_est_01);
        gif01="est_01.gif";
        video01= Videos.est_01;
        ejercicio02= getResources().getString(R.string.est_02);
        desc02= getResources().getString(R.string.Desc_est_02);
        gif02="est_02.gif";
        video02= Videos.est_02;
        ejercicio03= getResources().getString(R.string.est_03);
        desc03= getResources().getString(R.string.Desc_est_03);
        gif03="est_03.gif";
        video03= Videos.est_03;
        ejercicio04= getResources().getString(R.string.est_04);
        desc04= getResources().getString(R.string.Desc_est_04);
        gif04="est_04.gif";
        video04= Videos.est_04;
        ejercicio05= getResources().getString(R.string.est_05);
        desc05= getResources().getString(R.string.Desc_est_05);
        gif05="est_05.gif";
        video05= Videos.est_05;
        ejercicio06= getResources().getString(R.string.est_06);
        desc06= getResources().getString(R.string.Desc_est_06);
        gif06="est_06.gif";
        video06= Videos.est_06;
        ejercicio07= getResources().getString(R.string.est_07);
        desc07= getResources().getString(R.string.Desc_est_07);
        gif07="est_07.gif";
        video07= Videos.est_07;
        ejercicio08= getResources().getString(R.string.est_08);
        desc08= getResources().getString(R.string.Desc_est_08);
        gif08="est_08.gif";
        video08= Videos.est_08;
        ejercicio09= getResources().getString(R.string.est_09);
        desc09= getResources().getString(R.string.Desc_est_09);
        gif09="est_09.gif";
        video09= Videos.est_09;
        ejercicio10= getResources().getString(R.string.est_10);
        desc10= getResources().getString(R.string.Desc_est_10);
        gif10="est_10.gif";
        video10= Videos.est_10;

        ejercicio11= getResources().getString(R.string.est_11);
        desc11= getResources().getString(R.string.Desc_est_11);
        gif11="est_11.gif";
        video11= Videos.est_11;
        ejercicio12= getResources().getString(R.string.est_12);
        desc12= getResources().getString(R.string.Desc_est_12);
        gif12="est_12.gif";
        video12= Videos.est_12;
        ejercicio13= getResources().getString(R.string.est_13);
        desc13= getResources().getString(R.string.Desc_est_13);
        gif13="est_13.gif";
        video13= Videos.est_13;
        // Slots 14 and 15 take the est_49 and est_61 resources, asset files and videos, not a
        // continuation of the est_NN numbering.
        ejercicio14= getResources().getString(R.string.est_49);
        desc14= getResources().getString(R.string.Desc_est_49);
        gif14="est_49.gif";
        video14= Videos.est_49;
        ejercicio15= getResources().getString(R.string.est_61);
        desc15= getResources().getString(R.string.Desc_est_61);
        gif15="est_61.gif";
        video15= Videos.est_61;

        // Each row's title view gets the name from the slot with the same number. The pairing
        // rests only on the matching numeric suffix of the view id and the field.
        TextView textView01=findViewById(R.id.text01);
        textView01.setText(ejercicio01);
        TextView textView02=findViewById(R.id.text02);
        textView02.setText(ejercicio02);
        TextView textView03=findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04=findViewById(R.id.text04);
        textView04.setText(ejercicio04);
        TextView textView05=findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06=findViewById(R.id.text06);
        textView06.setText(ejercicio06);
        TextView textView07=findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08=findViewById(R.id.text08);
        textView08.setText(ejercicio08);
        TextView textView09=findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView10=findViewById(R.id.text10);
        textView10.setText(ejercicio10);

        TextView textView11=findViewById(R.id.text11);
        textView11.setText(ejercicio11);
        TextView textView12=findViewById(R.id.text12);
        textView12.setText(ejercicio12);
        TextView textView13=findViewById(R.id.text13);
        textView13.setText(ejercicio13);
        TextView textView14=findViewById(R.id.text14);
        textView14.setText(ejercicio14);
        TextView textView15=findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // Each GIF is read fully into a byte array from the assets folder, handed to the view, and
        // its animation is then started. The file name must match the asset name exactly. Every
        // slot has its own try block, so an IOException on one file leaves that view empty and the
        // remaining slots still load.
        GifImageView gifView01 =findViewById(R.id.gif01);
        InputStream inputStream01;
        try {
            inputStream01 = getAssets().open(gif01);
            byte[] bytes01 = IOUtils.toByteArray(inputStream01);
            gifView01.setBytes(bytes01);
            gifView01.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView02 =findViewById(R.id.gif02);
        InputStream inputStream02;
        try {
            inputStream02 = getAssets().open(gif02);
            byte[] bytes02 = IOUtils.toByteArray(inputStream02);
            gifView02.setBytes(bytes02);
            gifView02.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView03 =findViewById(R.id.gif03);
        InputStream inputStream03;
        try {
            inputStream03 = getAssets().open(gif03);
            byte[] bytes03 = IOUtils.toByteArray(inputStream03);
            gifView03.setBytes(bytes03);
            gifView03.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView04 =findViewById(R.id.gif04);
        InputStream inputStream04;
        try {
            inputStream04 = getAssets().open(gif04);
            byte[] bytes04 = IOUtils.toByteArray(inputStream04);
            gifView04.setBytes(bytes04);
            gifView04.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView05 =findViewById(R.id.gif05);
        InputStream inputStream05;
        try {
            inputStream05 = getAssets().open(gif05);
            byte[] bytes05 = IOUtils.toByteArray(inputStream05);
            gifView05.setBytes(bytes05);
            gifView05.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView06 =findViewById(R.id.gif06);
        InputStream inputStream06;
        try {
            inputStream06 = getAssets().open(gif06);
            byte[] bytes06 = IOUtils.toByteArray(inputStream06);
            gifView06.setBytes(bytes06);
            gifView06.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView07 =findViewById(R.id.gif07);
        InputStream inputStream07;
        try {
            inputStream07 = getAssets().open(gif07);
            byte[] bytes07 = IOUtils.toByteArray(inputStream07);
            gifView07.setBytes(bytes07);
            gifView07.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView08 =findViewById(R.id.gif08);
        InputStream inputStream08;
        try {
            inputStream08 = getAssets().open(gif08);
            byte[] bytes08 = IOUtils.toByteArray(inputStream08);
            gifView08.setBytes(bytes08);
            gifView08.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView09 =findViewById(R.id.gif09);
        InputStream inputStream09;
        try {
            inputStream09 = getAssets().open(gif09);
            byte[] bytes09 = IOUtils.toByteArray(inputStream09);
            gifView09.setBytes(bytes09);
            gifView09.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView10 =findViewById(R.id.gif10);
        InputStream inputStream10;
        try {
            inputStream10 = getAssets().open(gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10);
            gifView10.setBytes(bytes10);
            gifView10.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView11 =findViewById(R.id.gif11);
        InputStream inputStream11;
        try {
            inputStream11 = getAssets().open(gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11);
            gifView11.setBytes(bytes11);
            gifView11.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView12 =findViewById(R.id.gif12);
        InputStream inputStream12;
        try {
            inputStream12 = getAssets().open(gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            gifView12.setBytes(bytes12);
            gifView12.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView13 =findViewById(R.id.gif13);
        InputStream inputStream13;
        try {
            inputStream13 = getAssets().open(gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            gifView13.setBytes(bytes13);
            gifView13.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView14 =findViewById(R.id.gif14);
        InputStream inputStream14;
        try {
            inputStream14 = getAssets().open(gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            gifView14.setBytes(bytes14);
            gifView14.startAnimation();
        } catch (IOException e) {

        }

        GifImageView gifView15 =findViewById(R.id.gif15);
        InputStream inputStream15;
        try {
            inputStream15 = getAssets().open(gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            gifView15.setBytes(bytes15);
            gifView15.startAnimation();
        } catch (IOException e) {

        }

        // Every row's seconds label shows the same timeSerie text, "30" here.
        TextView text01=findViewById(R.id.secs01);
        text01.setText(timeSerie);
        TextView text02=findViewById(R.id.secs02);
        text02.setText(timeSerie);
        TextView text03=findViewById(R.id.secs03);
        text03.setText(timeSerie);
        TextView text04=findViewById(R.id.secs04);
        text04.setText(timeSerie);
        TextView text05=findViewById(R.id.secs05);
        text05.setText(timeSerie);
        TextView text06=findViewById(R.id.secs06);
        text06.setText(timeSerie);
        TextView text07=findViewById(R.id.secs07);
        text07.setText(timeSerie);
        TextView text08=findViewById(R.id.secs08);
        text08.setText(timeSerie);
        TextView text09=findViewById(R.id.secs09);
        text09.setText(timeSerie);
        TextView text10=findViewById(R.id.secs10);
        text10.setText(timeSerie);

        TextView text11=findViewById(R.id.secs11);
        text11.setText(timeSerie);
        TextView text12=findViewById(R.id.secs12);
        text12.setText(timeSerie);
        TextView text13=findViewById(R.id.secs13);
        text13.setText(timeSerie);
        TextView text14=findViewById(R.id.secs14);
        text14.setText(timeSerie);
        TextView text15=findViewById(R.id.secs15);
        text15.setText(timeSerie);

        // The whole row container is the click target for its exercise, not just the title or the
        // GIF.
        LinearLayout layoutEjer01=findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02=findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03=findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04=findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05=findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06=findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07=findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08=findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09=findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10=findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11=findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12=findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13=findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14=findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15=findViewById(R.id.layoutEjer15);

        // A row tap sets both flags. A running countdown therefore cancels on its next tick, and
        // onPause, which runs as the detail screen opens, sees isPaused and does not mark the
        // countdown for resuming. After the user returns, the countdown stays stopped until
        // continuar is pressed. The extras keys "titulo", "desc", "gif" and "video" are the ones
        // the detail screen is sent.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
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
        // The remaining rows follow the same pattern as the first. Only the slot number of the
        // four values changes.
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

        // The 180-degree rotation draws the bar mirrored, so a falling progress value empties it
        // from the opposite end.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView=findViewById(R.id.timer);
        textView2=findViewById(R.id.timer2);
        // The second timer label shows the start prompt until the first live tick blanks it.
        textView2.setText(R.string.start);

        // The speech helper is initialised with this activity. Every later call to initQueue goes
        // through this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it cancels the countdown and opens the
                // plan screen instead of only finishing.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Opening the menu dialog leaves both flags unchanged, so a running countdown
                // keeps ticking behind it.
                new DialogMenu(Dia19.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set here. The countdown stops on its next tick, and onPause
                // then records that no resume is needed, so it stays stopped after the settings
                // screen closes.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // This is assigned after the pause listener is created. That order works because the
        // listener and start() read the preferences only when they run, which is after onCreate
        // has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Showing a Dialog does not move the activity through onPause, so the flag set
                // here is what stops the timer. Dismissing the dialog does not clear the flag
                // either, so the user resumes with continuar.
                new DialogInfo(Dia19.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This starts the countdown the first time and resumes it from timeRemaining on
                // later presses.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken before the flag is set. The timer then cancels on its
                // next tick, and the last tick's remaining time stays in timeRemaining for the
                // next start().
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        // The launch intent is passed to onNewIntent. This class does not override that method, so
        // the call reaches the inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and replaces any earlier timer with a new one that starts from
     * timeRemaining. It then speaks the start cue. It is called from the continuar button and from
     * onResume. A call made after the countdown has finished cannot happen here, because onFinish
     * closes the activity.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        // The old timer is cancelled before a new one is made. Only one countdown then writes to
        // the progress bar and labels, and only one can reach onFinish.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The second argument of 100 matches the 100 ms unit used to scale the progress value in
        // onTick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            public void onTick(long millisUntilFinished) {
                // The timer stops itself by checking the shared flags on each tick. For this
                // reason the handlers that only set a flag take effect on the next tick, not at
                // once.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The whole seconds left are shown by integer division. The progress value
                    // counts in tenths of a second. For example, 7300 ms remaining shows "7" and
                    // progress 73, and the full 10000 ms would be progress 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int val =((int) (millisUntilFinished / 100));
                    progressBar.setProgress(val);
                    // The remaining time is saved on every tick that is not cancelled. This is the
                    // value the next start() counts down from after a pause.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer that ends just after a pause or cancel must not open the routine, so it
                // returns here before any cue plays.
                if (isPaused || isCanceled) return;

                // The whistle and the spoken name are controlled by separate preferences. Both
                // default to on when the key is absent.
                if (sharedPref.getBoolean("pito", true))  SoundPool.playWhistle(getApplicationContext());
                if (sharedPref.getBoolean("voz", true)) {
                    // The name of slot 1 is announced, because it is the first exercise of the
                    // routine that opens next.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // The intent carries no extras. The day's routine data stays only in the public
                // static fields set in onCreate.
                Intent i = new Intent(Dia19.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // Transition animations are turned off, and finishAffinity closes this activity
                // together with the ones below it that share its affinity. Back from the routine
                // therefore cannot return to this countdown.
                finishAffinity();
            }
        }.start();
        // The start cue is spoken on every call, including the automatic restart from onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }


    /**
     * An inner class whose constructor builds, fills and shows the info sheet at once. It reads
     * the activity's static fields, so it must only be created after onCreate has assigned them.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background with full width, wrapped height and bottom gravity
            // makes the dialog appear as a sheet anchored to the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tvDia=dialog.findViewById(R.id.textDia);
            // The day number and the two times are set as Strings. textPlanes, textRutina,
            // textDesc and textCoach are resource ids, so setText(int) resolves them.
            tvDia.setText(nDia);
            TextView tvPlanes=dialog.findViewById(R.id.textPlanes);
            tvPlanes.setText(textPlanes);
            TextView tvRutina=dialog.findViewById(R.id.textRutina);
            tvRutina.setText(textRutina);
            TextView tvDesc=dialog.findViewById(R.id.textDesc);
            tvDesc.setText(textDesc);
            TextView tvTimer=dialog.findViewById(R.id.textTimeEx);
            tvTimer.setText(timeSerie);
            TextView tvTimeRest=dialog.findViewById(R.id.textTimeRest);
            tvTimeRest.setText(timePause);
            TextView tvCoach=dialog.findViewById(R.id.textCoach);
            tvCoach.setText(textCoach);


            Button btCerrar = dialog.findViewById(R.id.buttonOk);
            btCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the sheet leaves isPaused true, which was set by the info button.
                    // The countdown stays stopped until continuar is pressed.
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
        // Setting isPaused makes any tick still delivered cancel the timer, and it also blocks
        // onFinish. For example, leaving the app at 5200 ms keeps timeRemaining near 5200 for the
        // restart.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown restarts only when onPause flagged it. A countdown stopped on purpose by
        // pause, a row tap, settings or info stays stopped after the screen returns.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * The inherited back handling is not called. Setting isCanceled stops the countdown on its
     * next tick and blocks onFinish, so the routine cannot open after the user has left. The plan
     * screen is then started as a new activity.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }
}
