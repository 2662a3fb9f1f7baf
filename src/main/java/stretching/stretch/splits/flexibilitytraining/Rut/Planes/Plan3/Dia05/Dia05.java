/*
 * Shows day 5 of the third stretching plan. onCreate fills a set of public static fields with the
 * day's labels, fifteen exercise slots and a 30-second work / 15-second rest timing, then binds
 * them to the layout's text, GIF and row views. Tapping a row opens DetailActCls with that slot's
 * data, and the header buttons open the menu, the settings screen or an info dialog built by the
 * inner DialogInfo from the same static fields. The continue button runs a start countdown from
 * 10000 ms whose state lives in timeRemaining, isPaused and isCanceled. Pause, back, row taps and
 * onPause stop it through those flags; if it runs out with no flag set, the activity launches
 * ActivityFrags and finishes itself and the activities below it with the same affinity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia05.screens.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia05 extends AppCompatActivity {

    /**
     * Day number shown in the header and in the info dialog, set to "5" in onCreate. These fields
     * are public static, so they belong to the class rather than to one screen instance, and every
     * onCreate overwrites them.
     */
    public static String nDia;
    public static int textDia;
    /**
     * These hold R.string resource ids, not text. The header views and DialogInfo pass them to
     * setText(int), which looks the text up.
     */
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int textCoach;
    /**
     * Drawable resource id for the header image.
     */
    public static int imagenFondo;
    /**
     * Work and rest durations kept as display text in seconds. In this class they only go into
     * TextViews and are never parsed; the countdown runs on timeRemaining instead.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * The fifteen exercise slots each hold four values: display name, description, GIF asset file
     * name and a value from Videos. Slot n feeds row title text n, GIF view gif n and the extras
     * of the detail screen opened from layoutEjer n.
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
     * Countdown views: progressBar shows tenths of a second left, textView the whole seconds, and
     * textView2 the start prompt until the first running tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Default shared preferences. The "voz" and "pito" flags are read from here at each use and
     * default to true, so they gate the TTS and playWhistle calls.
     */
    private SharedPreferences sharedPref;
    /**
     * Speech helper, created and given this activity in onCreate; used for the pause, start and
     * finish announcements.
     */
    private TTSManager ttsManager = null;
    /**
     * Stop flags read on every tick. If either one is set, the next tick cancels the timer and
     * onFinish returns without navigating. start() clears both; isCanceled is additionally set by
     * back and by row taps.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the start countdown. It begins at 10000, and each running tick
     * overwrites it, so the timer start() builds continues from the last tick seen. For example, a
     * pause noticed after a tick at 6300 restarts from 6300 and shows 6.
     */
    private long timeRemaining = 10000;
    /**
     * Current timer. start() cancels it before building a replacement.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when it was the one that stopped a running timer; onResume reads it and
     * clears it.
     */
    private boolean resumeCountdown = false;

    /**
     * Builds the whole screen in one pass. The static fields are filled first because the view
     * binding, the row listeners and DialogInfo all read them. The timer controls are wired last.
     * No countdown starts here: resumeCountdown begins false, so the user has to press continue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textViewRut = findViewById(R.id.titulo);
        textViewRut.setText(textRutina);

        TextView textViewCat = findViewById(R.id.desc);
        textViewCat.setText(textDesc);

        TextView textViewDia = findViewById(R.id.textDia);
        textViewDia.setText(nDia);

        timeSerie = "30";
        timePause = "15";
        // Names and descriptions come from string resources, so they follow the device locale.
        // Each GIF name is an asset path that has to exist under assets, and every slot takes its
        // string, GIF and video from one exercise key.
        ejercicio01 = getResources().getString(R.string.est_59);
        desc01 = getResources().getString(R.string.Desc_est_59);
        gif01 = "est_59.gif";
        video01 = Videos.est_59;

        ejercicio02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = "est_61.gif";
        video02 = Videos.est_61;

        ejercicio03 = getResources().getString(R.string.est_49);
        desc03 = getResources().getString(R.string.Desc_est_49);
        gif03 = "est_49.gif";
        video03 = Videos.est_49;

        ejercicio04 = getResources().getString(R.string.est_06);
        desc04 = getResources().getString(R.string.Desc_est_06);
        gif04 = "est_06.gif";
        video04 = Videos.est_06;

        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = "est_63.gif";
        video05 = Videos.est_63;

        // Slot 6 repeats the exercise of slot 4.
        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = "est_06.gif";
        video06 = Videos.est_06;

        ejercicio07 = getResources().getString(R.string.est_73);
        desc07 = getResources().getString(R.string.Desc_est_73);
        gif07 = "est_73.gif";
        video07 = Videos.est_73;

        ejercicio08 = getResources().getString(R.string.est_74);
        desc08 = getResources().getString(R.string.Desc_est_74);
        gif08 = "est_74.gif";
        video08 = Videos.est_74;

        ejercicio09 = getResources().getString(R.string.est_12);
        desc09 = getResources().getString(R.string.Desc_est_12);
        gif09 = "est_12.gif";
        video09 = Videos.est_12;

        // Slot 10 repeats the exercise of slot 9.
        ejercicio10 = getResources().getString(R.string.est_12);
        desc10 = getResources().getString(R.string.Desc_est_12);
        gif10 = "est_12.gif";
        video10 = Videos.est_12;

        // Slots 11 to 15 repeat slots 1 to 5 in the same order, so the first five exercises appear
        // twice in the list.
        ejercicio11 = getResources().getString(R.string.est_59);
        desc11 = getResources().getString(R.string.Desc_est_59);
        gif11 = "est_59.gif";
        video11 = Videos.est_59;

        ejercicio12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = "est_61.gif";
        video12 = Videos.est_61;

        ejercicio13 = getResources().getString(R.string.est_49);
        desc13 = getResources().getString(R.string.Desc_est_49);
        gif13 = "est_49.gif";
        video13 = Videos.est_49;

        ejercicio14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = "est_06.gif";
        video14 = Videos.est_06;

        ejercicio15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = "est_63.gif";
        video15 = Videos.est_63;

        // Each row title gets the name of the slot with the same number.
        TextView textViewTitulo01 = findViewById(R.id.text01);
        textViewTitulo01.setText(ejercicio01);

        TextView textViewTitulo02 = findViewById(R.id.text02);
        textViewTitulo02.setText(ejercicio02);

        TextView textViewTitulo03 = findViewById(R.id.text03);
        textViewTitulo03.setText(ejercicio03);

        TextView textViewTitulo04 = findViewById(R.id.text04);
        textViewTitulo04.setText(ejercicio04);

        TextView textViewTitulo05 = findViewById(R.id.text05);
        textViewTitulo05.setText(ejercicio05);

        TextView textViewTitulo06 = findViewById(R.id.text06);
        textViewTitulo06.setText(ejercicio06);

        TextView textViewTitulo07 = findViewById(R.id.text07);
        textViewTitulo07.setText(ejercicio07);

        TextView textViewTitulo08 = findViewById(R.id.text08);
        textViewTitulo08.setText(ejercicio08);

        TextView textViewTitulo09 = findViewById(R.id.text09);
        textViewTitulo09.setText(ejercicio09);

        TextView textViewTitulo10 = findViewById(R.id.text10);
        textViewTitulo10.setText(ejercicio10);

        TextView textViewTitulo11 = findViewById(R.id.text11);
        textViewTitulo11.setText(ejercicio11);

        TextView textViewTitulo12 = findViewById(R.id.text12);
        textViewTitulo12.setText(ejercicio12);

        TextView textViewTitulo13 = findViewById(R.id.text13);
        textViewTitulo13.setText(ejercicio13);

        TextView textViewTitulo14 = findViewById(R.id.text14);
        textViewTitulo14.setText(ejercicio14);

        TextView textViewTitulo15 = findViewById(R.id.text15);
        textViewTitulo15.setText(ejercicio15);

        // Each GIF is read whole from assets into a byte array and handed to its GifImageView,
        // which then starts animating. An IOException, such as a missing asset, is swallowed, so
        // that one view stays blank while the rest of the screen still loads.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(bytes);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        // Every row shows the same duration, timeSerie, which is 30 here.
        TextView textViewSecs01 = findViewById(R.id.secs01);
        textViewSecs01.setText(timeSerie);

        TextView textViewSecs02 = findViewById(R.id.secs02);
        textViewSecs02.setText(timeSerie);

        TextView textViewSecs03 = findViewById(R.id.secs03);
        textViewSecs03.setText(timeSerie);

        TextView textViewSecs04 = findViewById(R.id.secs04);
        textViewSecs04.setText(timeSerie);

        TextView textViewSecs05 = findViewById(R.id.secs05);
        textViewSecs05.setText(timeSerie);

        TextView textViewSecs06 = findViewById(R.id.secs06);
        textViewSecs06.setText(timeSerie);

        TextView textViewSecs07 = findViewById(R.id.secs07);
        textViewSecs07.setText(timeSerie);

        TextView textViewSecs08 = findViewById(R.id.secs08);
        textViewSecs08.setText(timeSerie);

        TextView textViewSecs09 = findViewById(R.id.secs09);
        textViewSecs09.setText(timeSerie);

        TextView textViewSecs10 = findViewById(R.id.secs10);
        textViewSecs10.setText(timeSerie);

        TextView textViewSecs11 = findViewById(R.id.secs11);
        textViewSecs11.setText(timeSerie);

        TextView textViewSecs12 = findViewById(R.id.secs12);
        textViewSecs12.setText(timeSerie);

        TextView textViewSecs13 = findViewById(R.id.secs13);
        textViewSecs13.setText(timeSerie);

        TextView textViewSecs14 = findViewById(R.id.secs14);
        textViewSecs14.setText(timeSerie);

        TextView textViewSecs15 = findViewById(R.id.secs15);
        textViewSecs15.setText(timeSerie);

        // Whole rows are the tap targets for the detail screen, not just their titles.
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

        // Each row listener sets both stop flags before launching. A running countdown therefore
        // cancels itself on its next tick, and onPause finds no running timer, so the user has to
        // press continue again after coming back. The extras "titulo", "desc", "gif" and "video"
        // carry the slot's four values to DetailActCls.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        // Last row, slot 15; it opens the same exercise data as row 5.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        // Rotating the bar 180 degrees reverses the direction in which it fills and drains
        // compared with the default.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Prompt text shown until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Close takes the same path as the system back action, so it also cancels the countdown
        // and opens Plan3Est.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Menu opens DialogMenu and leaves isPaused and isCanceled untouched.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia05.this);
            }
        });

        // Settings sets only isPaused. The timer stops on its next tick, and because onPause then
        // sees it already paused, returning does not restart it. Preference changes take effect
        // without reloading, since sharedPref is read at each use.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;

                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after several listeners are attached, but those listeners only read sharedPref
        // when tapped, by which time it is set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Info pauses the countdown and shows DialogInfo. Closing the dialog does not resume the
        // countdown; continue does.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;

                new DialogInfo(Dia05.this);
            }
        });

        // Continue is the only control that starts or resumes the countdown. Every press goes
        // through start(), which clears both flags and builds a fresh timer from timeRemaining.
        ImageView buttonCont = findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        // Pause speaks R.string.sn_pause when "voz" is on, then sets isPaused. The timer is
        // cancelled on its next tick, not here, and timeRemaining keeps the last tick's value for
        // the next start().
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The class does not override onNewIntent, so this passes the launching intent to the
        // inherited implementation.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining. Both flags are cleared first, because
     * any tick that sees one set cancels the timer. Any previous timer is cancelled before the new
     * one is built, so the old one stops driving the views. The start announcement is queued after
     * the timer has started.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that finds a flag set cancels the timer from inside the callback. The
                // stop therefore lands on the first tick after the flag is set, and that tick
                // updates neither the views nor timeRemaining.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 9950 ms shows 9, and anything under 1000 ms shows
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second: 10000 ms gives 100, and 4350 ms gives
                    // 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The flags are checked again so that a countdown reaching its end while a stop is
                // set plays nothing and opens no screen.
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name of the first slot, ejercicio01, each depend on
                // their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio01);
                }
                // The bar is emptied before leaving, because the last tick may have left a small
                // value on it.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia05.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations makes the switch to ActivityFrags immediate.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task with the
                // same affinity, so back from ActivityFrags does not return to this screen.
                finishAffinity();

            }
        }.start();

        // Runs on every start(), including resumes after a pause and restarts from onResume.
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
        // The flag is set only after resumeCountdown is computed. Computing it afterwards would
        // always give false, and the countdown would never come back.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause itself stopped is restarted. One stopped by the user, a
        // row tap, settings or info stays stopped. Clearing the flag keeps a later onResume from
        // restarting it again.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    /**
     * Back does not call the inherited handler. It cancels the countdown, closes this screen and
     * always opens Plan3Est as the next screen.
     */
    @Override
    public void onBackPressed() {

        // Set first so that a timer still scheduled cancels on its next tick instead of reaching
        // onFinish and opening ActivityFrags.
        isCanceled = true;

        // finish() only requests the close, so this activity can still start Plan3Est right after
        // it.
        finish();
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    /**
     * Builds and shows the info sheet entirely in its constructor; callers only write new
     * DialogInfo(...) and keep no reference. As an inner class it reads the outer static fields.
     * The day and the two timings go to setText as strings; the plan, routine, description and
     * coach values are R.string ids.
     */
    public class DialogInfo {

        DialogInfo(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, full width, wrap-content height and bottom gravity
            // place the layout along the bottom edge of the screen. The animation style is set on
            // the window's attributes object.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Each view is looked up in the dialog's own content, not the activity's. The ids here
            // belong to dialog_info_planes_rutina, even where a name matches one on the main
            // screen.
            TextView textViewDia = dialog.findViewById(R.id.textDia);
            textViewDia.setText(nDia);

            TextView textViewPlanes = dialog.findViewById(R.id.textPlanes);
            textViewPlanes.setText(textPlanes);

            TextView textViewRutina = dialog.findViewById(R.id.textRutina);
            textViewRutina.setText(textRutina);

            TextView textViewDesc = dialog.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);

            TextView textViewTimeEx = dialog.findViewById(R.id.textTimeEx);
            textViewTimeEx.setText(timeSerie);

            TextView textViewTimeRest = dialog.findViewById(R.id.textTimeRest);
            textViewTimeRest.setText(timePause);

            TextView textViewCoach = dialog.findViewById(R.id.textCoach);
            textViewCoach.setText(textCoach);

            // Ok only dismisses the dialog. setCancelable(true) also lets the back action close
            // it. Neither way restarts the countdown that opening the dialog paused.
            Button btnBien = dialog.findViewById(R.id.buttonOk);
            btnBien.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }

    }
}
