/*
 * Shows a fifteen-exercise stretching routine and runs a short start countdown before the exercise
 * screen opens. onCreate fills the public static routine fields, copies them into the list views
 * and GIFs, and wires the buttons. Each exercise row opens a detail screen with that exercise's
 * data. The play button calls start(), which builds a countdown from timeRemaining. The isPaused
 * and isCanceled flags, shared by the listeners, the lifecycle methods and the timer callbacks,
 * stop the timer on its next tick and block onFinish. When the countdown ends, onFinish opens
 * ActivityFrags and closes this task's activities.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia15.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Activity for day 15 of the third plan. Timer state lives in instance fields, while the routine
 * content lives in public static fields that stay set after this activity finishes.
 */
public class Dia15 extends AppCompatActivity {

    /**
     * Rotated in onCreate and set in tenths of a second by onTick, so it shrinks with the
     * countdown.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate before any listener that speaks through it can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit, info and exercise-row actions. While it is true, the next onTick
     * cancels the timer and onFinish returns without leaving the screen.
     */
    private boolean isPaused = false;
    /**
     * Like isPaused, but also set when leaving through the back action or an exercise row. start()
     * clears both flags.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left on the countdown, starting at 10000 (ten seconds). onTick saves each
     * remaining value here, so after a pause start() continues from the last tick instead of from
     * ten seconds.
     */
    private long timeRemaining = 10000L;
    /**
     * Null until the first start(). It stays non-null afterwards, even after it is cancelled, so
     * onPause checks the flags as well as this field.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was actually running, and used once by onResume to
     * restart it.
     */
    private boolean resumeCountdown = false;

    /**
     * Resource ids (strings and a drawable), not text. DialogInfo reads them later to fill the
     * info dialog.
     */
    public static int imagenFondo, textDia, textPlanes, textRutina, textDesc, textCoach;
    /**
     * Routine content in numbered slots 01 to 15: display name, description, GIF asset file name
     * and video reference. onFinish starts ActivityFrags with an intent that has no extras, so the
     * routine is left in these static fields, which are overwritten whenever onCreate runs.
     */
    public static String nDia, timeSerie, timePause,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Contenido
        setContentView(R.layout.activity_clase_est_planes);
        // nDia is the day number as text, shown both on this screen and in the info dialog.
        nDia = "15";
        textDia = R.string.dia15;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;
        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textoDia = findViewById(R.id.textDia);
        textoDia.setText(nDia);

        // Both values are display text in seconds, shown on each row and in the info dialog. The
        // countdown itself runs on timeRemaining, not on these values.
        timeSerie = "30";
        timePause = "15";

        // Slots 11 to 15 repeat slots 1 to 5 in the same order, est_06 fills slots 4, 6 and 14,
        // and est_12 fills slots 9 and 10. Every slot still has its own row, views and click
        // handler.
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
        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = "est_06.gif";
        video06 = Videos.est_06;
        ejercicio07 = getResources().getString(R.string.est_73);
        desc07 = getResources().getString(R.string.Desc_est_73);
        gif07 = "est_73.gif";
        video07= Videos.est_73;
        ejercicio08 = getResources().getString(R.string.est_74);
        desc08 = getResources().getString(R.string.Desc_est_74);
        gif08 = "est_74.gif";
        video08 = Videos.est_74;
        ejercicio09 = getResources().getString(R.string.est_12);
        desc09 = getResources().getString(R.string.Desc_est_12);
        gif09 = "est_12.gif";
        video09 = Videos.est_12;
        ejercicio10 = getResources().getString(R.string.est_12);
        desc10 = getResources().getString(R.string.Desc_est_12);
        gif10 = "est_12.gif";
        video10 = Videos.est_12;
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

        // Each name view text01 to text15 gets the slot with the same number, so the rows must
        // follow the slot order.
        TextView nombreEjer = findViewById(R.id.text01);
        nombreEjer.setText(ejercicio01);
        TextView nombreEjer02 = findViewById(R.id.text02);
        nombreEjer02.setText(ejercicio02);
        TextView nombreEjer03 = findViewById(R.id.text03);
        nombreEjer03.setText(ejercicio03);
        TextView nombreEjer04 = findViewById(R.id.text04);
        nombreEjer04.setText(ejercicio04);
        TextView nombreEjer05 = findViewById(R.id.text05);
        nombreEjer05.setText(ejercicio05);
        TextView nombreEjer06 = findViewById(R.id.text06);
        nombreEjer06.setText(ejercicio06);
        TextView nombreEjer07 = findViewById(R.id.text07);
        nombreEjer07.setText(ejercicio07);
        TextView nombreEjer08 = findViewById(R.id.text08);
        nombreEjer08.setText(ejercicio08);
        TextView nombreEjer09 = findViewById(R.id.text09);
        nombreEjer09.setText(ejercicio09);
        TextView nombreEjer10 = findViewById(R.id.text10);
        nombreEjer10.setText(ejercicio10);
        TextView nombreEjer11 = findViewById(R.id.text11);
        nombreEjer11.setText(ejercicio11);
        TextView nombreEjer12 = findViewById(R.id.text12);
        nombreEjer12.setText(ejercicio12);
        TextView nombreEjer13 = findViewById(R.id.text13);
        nombreEjer13.setText(ejercicio13);
        TextView nombreEjer14 = findViewById(R.id.text14);
        nombreEjer14.setText(ejercicio14);
        TextView nombreEjer15 = findViewById(R.id.text15);
        nombreEjer15.setText(ejercicio15);

        // Each GIF is read whole from the app's assets into a byte array and then animated. If an
        // asset is missing or unreadable, the IOException is swallowed and that view is left
        // without an animation, while the rest of the screen still loads.
        GifImageView gifImageView = findViewById(R.id.gif01);
        try {
            byte[] bytes = IOUtils.toByteArray(getAssets().open(gif01));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        try {
            byte[] bytes2 = IOUtils.toByteArray(getAssets().open(gif02));
            gifImageView02.setBytes(bytes2);
            gifImageView02.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        try {
            byte[] bytes3 = IOUtils.toByteArray(getAssets().open(gif03));
            gifImageView03.setBytes(bytes3);
            gifImageView03.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        try {
            byte[] bytes4 = IOUtils.toByteArray(getAssets().open(gif04));
            gifImageView04.setBytes(bytes4);
            gifImageView04.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        try {
            byte[] bytes5 = IOUtils.toByteArray(getAssets().open(gif05));
            gifImageView05.setBytes(bytes5);
            gifImageView05.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        try {
            byte[] bytes6 = IOUtils.toByteArray(getAssets().open(gif06));
            gifImageView06.setBytes(bytes6);
            gifImageView06.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        try {
            byte[] bytes7 = IOUtils.toByteArray(getAssets().open(gif07));
            gifImageView07.setBytes(bytes7);
            gifImageView07.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        try {
            byte[] bytes8 = IOUtils.toByteArray(getAssets().open(gif08));
            gifImageView08.setBytes(bytes8);
            gifImageView08.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        try {
            byte[] bytes9 = IOUtils.toByteArray(getAssets().open(gif09));
            gifImageView09.setBytes(bytes9);
            gifImageView09.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            byte[] bytes10 = IOUtils.toByteArray(getAssets().open(gif10));
            gifImageView10.setBytes(bytes10);
            gifImageView10.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            byte[] bytes11 = IOUtils.toByteArray(getAssets().open(gif11));
            gifImageView11.setBytes(bytes11);
            gifImageView11.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            byte[] bytes12 = IOUtils.toByteArray(getAssets().open(gif12));
            gifImageView12.setBytes(bytes12);
            gifImageView12.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            byte[] bytes13 = IOUtils.toByteArray(getAssets().open(gif13));
            gifImageView13.setBytes(bytes13);
            gifImageView13.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            byte[] bytes14 = IOUtils.toByteArray(getAssets().open(gif14));
            gifImageView14.setBytes(bytes14);
            gifImageView14.startAnimation();
        } catch (IOException ignored) {
        }
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            byte[] bytes15 = IOUtils.toByteArray(getAssets().open(gif15));
            gifImageView15.setBytes(bytes15);
            gifImageView15.startAnimation();
        } catch (IOException ignored) {
        }

        // Every row shows the same exercise length, timeSerie, which is "30" here.
        TextView secs01 = findViewById(R.id.secs01);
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

        // One tappable row per slot. Each listener below captures only the static fields of its
        // own slot.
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

        // Tapping a row sets both flags, so a running countdown cancels itself on its next tick.
        // Because isPaused is already true, onPause will not schedule a restart when the detail
        // screen covers this one, and the user has to press play again.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                // Opens the detail screen with the keys titulo, desc, gif and video. gif holds an
                // asset file name, not image bytes.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }});
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }});
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }});
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }});
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }});
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }});
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }});
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }});
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }});
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }});
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }});
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }});
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }});
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }});
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }});

        // The timer views are looked up here, before any path that can call start(), because
        // onTick writes to them without null checks.
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite end, so the countdown empties it
        // from that side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears textView2.
        textView2.setText(R.string.start);
        // TTSManager is initialised once per activity. start(), the pause button and onFinish all
        // queue speech through this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ImageView im = findViewById(R.id.buttonClose);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        // The menu dialog needs this activity as its context, so the outer instance is passed.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new DialogMenu(Dia15.this);
            }
        });
        // Opening settings sets only isPaused. That is still enough for onPause to skip the
        // automatic restart, so the countdown waits for play after the user returns.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });
        // sharedPref is assigned after some listeners are created, but they read it only on
        // clicks, which cannot happen before onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The info dialog pauses the countdown, and closing it does not restart it.
                isPaused = true;
                new DialogInfo(Dia15.this);
            }
        });
        // Play always goes through start(), which clears both flags and continues from
        // timeRemaining.
        ImageView btnPlay = findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                start();
            }
        });
        // Pausing only sets the flag. The timer stops itself on its next tick, about 100 ms later,
        // and timeRemaining keeps the value from the last tick it handled.
        ImageView btnPause = findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The voice preference "voz" defaults to on when it has never been saved. The same
                // key and default are used in start() and onFinish.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Passes the launch intent through onNewIntent, since this class does not override it.
        onNewIntent(getIntent());
    }

    /**
     * Runs whenever the screen is covered or left, including when this activity opens the detail,
     * settings or ActivityFrags screens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused makes the timer cancel itself on its next tick and keeps onFinish from
        // opening the routine while the screen is hidden.
        if (resumeCountdown) isPaused = true;
    }

    /**
     * The flag is cleared before start() so that it restarts the countdown only once per pause.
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
     * The close button also routes here.
     */
    @Override
    public void onBackPressed() {
        // isCanceled is set before finish() so that a timer callback arriving afterwards cancels
        // the timer or returns early instead of opening ActivityFrags.
        isCanceled = true;
        finish();
        // Goes back to the plan overview by starting it explicitly, not by returning to whatever
        // screen was below this one.
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Builds and shows the dialog as a side effect of its constructor; callers create it and
     * discard the object.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // The dialog is created in code without a title bar and with a transparent window
            // background, so the layout draws its own frame.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, wrap-content height, bottom gravity and the DialogAnimation style make
            // the dialog show as a bottom sheet.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Reads the static routine fields, so it shows whatever the latest onCreate set.
            // textPlanes, textRutina, textDesc and textCoach are resource ids handed to setText.
            TextView s3 = dialog.findViewById(R.id.textDia);
            s3.setText(nDia);
            TextView s2 = dialog.findViewById(R.id.textPlanes);
            s2.setText(textPlanes);
            TextView s4 = dialog.findViewById(R.id.textRutina);
            s4.setText(textRutina);
            TextView s5 = dialog.findViewById(R.id.textDesc);
            s5.setText(textDesc);
            TextView s6 = dialog.findViewById(R.id.textTimeEx);
            s6.setText(timeSerie);
            TextView s7 = dialog.findViewById(R.id.textTimeRest);
            s7.setText(timePause);
            TextView s8 = dialog.findViewById(R.id.textCoach);
            s8.setText(textCoach);
            // Only this button dismisses the dialog explicitly. Because setCancelable(true) is
            // set, back or an outside tap also closes it, and neither resumes the countdown.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Starts or resumes the countdown. It clears both flags first, so a restart after pause,
     * onResume or an exercise row actually runs.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Cancels the previous timer before replacing it, so two timers cannot write to the same
        // views. This matters when play is pressed twice in a row.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The length is the remaining time, and 100 ms is the tick interval, which matches the
        // tenth-of-a-second progress units below.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick because pausing never cancels the timer
                // directly.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Example: with 7350 ms left, the text shows 7 (7350 / 1000) and the progress
                    // becomes 73 (7350 / 100). At a fresh start, 10000 ms gives 100.
                    int i = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(i);
                    // Only ticks that pass the flag check save the time, so a paused countdown
                    // resumes from the last value shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels this timer from inside its own callback. timeRemaining is left
                    // unchanged for the next start().
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Keeps a paused or cancelled countdown from opening the exercise screen if
                // onFinish still arrives.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name from the static slot just before the
                    // exercise screen opens.
                    ttsManager.initQueue(Dia15.ejercicio01);
                }
                progressBar.setProgress(0);
                // The intent carries no extras, so what ActivityFrags needs from this routine has
                // to come from elsewhere, such as the static fields set in onCreate.
                Intent i = new Intent(Dia15.this, ActivityFrags.class);
                startActivity(i);
                // Passing 0 for both animations switches to the new screen with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it that share its
                // affinity, so back from the exercise screen does not return here or to the plan
                // list.
                finishAffinity();
            }
        }.start();
        // The start announcement is queued after the timer starts, on every start(), including
        // resumes after a pause or onResume.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }
}
