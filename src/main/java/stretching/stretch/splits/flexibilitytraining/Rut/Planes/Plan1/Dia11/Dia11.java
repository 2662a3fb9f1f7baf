/*
 * Shows one day of a stretching plan: a header, fifteen exercise rows with name, looping animation
 * and duration, and a start countdown that leads into the exercise sequence. onCreate fills public
 * static fields with the day's labels, resource IDs and per-exercise name, description, animation
 * asset and video values, then binds them to views and click handlers. The countdown is driven by
 * start(), which shares isPaused, isCanceled and timeRemaining with the button handlers and
 * lifecycle callbacks, so a stopped countdown can later continue from where it stopped. When the
 * countdown ends undisturbed, the activity plays optional sound and speech, opens ActivityFrags
 * and closes itself and the activities below it through finishAffinity; back and close open
 * Plan1Est instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia11 extends AppCompatActivity {

    /**
     * Per-exercise data, one slot per row 01 to 15: display name, description text, asset file
     * name of the animation, and the value from Videos passed on to the detail screen. Being
     * static, the values set by the latest onCreate stay readable from anywhere in the app after
     * this activity is gone. timeSerie and timePause hold seconds as text, and nDia holds the day
     * number shown in the header and info dialog.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,

    desc01, desc02, desc03, desc04, desc05, desc06,
            desc07,desc08, desc09, desc10, desc11, desc12,
            desc13, desc14, desc15,

    gif01 , gif02, gif03, gif04, gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12, gif13, gif14, gif15,

    video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15,

    timeSerie, timePause, nDia;

    /**
     * These hold Android resource IDs, not text: string and drawable references that setText(int)
     * and setImageResource look up in the current locale when they are called.
     */
    public static int
            imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;

    /**
     * textView shows the whole seconds remaining; textView2 shows the start prompt until the first
     * tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;

    /**
     * Created and initialised in onCreate. Every speech request below goes through initQueue and
     * is gated by the voz preference, which counts as on when it was never set.
     */
    private TTSManager ttsManager = null;

    /**
     * Both flags are read on every tick, and setting either one stops the countdown at its next
     * tick rather than at once. start() is the only place that sets them back to false.
     */
    private boolean
            isPaused = false,
            isCanceled = false;
    /**
     * Milliseconds left on the countdown, starting at 10000, ten seconds. Each running tick stores
     * its latest value here, so calling start() again continues from where the last timer stopped
     * instead of from the beginning; this class never sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Only one timer is kept at a time; start() cancels the old one before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was running, and consumed by onResume to restart it.
     */
    private boolean resumeCountdown = false;

    /**
     * Default shared preferences, read with the keys voz for speech and pito for the whistle, both
     * defaulting to true. Values are read at the moment of use, so a change made in the settings
     * screen applies to the next announcement.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not recreate the screen and lose the
        // countdown state held in instance fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        //VARIABLES DE CADA RUTINA
            nDia = "11";
            // Only resource IDs are stored here; the views resolve them to text or images when
            // they are bound below.
            textDia = R.string.dia11;
            textRutina = R.string.est_flex_02;
            textCoach = R.string.est_flexibility;
            textDesc = R.string.Desc_estiramientoa;
            textPlanes = R.string.est_plans_01;
            imagenFondo = R.drawable.est_plans_01;

        // Header: background image, routine title, description and the day number.
        ImageView fondo = findViewById(R.id.image);
            fondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
            titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
            desc.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
            dia.setText(nDia);

        //EJERCICIOS
        timeSerie = "30"; /*segundos*/ timePause = "15"; /*segundos*/

        // Each exercise takes its name and description from string resources in the current
        // language and pairs them with an asset file name for the animation and a value from
        // Videos. Row N of the layout and click handler N both read slot N, so changing an
        // exercise means editing all four values of one slot together.
        ejercicio01 = getResources().getString(R.string.est_12);
            desc01 = getResources().getString(R.string.Desc_est_12); gif01 = "est_12.gif"; video01 = Videos.est_12;

        ejercicio02 = getResources().getString(R.string.est_13);
            desc02 = getResources().getString(R.string.Desc_est_13); gif02 = "est_13.gif"; video02 = Videos.est_13;

        ejercicio03 = getResources().getString(R.string.est_15);
            desc03 = getResources().getString(R.string.Desc_est_15); gif03 = "est_15.gif"; video03 = Videos.est_15;

        ejercicio04 = getResources().getString(R.string.est_16);
            desc04 = getResources().getString(R.string.Desc_est_16); gif04 = "est_16.gif"; video04 = Videos.est_16;

        ejercicio05 = getResources().getString(R.string.est_17);
            desc05 = getResources().getString(R.string.Desc_est_17); gif05 = "est_17.gif"; video05 = Videos.est_17;

        ejercicio06 = getResources().getString(R.string.est_18);
            desc06 = getResources().getString(R.string.Desc_est_18); gif06 = "est_18.gif"; video06 = Videos.est_18;

        ejercicio07 = getResources().getString(R.string.est_65);
            desc07 = getResources().getString(R.string.Desc_est_65); gif07 = "est_65.gif"; video07 = Videos.est_65;

        ejercicio08 = getResources().getString(R.string.est_66);
            desc08 = getResources().getString(R.string.Desc_est_66); gif08 = "est_66.gif"; video08 = Videos.est_66;

        ejercicio09 = getResources().getString(R.string.est_22);
            desc09 = getResources().getString(R.string.Desc_est_22); gif09 = "est_22.gif"; video09 = Videos.est_22;

        ejercicio10 = getResources().getString(R.string.est_30);
            desc10 = getResources().getString(R.string.Desc_est_30); gif10 = "est_30.gif"; video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_52);
            desc11 = getResources().getString(R.string.Desc_est_52); gif11 = "est_52.gif"; video11 = Videos.est_52;

        ejercicio12 = getResources().getString(R.string.est_02);
            desc12 = getResources().getString(R.string.Desc_est_02); gif12 = "est_02.gif"; video12 = Videos.est_02;

        ejercicio13 = getResources().getString(R.string.est_47);
            desc13 = getResources().getString(R.string.Desc_est_47); gif13 = "est_47.gif"; video13 = Videos.est_47;

        ejercicio14 = getResources().getString(R.string.est_41);
            desc14 = getResources().getString(R.string.Desc_est_41); gif14 = "est_41.gif"; video14 = Videos.est_41;

        ejercicio15 = getResources().getString(R.string.est_42);
            desc15 = getResources().getString(R.string.Desc_est_42); gif15 = "est_42.gif"; video15 = Videos.est_42;

        //ASIGNAR EJERCICIOS
        TextView nombre01 = (findViewById(R.id.text01));
            // Row labels text01 to text15 show the names in slot order.
            nombre01.setText(ejercicio01);
        TextView nombre02 = (findViewById(R.id.text02));
            nombre02.setText(ejercicio02);
        TextView nombre03 = (findViewById(R.id.text03));
            nombre03.setText(ejercicio03);
        TextView nombre04 = (findViewById(R.id.text04));
            nombre04.setText(ejercicio04);
        TextView nombre05 = (findViewById(R.id.text05));
            nombre05.setText(ejercicio05);
        TextView nombre06 = (findViewById(R.id.text06));
            nombre06.setText(ejercicio06);
        TextView nombre07 = (findViewById(R.id.text07));
            nombre07.setText(ejercicio07);
        TextView nombre08 = (findViewById(R.id.text08));
            nombre08.setText(ejercicio08);
        TextView nombre09 = (findViewById(R.id.text09));
            nombre09.setText(ejercicio09);
        TextView nombre10 = (findViewById(R.id.text10));
            nombre10.setText(ejercicio10);
        TextView nombre11 = (findViewById(R.id.text11));
            nombre11.setText(ejercicio11);
        TextView nombre12 = (findViewById(R.id.text12));
            nombre12.setText(ejercicio12);
        TextView nombre13 = (findViewById(R.id.text13));
            nombre13.setText(ejercicio13);
        TextView nombre14 = (findViewById(R.id.text14));
            nombre14.setText(ejercicio14);
        TextView nombre15 = (findViewById(R.id.text15));
            nombre15.setText(ejercicio15);

        //ASIGNAR GIF A EJERCICIO
        GifImageView gif1 = findViewById(R.id.gif01);
        // Each animation file is read whole from the app's assets into a byte array, handed to the
        // GifImageView, and started. An IOException, for example when an asset name has no
        // matching file, leaves only that one view empty, and loading moves on to the next
        // exercise.
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif1.setBytes(bytes);
            gif1.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif2 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif2.setBytes(bytes);
            gif2.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif3 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif3.setBytes(bytes);
            gif3.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif4 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif4.setBytes(bytes);
            gif4.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif5 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif5.setBytes(bytes);
            gif5.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif6 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif6.setBytes(bytes);
            gif6.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif7 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif7.setBytes(bytes);
            gif7.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif8 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif8.setBytes(bytes);
            gif8.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif9 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif9.setBytes(bytes);
            gif9.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif10 = findViewById(R.id.gif10);
        try {
            // Qualified with the class name because the local GifImageView gif10 declared just
            // above shadows the static field of the same name. Slots 10 to 15 need this; slots 1
            // to 9 do not, since their locals are named gif1 to gif9.
            InputStream inputStream = getAssets().open(Dia11.gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(Dia11.gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(Dia11.gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(Dia11.gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(Dia11.gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException ignored) {}
        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(Dia11.gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch (IOException ignored) {}

        //tiempo de cada ejercicio
        TextView time01 = (findViewById(R.id.secs01));
        // Every row shows the same duration, the 30 seconds held in timeSerie; the 15-second rest
        // in timePause appears only in the info dialog.
        time01.setText(timeSerie);
        TextView time02 = (findViewById(R.id.secs02));
        time02.setText(timeSerie);
        TextView time03 = (findViewById(R.id.secs03));
        time03.setText(timeSerie);
        TextView time04 = (findViewById(R.id.secs04));
        time04.setText(timeSerie);
        TextView time05 = (findViewById(R.id.secs05));
        time05.setText(timeSerie);
        TextView time06 = (findViewById(R.id.secs06));
        time06.setText(timeSerie);
        TextView time07 = (findViewById(R.id.secs07));
        time07.setText(timeSerie);
        TextView time08 = (findViewById(R.id.secs08));
        time08.setText(timeSerie);
        TextView time09 = (findViewById(R.id.secs09));
        time09.setText(timeSerie);
        TextView time10 = (findViewById(R.id.secs10));
        time10.setText(timeSerie);
        TextView time11 = (findViewById(R.id.secs11));
        time11.setText(timeSerie);
        TextView time12 = (findViewById(R.id.secs12));
        time12.setText(timeSerie);
        TextView time13 = (findViewById(R.id.secs13));
        time13.setText(timeSerie);
        TextView time14 = (findViewById(R.id.secs14));
        time14.setText(timeSerie);
        TextView time15 = (findViewById(R.id.secs15));
        time15.setText(timeSerie);

        // The whole row of each exercise is the click target that opens its detail screen.
        LinearLayout layout1 = findViewById(R.id.layoutEjer01);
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

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so a running countdown cancels at its next tick. Because
                // isPaused is already true when onPause runs, resumeCountdown stays false, so
                // coming back from the detail screen leaves the countdown stopped until the play
                // button is pressed, with timeRemaining still holding the value it stopped at.
                isPaused = true;
                isCanceled = true;
                // The detail screen receives this slot's four values under the extra keys titulo,
                // desc, gif and video; the handlers below repeat this for slots 02 to 15.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio01);
                    intent.putExtra("desc", desc01);
                    intent.putExtra("gif", gif01);
                    intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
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
        layout3.setOnClickListener(new View.OnClickListener() {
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
        layout4.setOnClickListener(new View.OnClickListener() {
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
        layout5.setOnClickListener(new View.OnClickListener() {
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
        layout6.setOnClickListener(new View.OnClickListener() {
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
        layout7.setOnClickListener(new View.OnClickListener() {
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
        layout8.setOnClickListener(new View.OnClickListener() {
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
        layout9.setOnClickListener(new View.OnClickListener() {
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
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio10);
                    intent.putExtra("desc", desc10);
                    // The static field is named through the class here because the local
                    // GifImageView gif10 in onCreate, visible inside this anonymous class, would
                    // otherwise be chosen.
                    intent.putExtra("gif", Dia11.gif10);
                    intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio11);
                    intent.putExtra("desc", desc11);
                    intent.putExtra("gif", Dia11.gif11);
                    intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio12);
                    intent.putExtra("desc", desc12);
                    intent.putExtra("gif", Dia11.gif12);
                    intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio13);
                    intent.putExtra("desc", desc13);
                    intent.putExtra("gif", Dia11.gif13);
                    intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio14);
                    intent.putExtra("desc", desc14);
                    intent.putExtra("gif", Dia11.gif14);
                    intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                    intent.putExtra("titulo", ejercicio15);
                    intent.putExtra("desc", desc15);
                    intent.putExtra("gif", Dia11.gif15);
                    intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The progress bar tracks timeRemaining in tenths of a second.
        progressBar = (findViewById(R.id.progressBar));
        // Rotated half a turn, so the bar is drawn end to end reversed while it drains.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This start prompt remains until the first tick of a countdown replaces it with an empty
        // text.
        textView2.setText(R.string.start);

        // The manager is created and initialised before any button handler can queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //BOTONES LATA UP
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also cancels the countdown and opens
                // Plan1Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the constructor is called and no reference is kept.
                new DialogMenu(Dia11.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so a running countdown stops at its next tick, and onPause
                // will not mark it for automatic restart; after returning from settings the
                // countdown waits for the play button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //COGER OPCIONES DE LA RUTINA
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The constructor builds and shows the dialog, so the variable is not used
                // further. A dialog does not pause the activity, so this flag is what stops the
                // countdown, and only the play button starts it again.
                Dia11.DialogInfo dialogo = new Dia11.DialogInfo(Dia11.this);
            }
        });

        //BOTONES ACTIVITY
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play starts the countdown from timeRemaining. Pressing it while a countdown runs
                // replaces that timer with a new one from the remainder saved at the last tick.
                start();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause notice is queued first; the timer itself stops at its next
                // tick, about 100 ms later at most.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    //FUNCION PARA INICIAR AL TIMER
    private void start() {
        // Both flags must be cleared before the new timer's first tick, which would otherwise
        // cancel it straight away. Every resume, from the play button or from onResume, passes
        // through here.
        isPaused = false;
        isCanceled = false;

        // Cancelling the previous timer first keeps two timers from ticking, writing timeRemaining
        // and firing onFinish side by side.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A fresh timer counts down from the saved remainder with a 100 ms tick. Example: stopped
        // at 6400 ms, a restart runs a 6.4-second countdown.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping happens lazily: the flags are seen only here, and the value of the tick
                // that notices them is not saved, so timeRemaining keeps the value from the tick
                // before.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9950 ms shows 9, and anything under 1000 ms
                    // shows 0.
                    String decimal = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(decimal);
                    textView2.setText("");

                    // Tenths of a second: 10000 ms gives 100 and 4500 ms gives 45, so a bar with a
                    // maximum of 100 empties over the full ten seconds.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved on every running tick, so a later start() continues from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by either flag must not move on to the routine, so finishing is
                // skipped and timeRemaining keeps its last ticked value.
                if (isPaused || isCanceled) return;
                // Whistle and speech each follow their own preference, and both count as on when
                // never set.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    // Speaks the name of the first exercise as the routine begins.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);

                // The flow continues in ActivityFrags; no extras are attached to this intent.
                Intent intent = new Intent(Dia11.this, ActivityFrags.class);
                    startActivity(intent);
                // Passing zero for both animations turns off the screen transition.
                overridePendingTransition(0, 0);
                    // finishAffinity closes this activity together with the activities below it in
                    // the task that share its affinity, so they are not left beneath the routine.
                    finishAffinity();
            }

        }.start();

        // The start announcement is queued right after the timer is created, on every call to
        // start(), resumes included.
        if(sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // The countdown is stopped through isPaused, so its next tick cancels it. A countdown the
        // user had already paused or cancelled is left as it is and is not restarted later.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before start(), so a later pause and resume decides again from the state at that
        // time.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any running countdown at its next tick; onFinish also returns early on this flag,
        // so the routine is not opened after leaving.
        isCanceled = true;
        finish();
        // Opens Plan1Est as a new screen instead of returning to whatever was below, because the
        // superclass back handling is never called.
        startActivity(new Intent(Dia11.this, Plan1Est.class));
    }

    //DIALOGO PARA VER INFORMACION DE RUTINA
    public class DialogInfo {
        /**
         * An inner class, so it reads the day's fields directly. Constructing it builds and shows
         * the dialog in one step; setCancelable lets the back key close it, and OK dismisses it.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            //make it transparent
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The content is set before the window is sized and placed below.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            //this makes the dialog take up the full width
            Window window = dialog.getWindow();
            // Width fills the screen and height follows the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //set the window animation and place the dialog at the bottom
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog appears at the bottom and uses the DialogAnimation style to enter and
            // leave.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The dialog repeats the header values and adds both durations: timeSerie seconds of
            // exercise and timePause seconds of rest. Plan, routine, description and coach are
            // resource IDs resolved by setText(int).
            TextView dia = dialog.findViewById(R.id.textDia);
                dia.setText(nDia);
            TextView plan = dialog.findViewById(R.id.textPlanes);
                plan.setText(textPlanes);
            TextView rutin = dialog.findViewById(R.id.textRutina);
                rutin.setText(textRutina);
            TextView descrip = dialog.findViewById(R.id.textDesc);
                descrip.setText(textDesc);
            TextView time01 = dialog.findViewById(R.id.textTimeEx);
                time01.setText(timeSerie);
            TextView time02 = dialog.findViewById(R.id.textTimeRest);
                time02.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
                coach.setText(textCoach);

            Button ok = dialog.findViewById(R.id.buttonOk);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            // Showing comes last, so every view is filled before the dialog appears.
            dialog.show();
        }
    }

}
