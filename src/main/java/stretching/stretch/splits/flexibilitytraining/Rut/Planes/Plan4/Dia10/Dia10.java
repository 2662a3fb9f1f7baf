/*
 * Shows day 10 of a stretching plan: onCreate stores the day's fixed texts and fifteen exercises
 * in public static fields, fills the list rows with their names, 30-second durations and looping
 * GIFs read from assets, and makes each row open DetailActCls. The continue button runs a
 * 10-second lead-in countdown that ticks every 100 ms, updating a seconds label and a progress
 * bar. When it ends it may whistle and speak the first exercise name, depending on preferences,
 * then opens ActivityFrags and finishes this task's activities. Stopping works only through the
 * isPaused and isCanceled flags, which the tick callback checks. timeRemaining keeps the last
 * tick, so a later start() resumes from that point, and onPause/onResume stop and restart a
 * running countdown.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia10.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia10 extends AppCompatActivity {


    /**
     * Created in onCreate and initialised with this activity before any initQueue call. Both the
     * pause button and start() queue speech through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Soft stop. The pause, info and edit buttons, the row clicks and onPause set it. The next
     * onTick cancels the timer, so a pause takes effect up to 100 ms late, and onFinish ignores a
     * finish that arrives while it is set.
     */
    private boolean isPaused = false;
    /**
     * Hard stop, set by the row clicks and by back. It works like isPaused inside the timer
     * callbacks. It also keeps onPause from arming resumeCountdown, so returning from a detail
     * screen does not restart the countdown on its own.
     */
    private boolean isCanceled = false;
    // mantener el tiempo en una variable
    private long timeRemaining = 10000;
    /**
     * Replaced by each start() call after the previous one is cancelled. The countdown length
     * comes from timeRemaining: 10000 ms at first, then the last value onTick stored. For example,
     * pausing at 6,300 ms means the next start() counts down from 6,300 ms.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was really running, so onResume restarts just that case
     * and not a countdown the user had paused themselves.
     */
    private boolean resumeCountdown = false;
    /**
     * The tick sets its progress to millisUntilFinished / 100, so a full 10,000 ms countdown maps
     * to 100 and runs down to 0.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, using integer division. 9,950 ms shows "9" and 999 ms shows "0".
     */
    private TextView textView;
    /**
     * Shows the "start" label until the first running tick clears it.
     */
    private TextView textView2;
    /**
     * Default preferences. "voz" turns spoken prompts on or off and "pito" turns the finishing
     * whistle on or off. Both default to true when the key is absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Per-exercise data: display name, description, GIF asset file name and the value taken from
     * Videos. Because these fields are public and static, they are shared by every instance, are
     * readable from other classes and are overwritten whenever onCreate runs.
     */
    public static String
            nDia,
            timeSerie, timePause,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09,
            gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14,
            video15;

    /**
     * Android resource ids, not text. imagenFondo is a drawable and the rest are string ids,
     * passed straight to setText or setImageResource.
     */
    public static int imagenFondo, textDia, textRutina, textDesc, textCoach, textPlanes;


    /**
     * Fills the whole screen in one pass: static data first, then views, GIFs, row listeners,
     * timer views, buttons and preferences. It ends by passing the launch intent to onNewIntent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait so no rotation recreates the activity and resets the countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is the only text shown as a literal string. The other header texts are resource ids
        // resolved by setText.
        nDia = "10";
        textDia = R.string.dia10;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;

        // The same plan image and text ids are reused by DialogInfo, which reads these static
        // fields instead of re-resolving them.
        imagenFondo = R.drawable.est_plans_04;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // TODOS ejercicios -------------------------------------------------------------------------------------------------------

        // TODO TIEMPOS y DESCANSOS ------------------------
        timeSerie = "30";
        // Both are seconds as strings. timeSerie fills all fifteen secs labels and the dialog's
        // exercise time, while timePause is shown only in DialogInfo.
        timePause = "15";

        // EJERCICIO 01:
        ejercicio01 = getResources().getString(R.string.est_10);
        // Exercise descriptions are resolved to plain strings now, so they can travel as intent
        // extras to DetailActCls.
        desc01 = getResources().getString(R.string.Desc_est_10);
        // A file name inside the app's assets folder. It is opened below to animate the row and
        // also sent as the "gif" extra.
        gif01 = "est_10.gif";
        // Videos supplies a String constant per exercise, sent as the "video" extra.
        video01 = Videos.est_10;

        // EJERCICIO 02:
        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = "est_11.gif";
        video02 = Videos.est_11;

        // EJERCICIO 03:
        ejercicio03 = getResources().getString(R.string.est_06);
        desc03 = getResources().getString(R.string.Desc_est_06);
        gif03 = "est_06.gif";
        video03 = Videos.est_06;

        // EJERCICIO 04:
        ejercicio04 = getResources().getString(R.string.est_04);
        desc04 = getResources().getString(R.string.Desc_est_04);
        gif04 = "est_04.gif";
        video04 = Videos.est_04;

        // EJERCICIO 05:
        ejercicio05 = getResources().getString(R.string.est_23);
        desc05 = getResources().getString(R.string.Desc_est_23);
        gif05 = "est_23.gif";
        video05 = Videos.est_23;

        // EJERCICIO 06:
        ejercicio06 = getResources().getString(R.string.est_37);
        desc06 = getResources().getString(R.string.Desc_est_37);
        gif06 = "est_37.gif";
        video06 = Videos.est_37;

        // EJERCICIO 07:
        ejercicio07 = getResources().getString(R.string.est_38);
        desc07 = getResources().getString(R.string.Desc_est_38);
        gif07 = "est_38.gif";
        video07 = Videos.est_38;

        // EJERCICIO 08:
        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = "est_67.gif";
        video08 = Videos.est_67;

        // EJERCICIO 09:
        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = "est_68.gif";
        video09 = Videos.est_68;

        // EJERCICIO 10:
        ejercicio10 = getResources().getString(R.string.est_65);
        desc10 = getResources().getString(R.string.Desc_est_65);
        gif10 = "est_65.gif";
        video10 = Videos.est_65;

        // EJERCICIO 11:
        ejercicio11 = getResources().getString(R.string.est_66);
        desc11 = getResources().getString(R.string.Desc_est_66);
        gif11 = "est_66.gif";
        video11 = Videos.est_66;

        // EJERCICIO 12:
        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = "est_63.gif";
        video12 = Videos.est_63;

        // EJERCICIO 13:
        ejercicio13 = getResources().getString(R.string.est_02);
        desc13 = getResources().getString(R.string.Desc_est_02);
        gif13 = "est_02.gif";
        video13 = Videos.est_02;

        // EJERCICIO 14:
        ejercicio14 = getResources().getString(R.string.est_27);
        desc14 = getResources().getString(R.string.Desc_est_27);
        gif14 = "est_27.gif";
        video14 = Videos.est_27;

        // EJERCICIO 15:
        ejercicio15 = getResources().getString(R.string.est_26);
        desc15 = getResources().getString(R.string.Desc_est_26);
        gif15 = "est_26.gif";
        video15 = Videos.est_26;


        // ASIGNAR NOMBRES Y TIEMPOS

        // TEXTVIEW
        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // CONSTRUIR GIF imageview:

        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Each of the fifteen blocks loads one row's GIF. An IOException, for example a missing
        // asset, is caught silently, so that row simply shows no animation and the next block
        // still runs.
        try {
            InputStream inputStream = getAssets().open(gif01);
            // IOUtils reads the whole asset into memory, because the GifImageView takes the
            // complete file as a byte array and not as a stream.
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            // Playback starts only after setBytes has given the view its data.
            gifImageView01.startAnimation();
        } catch (IOException ex) {
        }

        // Same load pattern as the first row, using gif02 and the second view. The pattern repeats
        // up to the fifteenth.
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



        // ASIGNAR TIEMPOS Y NOMBRES DE EJERCICIOS

        // DINAMICOS TIEMPOS DE EJERCICIOS
        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // LINEARLAYOUT DETAIL ACTIVITY intent:
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01), layoutEjer02 = findViewById(R.id.layoutEjer02),
                layoutEjer03 = findViewById(R.id.layoutEjer03), layoutEjer04 = findViewById(R.id.layoutEjer04),
                layoutEjer05 = findViewById(R.id.layoutEjer05), layoutEjer06 = findViewById(R.id.layoutEjer06),
                layoutEjer07 = findViewById(R.id.layoutEjer07), layoutEjer08 = findViewById(R.id.layoutEjer08),
                layoutEjer09 = findViewById(R.id.layoutEjer09), layoutEjer10 = findViewById(R.id.layoutEjer10),
                layoutEjer11 = findViewById(R.id.layoutEjer11), layoutEjer12 = findViewById(R.id.layoutEjer12),
                layoutEjer13 = findViewById(R.id.layoutEjer13), layoutEjer14 = findViewById(R.id.layoutEjer14),
                layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Every row listener follows this shape and differs only in which numbered static fields
        // it sends.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set so a running countdown stops at its next tick. Because
                // isCanceled is set, onPause will not arm an automatic restart when the detail
                // screen covers this one.
                isPaused = true;
                isCanceled = true;
                // Explicit intent to DetailActCls. The four extras carry the exercise's name,
                // description, GIF asset name and video value under the keys "titulo", "desc",
                // "gif" and "video".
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

        // The last row. This list stops at fifteen because the layout has ids only up to
        // layoutEjer15.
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

        // Found after the rows are wired but before any countdown can start. start() dereferences
        // progressBar and both timer labels, so they must be assigned first.
        progressBar = findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so as progress drops from 100 to 0 it empties
        // toward the opposite side from a normal bar.
        progressBar.setRotation(180F);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // The TTS engine is set up once here. The pause button and start() depend on this having
        // run.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing uses the same path as the system back key, so it cancels the countdown
                // and returns to Plan4Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The menu opens without touching the countdown flags, so a running countdown
                // keeps ticking behind it.
                new DialogMenu(Dia10.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only isPaused is set. The following onPause then sees a paused timer and leaves
                // resumeCountdown false, so after returning from settings the countdown waits for
                // the continue button.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // PREFERENCIAS

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown pauses while the info sheet is open. Dismissing the sheet does not
                // resume it.
                isPaused = true;
                new DialogInfo(Dia10.this);
            }
        });


        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Also works as resume: start() rebuilds the timer from the timeRemaining that
                // onTick stored last.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The spoken pause prompt is optional. The pause itself always happens, because
                // isPaused is set outside this check.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        // Hands the launch intent to onNewIntent after all views and listeners exist.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Starts or resumes the countdown. It clears both stop flags, discards any previous timer and
     * starts a new one from timeRemaining. Then, if voice is enabled, it queues the start prompt
     * after the timer is already running.
     */
    private void start() {

        // Both flags must be cleared before the new timer exists. Otherwise its first onTick would
        // cancel it at once.
        isPaused = false;
        isCanceled = false;
        // Cancelling the old timer prevents two timers writing timeRemaining and the views at the
        // same time, for example when continue is pressed twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A pause is noticed here, not at the moment of the click. The timer cancels
                // itself and leaves timeRemaining at the previous tick's value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // The progress value is in tenths of a second, matching the 100 ms tick. For
                    // example, 4,250 ms left gives progress 42.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress (progress);
                    // Storing the remaining time on every running tick is what lets start() resume
                    // instead of restarting from 10,000 ms.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Ignores a finish that arrives after a pause or cancel, so the routine screen
                // cannot open once the user has stopped the countdown.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise name, which comes next in ActivityFrags.
                    ttsManager.initQueue(ejercicio01);
                }

                progressBar.setProgress(0);
                // No extras are added. Opening ActivityFrags with no transition and then
                // finishAffinity means this day screen and the activities below it in the task are
                // finished, so back from the routine does not return here.
                Intent intent = new Intent( Dia10.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, so with "voz" on the start prompt is spoken while
        // the countdown runs.
        if (sharedPref.getBoolean("voz", true)) {

            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        // resumeCountdown is true only when a timer object exists and neither flag is set. A
        // countdown the user paused, or one stopped by opening a detail screen, is not restarted
        // later.
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the next onTick cancel the timer, which keeps the countdown state
        // consistent while the activity is in the background.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        // The flag is cleared before start() is called, so one pause/resume pair causes one
        // restart, continuing from the stored timeRemaining.
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed(){
        // Set first so a running timer cancels at its next tick and its onFinish does nothing,
        // instead of opening the routine after the user has left.
        isCanceled = true;

        finish();
         // Plan4Est is started after finish(), so this day screen leaves the back stack and the
         // plan screen is shown next.
         startActivity(new Intent(this, Plan4Est.class));
    }

    /**
     * An inner class used only through its constructor. Creating it builds, fills and shows a
     * bottom sheet with this day's details taken from the static fields.
     */
    public class DialogInfo {

        /**
         * The context passed in is this activity, so the dialog belongs to its window.
         */
        DialogInfo(Context context) {
            final Dialog floatingDialog = new Dialog(context);
            floatingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            floatingDialog.setCancelable(true);
            // Colour 0 is fully transparent, so only the layout's own background is drawn behind
            // the content.
            floatingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            floatingDialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The layout is applied after setContentView so the sheet spans the full screen width
            // and is only as tall as its content.
            floatingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            floatingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity together with the DialogAnimation style makes the dialog appear
            // anchored to the bottom edge.
            floatingDialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) floatingDialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) floatingDialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) floatingDialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) floatingDialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) floatingDialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) floatingDialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) floatingDialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) floatingDialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog. The countdown stays paused, because opening
                    // this dialog set isPaused.
                    floatingDialog.dismiss();
                }
            });

            // Shown last, after every text and listener is in place, so the dialog never appears
            // partly filled.
            floatingDialog.show();
        }
    }


}
