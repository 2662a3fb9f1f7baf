/*
 * Shows one day of a stretching plan as a list of fifteen exercises, each with its name, a looping
 * GIF and the same time value, and runs a ten-second lead-in countdown that then opens the workout
 * screen. onCreate fills the public static fields with the day's data, binds them to the layout
 * and wires the buttons. Because those fields are static, any class reading them sees whatever the
 * most recent onCreate stored. The countdown is driven by two flags, isPaused and isCanceled,
 * which the clicks, the lifecycle methods and the back press set and which the tick callback
 * checks. When it ends without interruption, it plays a whistle and speaks the first exercise name
 * as the preferences allow, then starts ActivityFrags and closes this activity and those below it;
 * the info button shows an inner dialog built from the same static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.workout.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia13 extends AppCompatActivity {


    /**
     * Times kept as text because they are only written into TextViews and the info dialog and
     * never parsed here. nDia is the day label shown on the screen and in the dialog.
     */
    public static String timePause;
    public static String timeSerie;
    public static String nDia;

    /**
     * Names of the fifteen exercises, read from string resources in onCreate. The number in each
     * name matches the same number in the gif, video and desc fields, and those four values
     * together describe one exercise that a row tap passes on.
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

    /**
     * Asset file names opened through getAssets() in onCreate. A name with no matching asset
     * leaves its GIF view blank instead of stopping the screen from loading.
     */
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

    /**
     * Values copied from Videos. Here they are only passed on as the "video" extra of the detail
     * screen.
     */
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
     * Description texts, passed as the "desc" extra when a row is tapped.
     */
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

    /**
     * String resource ids rather than texts. setText(int) resolves each id when the view or the
     * info dialog is filled.
     */
    public static int textDia;
    public static int textCoach;
    public static int textRutina;
    public static int textPlanes;
    public static int textDesc;

    /**
     * Drawable resource id for the header image, kept static like the other header values.
     */
    public static int imagenFondo;


    /**
     * Countdown widgets. The bar and the seconds text are refreshed on each tick, and textView2
     * shows the start prompt until the first tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Default shared preferences. The "voz" key gates every spoken text and the "pito" key gates
     * the whistle, and both are read with a default of true, so a key that was never stored means
     * the sound plays.
     */
    private SharedPreferences sharedPref;

    /**
     * Created and initialised in onCreate before any click can queue speech. start(), onFinish and
     * the pause button all queue text through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings, info and row clicks. Those clicks stop a countdown only through
     * this flag and isCanceled and never touch the timer object.
     */
    private boolean isPaused = false;
    /**
     * Set by the row clicks and the back press. start() clears both flags, so the next countdown
     * runs no matter how the last one ended.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left in the countdown, starting at 10000. Each tick stores the latest value, so
     * start() continues from where the last run stopped rather than from ten seconds. Nothing in
     * this class sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * The timer currently in use, if any. start() cancels the previous one before replacing it, so
     * an earlier timer is not left ticking beside the new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was running, so that onResume knows to call start() again.
     */
    private boolean resumeCountdown = false;



    /**
     * Builds the whole screen in one pass. The day's data is assigned first because the text, GIF,
     * click and dialog steps below read the static fields it sets. The countdown widgets, speech,
     * buttons and preferences are prepared after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        nDia = "13";

        textDia = R.string.dia13;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;

        // The image id is stored in a static field and then shown, and the header texts below come
        // from the ids set just above.
        imagenFondo = R.drawable.est_plans_03;
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina);

        ((TextView)findViewById(R.id.desc)).setText(textDesc);

        ((TextView)findViewById(R.id.textDia)).setText(nDia);

        // Display-only values. The countdown length comes from timeRemaining, not from these.
        timeSerie = "30";
        timePause = "15";

        // Each block fills the four parallel values for one exercise, using one stem for the name
        // and description resources and the GIF file, e.g. est_70 and est_70.gif.
        ejercicio01 = getResources().getString(R.string.est_70);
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

        // A row's place in the routine is set only by which numbered fields its block fills, not
        // by the stem it loads. Swapping an exercise therefore means changing the stems inside one
        // block, all four together.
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

        //TEXTO //////////

        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);

        ///GIF ////////////////

        //01/
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Reads the whole GIF asset into memory and hands the bytes to the view, which starts
        // animating at once. An IOException, such as a missing asset, is swallowed and the view
        // stays empty. Each row has its own try, so a failure in one does not stop the later rows
        // from loading.
        InputStream inputStream01 = null;
        try {
            inputStream01 = getAssets().open(gif01);
            gifView01.setBytes(IOUtils.toByteArray(inputStream01));
            gifView01.startAnimation();
        } catch (IOException e) {
        }
        //02/
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        InputStream inputStream02 = null;
        try {
            inputStream02 = getAssets().open(gif02);
            gifView02.setBytes(IOUtils.toByteArray(inputStream02));
            gifView02.startAnimation();
        } catch (IOException e) {
        }

        //03/
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        InputStream inputStream03 = null;
        try {
            inputStream03 = getAssets().open(gif03);
            gifView03.setBytes(IOUtils.toByteArray(inputStream03));
            gifView03.startAnimation();
        } catch (IOException e) {
        }

        //04/
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        InputStream inputStream04 = null;
        try {
            inputStream04 = getAssets().open(gif04);
            gifView04.setBytes(IOUtils.toByteArray(inputStream04));
            gifView04.startAnimation();
        } catch (IOException e) {
        }
        //05/
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        InputStream inputStream05 = null;
        try {
            inputStream05 = getAssets().open(gif05);
            gifView05.setBytes(IOUtils.toByteArray(inputStream05));
            gifView05.startAnimation();
        } catch (IOException e) {
        }
        //06/
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        InputStream inputStream06 = null;
        try {
            inputStream06 = getAssets().open(gif06);
            gifView06.setBytes(IOUtils.toByteArray(inputStream06));
            gifView06.startAnimation();
        } catch (IOException e) {
        }
        //07/
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        InputStream inputStream07 = null;
        try {
            inputStream07 = getAssets().open(gif07);
            gifView07.setBytes(IOUtils.toByteArray(inputStream07));
            gifView07.startAnimation();
        } catch (IOException e) {
        }
        //08/
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        InputStream inputStream08 = null;
        try {
            inputStream08 = getAssets().open(gif08);
            gifView08.setBytes(IOUtils.toByteArray(inputStream08));
            gifView08.startAnimation();
        } catch (IOException e) {
        }
        //09/
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        InputStream inputStream09 = null;
        try {
            inputStream09 = getAssets().open(gif09);
            gifView09.setBytes(IOUtils.toByteArray(inputStream09));
            gifView09.startAnimation();
        } catch (IOException e) {
        }

        //10/
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        InputStream inputStream10 = null;
        try {
            inputStream10 = getAssets().open(gif10);
            gifView10.setBytes(IOUtils.toByteArray(inputStream10));
            gifView10.startAnimation();
        } catch (IOException e) {
        }
        //11/
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        InputStream inputStream11 = null;
        try {
            inputStream11 = getAssets().open(gif11);
            gifView11.setBytes(IOUtils.toByteArray(inputStream11));
            gifView11.startAnimation();
        } catch (IOException e) {
        }
        //12/
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        InputStream inputStream12 = null;
        try {
            inputStream12 = getAssets().open(gif12);
            gifView12.setBytes(IOUtils.toByteArray(inputStream12));
            gifView12.startAnimation();
        } catch (IOException e) {
        }
        //13/
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        InputStream inputStream13 = null;
        try {
            inputStream13 = getAssets().open(gif13);
            gifView13.setBytes(IOUtils.toByteArray(inputStream13));
            gifView13.startAnimation();
        } catch (IOException e) {
        }
        //14/
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        InputStream inputStream14 = null;
        try {
            inputStream14 = getAssets().open(gif14);
            gifView14.setBytes(IOUtils.toByteArray(inputStream14));
            gifView14.startAnimation();
        } catch (IOException e) {
        }
        //15/
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        InputStream inputStream15 = null;
        try {
            inputStream15 = getAssets().open(gif15);
            gifView15.setBytes(IOUtils.toByteArray(inputStream15));
            gifView15.startAnimation();
        } catch (IOException e) {
        }




        /// SEGUNDOS SERIE ///////////

        ((TextView)findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs15)).setText(timeSerie);


        //////////// LLAMADAS DE LA INFO DE LOS IMG ONCLICK /////////////

        LinearLayout layoutEjer01 =(LinearLayout)findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 =(LinearLayout)findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 =(LinearLayout)findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 =(LinearLayout)findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 =(LinearLayout)findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 =(LinearLayout)findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 =(LinearLayout)findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 =(LinearLayout)findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 =(LinearLayout)findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 =(LinearLayout)findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 =(LinearLayout)findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 =(LinearLayout)findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 =(LinearLayout)findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 =(LinearLayout)findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 =(LinearLayout)findViewById(R.id.layoutEjer15);

        // Tapping a row sets both flags, which stops a running countdown on its next tick, then
        // opens the detail screen with that row's title, description, GIF name and video value.
        // The flags are set before startActivity, so onPause finds them set and leaves
        // resumeCountdown false. Coming back therefore leaves the countdown stopped until continue
        // is pressed.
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
        // The last row repeats the pattern. A new row needs its own layout id, its four static
        // fields and a listener like this one.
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


        // Rotated half a turn, so the filled part is anchored at the opposite edge while the
        // progress value falls on each tick.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt. The first tick replaces it with an empty string.
        textView2.setText(R.string.start);


        //TEXT TO SPEECH //////////////
        ttsManager = new TTSManager();
        // Initialised here, before any listener can run, because the pause button and start() call
        // initQueue on it.
        ttsManager.init(this);


        //SALIR /////////////////////////
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same route as the back key: it cancels the countdown
                // and returns to the plan screen.
                onBackPressed();
            }
        });

        //MENU ///////////////////

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog gets this activity as its context. No flag is set, so a running
                // countdown keeps going behind the menu.
                new DialogMenu(Dia13.this);
            }
        });

        //SETTINGS /////////////////////////
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here. That is enough to stop the countdown, and because
                // onPause then sees the flag, onResume does not restart it when the user returns
                // from settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });


        //AJUSTES //////
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        //INFO
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the info dialog is open. Dismissing the dialog does
                // not restart it.
                isPaused = true;

                Dia13 dia = Dia13.this;
                new DialogInfo(Dia13.this);
            }
        });


        //CONTINUAR

        ImageView botonCont = (ImageView) findViewById(R.id.continuar);
        botonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts or continues the countdown from timeRemaining. Pressing it while a
                // countdown runs replaces the running timer with a new one that starts from the
                // last stored value.
                start();

            }
        });


        //PAUSA ////////

        ImageView botonPause = (ImageView) findViewById(R.id.pausa);
        botonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // The pause announcement is queued whether or not a countdown is running, as long
                // as "voz" is on or was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }
        });

        // Hands the launching intent to onNewIntent. This class does not override it, so only the
        // inherited handling runs.
        onNewIntent(getIntent());



    }

    /**
     * Runs the lead-in countdown from timeRemaining in 100 ms steps and announces the start. Both
     * flags are cleared first, because a flag left set by an earlier pause or cancel would stop
     * the new timer on its very first tick.
     */
    private void start() {

        isPaused = false; //reset timer paused status
        isCanceled = false; //reset timer canceled status


        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {

                // Pausing is cooperative: the flags are checked here, so a pause, cancel or
                // back press stops the countdown on the next tick, at most about 100 ms later.
                // Whatever sets the flags does not need a reference to the timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division. With 10000 ms to start, a tick at 9950 ms
                    // already shows 9 and a tick at 4300 ms shows 4, so the number runs from 9
                    // down to 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Tenths of a second, to match the 100 ms tick. 9950 ms gives 99 and 4300 ms
                    // gives 43, so across ten seconds the progress value falls from 100 toward 0.
                    int timeSecs = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(timeSecs);

                    // Stored only while the countdown runs, so a pause keeps the value from the
                    // last tick. A restart repeats at most the part of one tick interval that
                    // passed after that tick.
                    timeRemaining = millisUntilFinished;

                }
            }

            // Runs when the time is up. The guard catches a flag set after the last tick, so a
            // paused or cancelled countdown never opens the workout from here.
            public void onFinish() {
                if (isPaused || isCanceled) return;



                // The whistle and the spoken name are both queued before the workout screen opens.
                // Each one is skipped only if its preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio01 by name just before the workout screen starts.
                    ttsManager.initQueue(ejercicio01);

                }

                progressBar.setProgress(0);



                // START WORKOUT /////////
                Intent intent = new Intent(Dia13.this, ActivityFrags.class);
                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // then closes this activity and those below it in the task that share its
                // affinity, so going back from the workout does not land on this list.
                startActivity(intent);
                overridePendingTransition(0, 0); // un-animation
                finishAffinity(); // killall


            }
        }.start();

        // Queued right after the timer starts, so the start announcement plays while the first
        // seconds count down.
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
        // Example: pressing Home mid-countdown leaves both flags clear, so resumeCountdown becomes
        // true. isPaused then stops the timer on its next tick, and onResume calls start() from
        // the stored time.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Restarts only a countdown that onPause itself interrupted. One stopped by a click or by the
     * back press stays stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before start(), so a later resume without a new pause does not start the
        // countdown a second time.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    // return to PLAN
    @Override
    public void onBackPressed() {
        // The flag is set before finishing, so a countdown still in flight stops on its next tick
        // or at the onFinish guard and cannot open the workout after the user has left.
        isCanceled = true;
        finish();
        // The plan screen is started explicitly rather than reached through the back stack.
        startActivity(new Intent(Dia13.this, Plan3Est.class));

    }

    // DIALOG WORKOUT INFO /////

    public class DialogInfo {

        /**
         * Builds and shows the info sheet as soon as it is constructed, so callers only create it,
         * as the info button does. It reads the static fields, so it shows the values stored by
         * the most recent onCreate of this class.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show. The next
            // lines stretch the window to full width, set the animation style and pin it to the
            // bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina); //TU ARCHIVO XML
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // ANIMACION
            dialog.getWindow().setGravity(Gravity.BOTTOM); // GRAVEDAD

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // The OK button only dismisses the dialog. The countdown the info button paused stays
            // stopped until continue is pressed.
            Button btnDialog = (Button) dialog.findViewById(R.id.buttonOk);
            btnDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

}
