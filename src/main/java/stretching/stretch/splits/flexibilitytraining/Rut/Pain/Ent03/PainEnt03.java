/*
 * Shows the start screen of one stretching routine. It lists fifteen exercise slots, each with a
 * name, a description, a looping GIF, a time label and a video id, and runs a short countdown that
 * opens ActivityFrags when it finishes. onCreate fills the public static fields, builds the rows
 * and wires every button. start() builds a custom CountDownTimer from timeRemaining. The click
 * handlers, onPause, onResume and onBackPressed never stop the timer directly: they only set
 * isPaused or isCanceled. The timer checks those flags on every tick and cancels itself, keeping
 * the milliseconds left so a later start() resumes from there. DialogInfo reads the same static
 * fields to show the routine summary.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.DialogMenu;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent03.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.PainAct;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class PainEnt03 extends AppCompatActivity {

    /**
     * Second counts kept as strings because they go straight into TextViews (the row labels and
     * the info dialog). The countdown does not read them; it runs on timeRemaining instead.
     */
    public static String timeSerie, timePause;
    /**
     * Slot n of the name, desc, gif and video fields belongs together: onCreate assigns the four
     * as a group, and row n shows and forwards that group. They are static, so each new instance
     * of this activity overwrites them in onCreate.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08,
            video09, video10, video11, video12, video13, video14, video15;
    /**
     * Resource ids rather than text. The header and DialogInfo pass them to setText, which
     * resolves them to the strings or image of this routine.
     */
    public static int imagenFondo,  textTitulo, textDesc, textCoach ;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TextView textView2;
    /**
     * Rotated a half turn in onCreate, and driven by onTick at one unit per 100 ms remaining.
     */
    private ProgressBar progressBar;

    //Tts
    private TTSManager ttsManager = null;

    // Flags that stop the countdown
    private boolean isPaused = false;
    /**
     * isCanceled is set by the exercise rows and the back action, and isPaused by the pause, info
     * and edit buttons and by onPause. start() clears both, so the only difference is which path
     * raised them.
     */
    private boolean isCanceled = false;
    // Time left
    private long timeRemaining = 10000; // 10 seconds
    /**
     * Replaced on every start(). After a pause or cancel, the old instance has already cancelled
     * itself on a tick, so this reference may point at a stopped timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onPause itself stopped a running countdown, as opposed to the user pausing
     * it. onResume uses this to restart automatically only in that case.
     */
    private boolean resumeCountdown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait before the layout is set, so the list and timer are laid out once for
        // that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below; without a content view those lookups return
        // null.
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.est_pain_03;
        textTitulo = R.string.est_pain_03;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_reliefPain;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);


        // Only labels: 30 is shown as each exercise's duration and 15 as the rest time in the info
        // dialog.
        timeSerie = "30";
        timePause = "15";

        //<------Ejercicios----->//

        ejercicio01 = getResources().getString(R.string.est_32);
        // The description string goes only into the row's click intent, not onto the list itself.
        desc01 = getResources().getString(R.string.Desc_est_32);
        // Used as a path relative to the assets root by getAssets().open, so it must match the
        // asset file name exactly, including the .gif extension.
        gif01 = "est_32.gif";
        // The video value is never shown here; it is only forwarded as the "video" extra when the
        // row is tapped.
        video01 = Videos.est_32;


        ejercicio02 = getResources().getString(R.string.est_45);
        desc02 = getResources().getString(R.string.Desc_est_45);
        gif02 = "est_45.gif";
        video02 = Videos.est_45;


        ejercicio03 = getResources().getString(R.string.est_46);
        desc03 = getResources().getString(R.string.Desc_est_46);
        gif03 = "est_46.gif";
        video03 = Videos.est_46;


        ejercicio04 = getResources().getString(R.string.est_06);
        desc04 = getResources().getString(R.string.Desc_est_06);
        gif04 = "est_06.gif";
        video04 = Videos.est_06;


        ejercicio05 = getResources().getString(R.string.est_73);
        desc05 = getResources().getString(R.string.Desc_est_73);
        gif05 = "est_73.gif";
        video05 = Videos.est_73;

        ejercicio06 = getResources().getString(R.string.est_74);
        desc06 = getResources().getString(R.string.Desc_est_74);
        gif06 = "est_74.gif";
        video06 = Videos.est_74;

        ejercicio07 = getResources().getString(R.string.est_03);
        desc07 = getResources().getString(R.string.Desc_est_03);
        gif07 = "est_03.gif";
        video07 = Videos.est_03;

        // Slot 8 loads the same strings, GIF and video as slot 1, so both rows display and pass
        // identical data.
        ejercicio08 = getResources().getString(R.string.est_32);
        desc08 = getResources().getString(R.string.Desc_est_32);
        gif08 = "est_32.gif";
        video08 = Videos.est_32;

        ejercicio09 = getResources().getString(R.string.est_70);
        desc09 = getResources().getString(R.string.Desc_est_70);
        gif09 = "est_70.gif";
        video09 = Videos.est_70;

        ejercicio10 = getResources().getString(R.string.est_71);
        desc10 = getResources().getString(R.string.Desc_est_71);
        gif10 = "est_71.gif";
        video10 = Videos.est_71;

        ejercicio11 = getResources().getString(R.string.est_72);
        desc11 = getResources().getString(R.string.Desc_est_72);
        gif11 = "est_72.gif";
        video11 = Videos.est_72;

        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = "est_26.gif";
        video12 = Videos.est_26;

        ejercicio13 = getResources().getString(R.string.est_27);
        desc13 = getResources().getString(R.string.Desc_est_27);
        gif13 = "est_27.gif";
        video13 = Videos.est_27;

        // Slot 14 reuses slot 4's resources, so tapping either row opens the same details.
        ejercicio14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = "est_06.gif";
        video14 = Videos.est_06;

        // Slot 15 reuses slot 9's resources, as slots 8 and 14 do for slots 1 and 4.
        ejercicio15 = getResources().getString(R.string.est_70);
        desc15 = getResources().getString(R.string.Desc_est_70);
        gif15 = "est_70.gif";
        video15 = Videos.est_70;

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


        //<------GIF'S----->//

        // GIF1
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Each GIF block reads the whole asset into a byte array with IOUtils, hands it to the
        // view and starts the animation. If an IOException is thrown, for example because the
        // asset name is missing, it is swallowed: that row shows no animation and the later blocks
        // still run.
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView01.setBytes(bytes);
            gifImageView01.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF2
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        // The same variable is reused for every block; each one opens its own asset before
        // reading.
        inputStream = null;
        try {
            inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView02.setBytes(bytes);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF3
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView03.setBytes(bytes);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF4
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView04.setBytes(bytes);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF5
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView05.setBytes(bytes);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF6
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView06.setBytes(bytes);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF7
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView07.setBytes(bytes);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF8
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView08.setBytes(bytes);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF9
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView09.setBytes(bytes);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF10
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView10.setBytes(bytes);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF11
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView11.setBytes(bytes);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF12
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView12.setBytes(bytes);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF13
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView13.setBytes(bytes);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF14
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView14.setBytes(bytes);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }

        // GIF15
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        inputStream = null;
        try {
            inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView15.setBytes(bytes);
            // All fifteen animations start during onCreate, whether or not the row is visible yet.
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        //<------Segundos----->//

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


        //<------Subir Detalle de Ejercicio----->//

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        // These ids must exist in activity_clase; a missing one yields null, and its
        // setOnClickListener call below throws.
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Setting both flags before leaving makes a running countdown cancel itself on its next
        // tick. Because isPaused is then already true, onPause does not arrange an automatic
        // restart, and the user has to press continue after coming back.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio01);
                // DetailActCls receives four string extras under the keys titulo, desc, gif and
                // video; its reading side must use the same keys.
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Rows 2 to 15 repeat row 1's handler with their own slot's values. Renaming an extra key
        // means changing it in all fifteen handlers.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);

            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Agrega la información a tu próxima actividad.
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //Progress bar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // With the half-turn rotation, the bar drains from the opposite side as setProgress values
        // fall.
        progressBar.setRotation(180);

        //Text View
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shows the start prompt until the first tick, which clears it.
        textView2.setText(R.string.start);

        // Created before any handler that queues speech, since the pause button, start() and
        // onFinish all call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Boton Cerrar
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the close icon through the same cancel-and-return path as the system back
                // action.
                onBackPressed();
            }
        });

        //Boton Menu
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the info and edit buttons, this handler sets no flag, so a running
                // countdown keeps going while the menu is shown.
                new DialogMenu(PainEnt03.this);
            }
        });

        //Boton Editar
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is raised: the countdown stops at the next tick and, since the
                // flag is set before onPause runs, it does not restart on return until continue is
                // pressed.
                isPaused = true;
                Intent exerciseIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(exerciseIntent);
            }
        });

        //Shared Pref

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Boton Info.
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's OK button only dismisses it and never clears isPaused, so the
                // countdown stays stopped until continue is tapped.
                isPaused = true;
                //Ejecucion de la clase Dialog
                new DialogInfo(PainEnt03.this);
            }
        });

        ImageView boton_continuar = (ImageView) findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Serves both as the first start and as a resume, because start() builds a new
                // timer from whatever timeRemaining the last tick stored.
                start();
            }
        });

        ImageView boton_pausa = (ImageView) findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "voz" preference defaults to true when unset, so the spoken cue plays unless
                // it has been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer is not stopped here: the next onTick, at most about 100 ms later, sees
                // the flag and cancels itself.
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the call runs the inherited handler with
        // the intent that launched the activity.
        onNewIntent(getIntent());
    }

    /**
     * Any old timer is cancelled before a new one is built from timeRemaining, so two timers never
     * tick together even if continue is tapped twice. The start cue is queued after the timer
     * begins.
     */
    private void start() {

        // Clear the pause and cancel flags
        isPaused = false;
        // Clearing both flags is what lets a timer stopped by a pause, a row tap or onPause run
        // again.
        isCanceled = false;


        // Coundown timer
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Built from the remaining time, not a fixed length. With the default 10000 ms, a fresh
        // start counts the full 10 s; after a pause at 4300 ms, the next start counts only 4.3 s.
        countDownTimer = new CountDownTimer(timeRemaining, 100) { // adjust the milli seconds here

            // The flags are checked first, so a pause takes effect on the next tick and the
            // display keeps its last values.
            public void onTick(long millisUntilFinished) {

                // Paused or canceled
                if (isPaused || isCanceled) {

                    // The activity loses focus (pause or cancel)
                    cancel();

                }
                else {

                    // Display remaining whole seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Removes the start prompt set in onCreate once real numbers appear.
                    textView2.setText("");

                    // Set progress in pie chart
                    int progress = (int) (millisUntilFinished / 100);
                    // One unit per 100 ms left: 10000 ms gives 100 and 4500 ms gives 45, and the
                    // integer division truncates, so 4599 ms also gives 45.
                    progressBar.setProgress(progress);

                    // Update time remaining
                    timeRemaining = millisUntilFinished;

                }

            }

            public void onFinish() {
                // A finish that arrives after a pause or cancel is ignored, so leaving or pausing
                // near zero does not open the routine.
                if (isPaused || isCanceled) return;

                //<------Pito que suena al final de la serie----->//

                // Sound check
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" preference defaults to true, like "voz", when the user has never
                    // set it.
                    SoundPool.playWhistle(getApplicationContext());
                }

                // Voz check
                if (sharedPref.getBoolean("voz", true)) {
                    // Vocal cue
                    ttsManager.initQueue(ejercicio01);
                }

                // RESET!
                progressBar.setProgress(0);

                // Hands over to the exercise screen with no transition animation, because of the
                // zeroed transition on the next line.
                Intent intentTrainingList = new Intent(PainEnt03.this, ActivityFrags.class);
                startActivity(intentTrainingList);
                overridePendingTransition(0, 0);

                // Called after startActivity, so the new screen is already launched when this
                // activity and those below it in the same affinity are closed.
                finishAffinity(); // Destroy activity (not allowed to go back when finished)

            }

        }.start(); // Start corundown timer

        // Voz check
        if (sharedPref.getBoolean("voz", true)) {
            // Vocal cue
            String start = getResources().getString(R.string.start2);
            // Queued after the timer has started, so the spoken prompt does not delay the
            // countdown.
            ttsManager.initQueue(start);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Reusing isPaused means the next tick cancels the timer while timeRemaining keeps the
        // time left; resumeCountdown records that the stop came from the lifecycle, not the user.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() so a later resume does not restart twice. Only a
        // countdown that was running when the screen was hidden resumes, and it continues from the
        // stored timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    public void onBackPressed() {

        // Raising isCanceled makes the still-scheduled timer cancel itself on its next tick and
        // makes onFinish return early, so the routine does not open after leaving.
        isCanceled = true;

        finish();

        // Started after finish(), so the routine list is opened explicitly instead of relying on
        // whatever activity sits below this one.
        Intent intentTrainingList = new Intent(PainEnt03.this, PainAct.class);
        startActivity(intentTrainingList);
    }

    /**
     * Inner class whose constructor builds and shows the dialog at once, so creating an instance
     * is the whole call. It reads textTitulo, textDesc, timeSerie, timePause and textCoach, which
     * onCreate must have set first.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            //Creacion del dialog
            final Dialog dialog = new Dialog(context);

            // Android requires the title feature to be requested before setContentView, which is
            // why this line comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Lets the back key close the dialog, in addition to the OK button.
            dialog.setCancelable(true);

            //Hacer ventana transparente
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //Asignar layout
            dialog.setContentView(R.layout.dialog_info);

            // Asignar valores segun el tamaño del Layout en el TextView
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // set the Height of the dialog
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            //Animación Dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            //Colocar Dialog abajo
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Funcion del boton Ok
            Button buttonok = (Button) dialog.findViewById(R.id.buttonOk);
            // The OK handler only dismisses the dialog; it does not touch the countdown flags.
            buttonok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown only after the layout, size, animation and gravity are all set, so it first
            // appears anchored to the bottom at full width.
            dialog.show();
        }
    }
}
