/*
 * Shows day 14 of a stretching plan as a list of fifteen exercises and runs a short countdown
 * before opening the routine screen. onCreate fills the public static fields with string
 * resources, GIF asset names and video values, copies them into the list rows and links each row
 * to a detail screen. The Continue button calls start(), which builds a timer over timeRemaining.
 * Pause, the row taps and the edit and info buttons never cancel that timer directly: they set
 * isPaused or isCanceled, and the timer reads those flags on its next tick and cancels itself.
 * When the timer finishes unpaused it may whistle and speak the first exercise's name, then opens
 * ActivityFrags and calls finishAffinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia14 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate before any button can start the countdown. It speaks the
     * pause, start and first-exercise prompts whenever the "voz" preference is true, and that
     * preference counts as true when it is unset.
     */
    private TTSManager ttsManager = null;
    /**
     * The default shared preferences. The "voz" and "pito" keys are read each time a prompt or
     * whistle is due, not cached, so a change to either key applies to the next prompt without
     * recreating this screen.
     */
    private SharedPreferences sharedPref;
    /**
     * Assigned in onCreate. Each running tick sets it to the remaining milliseconds divided by
     * 100, and onFinish sets it to zero.
     */
    private ProgressBar progressBar;
    /**
     * Set by the Pause button, the row taps, the edit and info buttons and onPause, and cleared
     * only by start(). A running timer checks it on its next tick and cancels itself, so
     * timeRemaining keeps the last value shown and Continue resumes from there.
     */
    private boolean isPaused =false;
    /**
     * Stops the timer on its next tick in the same way as isPaused, and also makes onFinish return
     * early. The row taps and onBackPressed set it, start() clears it, and onPause reads it.
     */
    private boolean isCanceled = false;
    /**
     * Shows the whole seconds left, which is the tick value divided by 1000 with the fraction
     * dropped. For example, 7400 ms shows "7".
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first running tick blanks it.
     */
    private TextView textView2;

    /**
     * start() reads it as the timer's length, and every running tick overwrites it, so after a
     * pause it holds what was left, not the full length. Nothing in this class resets it, so once
     * a countdown has started, Continue resumes it rather than restarting it.
     */
    private long timeRemaining = 10000; // 10 segundos en milisegundos
    /**
     * The single timer this screen keeps, and start() cancels the previous one before replacing
     * it. It stays null until Continue is first pressed, and onPause relies on that to tell that
     * no countdown has begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause only when a countdown was running at that moment, and consumed by onResume to
     * restart it once.
     */
    private boolean resumeCountdown = false;

    /**
     * Public static, so the values outlive this instance and can be read through the class name.
     * onCreate rewrites every one of them each time this screen is created. The int fields hold
     * resource ids, not text, and are passed to setText or setImageResource.
     */
    public static String timeSerie;
    public static String timePause;
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int imagenFondo;
    public static int textCoach;
    public static int textPlanes;

    /**
     * Four values per exercise, numbered 01 to 15 in list order: the name and description from
     * string resources, a GIF file name under the assets folder, and a value from Videos passed on
     * as the "video" extra. The row listeners read these fields when a row is clicked, not when
     * the listener is created.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;
    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;
    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;
    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;
    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;
    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;
    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;
    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;


    /**
     * Sets up the whole screen in one pass. Resource ids and exercise data come first because
     * every later step reads the static fields; then come the list rows, GIFs, row listeners,
     * timer views, speech and buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is a plain string displayed as the day number. The five assignments after it store
        // resource ids, which the views and DialogInfo resolve themselves.
        nDia = "14";
        textDia = R.string.dia14;
        textRutina = R.string.musculo_2;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        ImageView ImageFondo = findViewById(R.id.image);
        ImageFondo.setImageResource(imagenFondo);
        TextView Txt2 = (TextView)findViewById(R.id.titulo);
        Txt2.setText(textRutina);
        TextView TxtDesc = findViewById(R.id.desc);
        TxtDesc.setText(textDesc);
        TextView textDiaR = findViewById(R.id.textDia);
        textDiaR.setText(nDia);

        // Both values are display text only. timeSerie fills every row's seconds label and the
        // info dialog, and timePause appears only in the dialog. Neither sets the countdown, which
        // runs on timeRemaining.
        timeSerie = "30";
        timePause = "15";

        // The number in each field name is the list position, not the resource suffix: position 04
        // is est_07 and position 15 is est_40. Each GIF name repeats its suffix with ".gif". Keep
        // each block's four lines matched, because the row, its GIF and its detail screen all read
        // the fields of the same position.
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

        // Row titles come from the fields just set. The ids text01 to text15 must exist in
        // activity_clase_est_planes, or findViewById returns null and setText throws.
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


        // Each GIF is read whole from the APK assets into a byte array and handed to the view
        // before its animation starts. An IOException, such as one for a file name with no
        // matching asset, is caught and ignored. That view gets no animation, and the remaining
        // views still load.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            gifImageView01.setBytes(IOUtils.toByteArray(getAssets().open(gif01)));
            gifImageView01.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            gifImageView02.setBytes(IOUtils.toByteArray(getAssets().open(gif02)));
            gifImageView02.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            gifImageView03.setBytes(IOUtils.toByteArray(getAssets().open(gif03)));
            gifImageView03.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            gifImageView04.setBytes(IOUtils.toByteArray(getAssets().open(gif04)));
            gifImageView04.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            gifImageView05.setBytes(IOUtils.toByteArray(getAssets().open(gif05)));
            gifImageView05.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            gifImageView06.setBytes(IOUtils.toByteArray(getAssets().open(gif06)));
            gifImageView06.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            gifImageView07.setBytes(IOUtils.toByteArray(getAssets().open(gif07)));
            gifImageView07.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            gifImageView08.setBytes(IOUtils.toByteArray(getAssets().open(gif08)));
            gifImageView08.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            gifImageView09.setBytes(IOUtils.toByteArray(getAssets().open(gif09)));
            gifImageView09.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            gifImageView10.setBytes(IOUtils.toByteArray(getAssets().open(gif10)));
            gifImageView10.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            gifImageView11.setBytes(IOUtils.toByteArray(getAssets().open(gif11)));
            gifImageView11.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            gifImageView12.setBytes(IOUtils.toByteArray(getAssets().open(gif12)));
            gifImageView12.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            gifImageView13.setBytes(IOUtils.toByteArray(getAssets().open(gif13)));
            gifImageView13.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            gifImageView14.setBytes(IOUtils.toByteArray(getAssets().open(gif14)));
            gifImageView14.startAnimation();
        } catch (IOException ex) {
        }
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            gifImageView15.setBytes(IOUtils.toByteArray(getAssets().open(gif15)));
            gifImageView15.startAnimation();
        } catch (IOException ex) {
        }

        // Every row shows the same exercise length, timeSerie, as text.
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

        LinearLayout EjercicioLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout EjercicioLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout EjercicioLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout EjercicioLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout EjercicioLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout EjercicioLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout EjercicioLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout EjercicioLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout EjercicioLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout EjercicioLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout EjercicioLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout EjercicioLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout EjercicioLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout EjercicioLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout EjercicioLayout15 = findViewById(R.id.layoutEjer15);

        // Each row listener sets both flags before leaving. A running countdown therefore cancels
        // on its next tick, and onPause sees isPaused set and leaves resumeCountdown false. On
        // return from the detail screen the timer stays stopped at timeRemaining until Continue is
        // pressed. The extras are keyed "titulo", "desc", "gif" and "video", and the other
        // fourteen listeners differ only in the position number.
        EjercicioLayout01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout04.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout05.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout06.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout07.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout08.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout09.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout11.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout12.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout13.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout14.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
        EjercicioLayout15.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        // Rotating the bar half a turn draws its fill from the opposite end. The tick values,
        // which start near 100 when ten seconds remain and fall toward 0, therefore appear to
        // drain the bar from the other side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Prompt shown before the first start. The first running tick replaces it with an empty
        // string.
        textView2.setText(R.string.start);

        // Initialised before any listener can run, because both start() and the pause listener
        // queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same override as the system back key, so the timer is cancelled
                // and Plan1Est opens.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia14.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets only isPaused, not isCanceled. This still stops a running countdown on its
                // next tick, and because onPause then sees isPaused set, nothing restarts the
                // timer on return.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned after the listeners above are attached but before any of them can run, since
        // click callbacks arrive only after onCreate returns. start() and the pause listener read
        // it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing a dialog over the activity does not call onPause, so this flag alone
                // stops the countdown. The timer stays stopped after the dialog is dismissed until
                // Continue is pressed.
                isPaused = true;
                new DialogInfo(Dia14.this);
            }
        });

        // Serves as both the first start and the resume. start() builds a new timer from
        // timeRemaining, which is 10000 before the first run and the last tick's value after a
        // pause.
        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuar la cuenta regresiva
                start();
            }
        });
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is queued whenever "voz" is true or unset, even when no
                // countdown is running, since nothing here checks the timer.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, replaces any existing timer with a new one over timeRemaining
     * milliseconds with a tick interval of 100, starts it, then queues the start prompt. Calling
     * it while a timer runs restarts from the latest stored remainder, not from ten seconds.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Comenzar la cuenta regresiva
        if (countDownTimer != null) {
            // Without this cancel an older timer would keep ticking alongside the new one, because
            // the flags it checks have just been cleared. Both would then write the views and both
            // could reach onFinish.
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing works by the timer cancelling itself here rather than in the click
                // handler. This branch skips the writes below, so timeRemaining and the views keep
                // the last running tick's values.
                if (isPaused || isCanceled) {
                    // Pausar o cancelar la cuenta regresiva
                    cancel();
                } else {
                    // Actualizar el tiempo restante y el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: a tick at 6480 ms shows "6", sets the bar to 64 and stores 6480, so
                    // a later start() resumes with 6.48 seconds left.
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Covers a pause or back press that lands just before the end, which would
                // otherwise still whistle and open the routine.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken prompt is the first row's name, ejercicio01, queued before the
                    // screen switch.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags opens with no transition. finishAffinity then closes this activity
                // together with any activities below it in the task that share its affinity, so
                // backing out of the routine cannot land here.
                Intent intent = new Intent(Dia14.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        countDownTimer.start();
        // Queued after the timer starts, on every call, including resumes from Continue and from
        // onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Builds and shows the info sheet in its constructor, so creating an instance is all it takes
     * and no reference is kept. The sheet is filled from the static fields set in onCreate:
     * resource ids for the plan, routine, description and coach, and plain strings for the day and
     * both times.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);
            TextView dayText = dialog.findViewById(R.id.textDia);
            dayText.setText(nDia);
            TextView planesText = dialog.findViewById(R.id.textPlanes);
            planesText.setText(textPlanes);
            TextView fullName = dialog.findViewById(R.id.textRutina);
            fullName.setText(textRutina);
            TextView descText = dialog.findViewById(R.id.textDesc);
            descText.setText(textDesc);
            TextView timeExSeries = dialog.findViewById(R.id.textTimeEx);
            timeExSeries.setText(timeSerie);
            TextView restSeries = dialog.findViewById(R.id.textTimeRest);
            restSeries.setText(timePause);
            TextView coachText = dialog.findViewById(R.id.textCoach);
            coachText.setText(textCoach);

            // OK only dismisses the sheet, and setCancelable(true) also lets the back key close
            // it. Neither path clears isPaused, so a countdown stopped by the info button stays
            // stopped.
            Button okButton = dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Before the first Continue, countDownTimer is null. After a Pause or a row tap, isPaused is
     * already true. In both cases resumeCountdown ends up false and onResume leaves the timer
     * stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    /**
     * Clearing the flag before start() means each pause and resume pair restarts the timer at most
     * once. For example, leaving with 6.4 s left and coming back calls start() over the stored
     * remainder and queues the start prompt again.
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
     * Replaces the default back behaviour and does not call super. Setting isCanceled makes a
     * running timer cancel on its next tick and keeps onFinish from opening the routine; then this
     * screen finishes and Plan1Est opens in its place.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia14.this, Plan1Est.class));
    }
}
