/*
 * Shows one day of a stretching plan and runs a short countdown before the routine begins.
 * onCreate fills the public static fields with fifteen exercise entries (name, description, GIF
 * asset name and video), the set and rest times and the header resource ids, then copies them into
 * the layout and gives each exercise row a click handler that opens a detail screen. The continue
 * button calls start(), which runs a CountDownTimer from timeRemaining that updates the timer text
 * and progress bar, and when it ends opens ActivityFrags and finishes this task's activities. The
 * click handlers, the lifecycle callbacks and the timer share the isPaused and isCanceled flags:
 * setting either makes the running timer cancel itself at its next tick and keeps onFinish from
 * moving on. onPause and onResume use resumeCountdown to stop a running countdown while the screen
 * is hidden and restart it on return.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia28.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class Dia28 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate. It speaks the pause and start cues and the first
     * exercise name, each only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, settings and row handlers and cleared only by start(). While it is
     * true the timer cancels itself on its next tick, and onFinish does nothing.
     */
    private boolean isPaused =false;
    /**
     * Set when leaving for a detail screen or going back, and cleared only by start(). It has the
     * same effect on the timer as isPaused, and onPause checks both flags before it marks a
     * countdown for restart.
     */
    private boolean isCanceled = false;
    /**
     * The countdown length in milliseconds, 10 s at first. Each tick overwrites it with the time
     * left, so a paused countdown resumes from where it stopped rather than from 10 s.
     */
    private long timeRemaining = 10000;
    private CountDownTimer countDownTimer;
    /**
     * Written by onPause and read once by onResume. It is true only when a timer exists and
     * neither flag was set at the moment the screen was hidden.
     */
    private boolean resumeCountdown = false;
    private SharedPreferences sharedPref;
    /**
     * Entry n is held in four fields with the same suffix (ejercicioNN, descNN, gifNN, videoNN),
     * and the row, GIF view and detail extras with that number all read them. To change one
     * exercise, change all four. Being static, they keep the last values set by any instance after
     * this screen closes.
     */
    public static String ejercicio01, ejercicio02, ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    public static String desc01, desc02, desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12, desc13,desc14,desc15;
    public static String gif01, gif02, gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    public static String video01, video02, video03, video04, video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    /**
     * Plain strings shown as text. The countdown itself uses timeRemaining, not these values.
     */
    public static String timeSerie, timePause, nDia;
    /**
     * Resource ids, not text. TextView.setText(int) and setImageResource resolve them, in onCreate
     * and in DialogInfo.
     */
    public static int imagenFondo, textRutina, textDesc, textCoach, textDia, textPlanes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a device rotation does not recreate the activity and
        // reset the countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is shown as given, both in the header and in the info dialog.
        nDia = "28";
        textDia = R.string.dia28;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView tituloView = findViewById(R.id.titulo);
        tituloView.setText(textRutina);

        TextView tituloDesc = findViewById(R.id.desc);
        tituloDesc.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Each row shows timeSerie as its duration. timePause is shown only in the info dialog.
        timeSerie = "30";
        timePause = "15";

        // Configuración de los ejercicios
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = "z02.gif";
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = "z03.gif";
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = "z04.gif";
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = "z78.gif";
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = "z15.gif";
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z33);
        desc06 = getResources().getString(R.string.Desc_z33);
        gif06 = "z33.gif";
        video06 = Videos.z33;

        // Entries 07 to 12 repeat entries 01 to 06 in the same order, so the day runs that block
        // of six twice.
        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = "z02.gif";
        video07 = Videos.z02;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = "z03.gif";
        video08 = Videos.z03;

        ejercicio09 = getResources().getString(R.string.z04);
        desc09 = getResources().getString(R.string.Desc_z04);
        gif09 = "z04.gif";
        video09 = Videos.z04;

        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = "z78.gif";
        video10 = Videos.z78;

        ejercicio11 = getResources().getString(R.string.z15);
        desc11 = getResources().getString(R.string.Desc_z15);
        gif11 = "z15.gif";
        video11 = Videos.z15;

        ejercicio12 = getResources().getString(R.string.z33);
        desc12 = getResources().getString(R.string.Desc_z33);
        gif12 = "z33.gif";
        video12 = Videos.z33;

        // Entries 13 to 15 repeat entries 04 to 06 as a third, shorter round.
        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = "z78.gif";
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z15);
        desc14 = getResources().getString(R.string.Desc_z15);
        gif14 = "z15.gif";
        video14 = Videos.z15;

        ejercicio15 = getResources().getString(R.string.z33);
        desc15 = getResources().getString(R.string.Desc_z33);
        gif15 = "z33.gif";
        video15 = Videos.z33;

        // Each text view numbered NN in the layout shows ejercicioNN. The layout ids and the field
        // suffixes must stay paired.
        TextView txtEjercicio01 = findViewById(R.id.text01);
        txtEjercicio01.setText(ejercicio01);

        TextView txtEjercicio02 = findViewById(R.id.text02);
        txtEjercicio02.setText(ejercicio02);
        
        TextView txtEjercicio03 = findViewById(R.id.text03);
        txtEjercicio03.setText(ejercicio03);

        TextView txtEjercicio04 = findViewById(R.id.text04);
        txtEjercicio04.setText(ejercicio04);

        TextView txtEjercicio05 = findViewById(R.id.text05);
        txtEjercicio05.setText(ejercicio05);

        TextView txtEjercicio06 = findViewById(R.id.text06);
        txtEjercicio06.setText(ejercicio06);

        TextView txtEjercicio07 = findViewById(R.id.text07);
        txtEjercicio07.setText(ejercicio07);

        TextView txtEjercicio08 = findViewById(R.id.text08);
        txtEjercicio08.setText(ejercicio08);

        TextView txtEjercicio09 = findViewById(R.id.text09);
        txtEjercicio09.setText(ejercicio09);

        TextView txtEjercicio10 = findViewById(R.id.text10);
        txtEjercicio10.setText(ejercicio10);

        TextView txtEjercicio11 = findViewById(R.id.text11);
        txtEjercicio11.setText(ejercicio11);

        TextView txtEjercicio12 = findViewById(R.id.text12);
        txtEjercicio12.setText(ejercicio12);

        TextView txtEjercicio13 = findViewById(R.id.text13);
        txtEjercicio13.setText(ejercicio13);

        TextView txtEjercicio14 = findViewById(R.id.text14);
        txtEjercicio14.setText(ejercicio14);

        TextView txtEjercicio15 = findViewById(R.id.text15);
        txtEjercicio15.setText(ejercicio15);

        // Each GIF is read from the app's assets into memory as a byte array and handed to
        // GifImageView, which then starts animating it. If an asset cannot be opened or read, the
        // IOException is caught, that view keeps no image, and onCreate carries on with the next
        // one.
        GifImageView imageEjer01 = findViewById(R.id.gif01);
        try {
            // The name is a path relative to the assets folder, such as "z02.gif", so it must
            // match the asset file name exactly, case included.
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer01.setBytes(bytes);
            imageEjer01.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer02 = findViewById(R.id.gif02);
        try {
            InputStream inputStream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer02.setBytes(bytes);
            imageEjer02.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer03 = findViewById(R.id.gif03);
        try {
            InputStream inputStream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer03.setBytes(bytes);
            imageEjer03.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer04 = findViewById(R.id.gif04);
        try {
            InputStream inputStream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer04.setBytes(bytes);
            imageEjer04.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer05 = findViewById(R.id.gif05);
        try {
            InputStream inputStream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer05.setBytes(bytes);
            imageEjer05.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer06 = findViewById(R.id.gif06);
        try {
            InputStream inputStream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer06.setBytes(bytes);
            imageEjer06.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer07 = findViewById(R.id.gif07);
        try {
            InputStream inputStream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer07.setBytes(bytes);
            imageEjer07.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer08 = findViewById(R.id.gif08);
        try {
            InputStream inputStream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer08.setBytes(bytes);
            imageEjer08.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer09 = findViewById(R.id.gif09);
        try {
            InputStream inputStream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer09.setBytes(bytes);
            imageEjer09.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer10.setBytes(bytes);
            imageEjer10.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer11.setBytes(bytes);
            imageEjer11.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer12.setBytes(bytes);
            imageEjer12.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer13.setBytes(bytes);
            imageEjer13.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer14.setBytes(bytes);
            imageEjer14.startAnimation();
        } catch (IOException ex) {}

        GifImageView imageEjer15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            imageEjer15.setBytes(bytes);
            imageEjer15.startAnimation();
        } catch (IOException ex) {}

        // All fifteen duration labels show the same timeSerie value, so per-exercise times would
        // need separate fields.
        TextView txtTimeSerie = findViewById(R.id.secs01);
        txtTimeSerie.setText(timeSerie);

        TextView txtTimeSerie2 = findViewById(R.id.secs02);
        txtTimeSerie2.setText(timeSerie);

        TextView txtTimeSerie3 = findViewById(R.id.secs03);
        txtTimeSerie3.setText(timeSerie);

        TextView txtTimeSerie4 = findViewById(R.id.secs04);
        txtTimeSerie4.setText(timeSerie);

        TextView txtTimeSerie5 = findViewById(R.id.secs05);
        txtTimeSerie5.setText(timeSerie);

        TextView txtTimeSerie6 = findViewById(R.id.secs06);
        txtTimeSerie6.setText(timeSerie);

        TextView txtTimeSerie7 = findViewById(R.id.secs07);
        txtTimeSerie7.setText(timeSerie);

        TextView txtTimeSerie8 = findViewById(R.id.secs08);
        txtTimeSerie8.setText(timeSerie);

        TextView txtTimeSerie9 = findViewById(R.id.secs09);
        txtTimeSerie9.setText(timeSerie);

        TextView txtTimeSerie10 = findViewById(R.id.secs10);
        txtTimeSerie10.setText(timeSerie);

        TextView txtTimeSerie11 = findViewById(R.id.secs11);
        txtTimeSerie11.setText(timeSerie);

        TextView txtTimeSerie12 = findViewById(R.id.secs12);
        txtTimeSerie12.setText(timeSerie);

        TextView txtTimeSerie13 = findViewById(R.id.secs13);
        txtTimeSerie13.setText(timeSerie);

        TextView txtTimeSerie14 = findViewById(R.id.secs14);
        txtTimeSerie14.setText(timeSerie);

        TextView txtTimeSerie15 = findViewById(R.id.secs15);
        txtTimeSerie15.setText(timeSerie);


        // Each whole row is the click target, not just its text or GIF.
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

        // Each row handler follows the same steps: stop the countdown, then open DetailActCls with
        // the entry's four values under the keys "titulo", "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before startActivity, so when onPause runs next it sees them
                // and leaves resumeCountdown false. After returning, the countdown stays stopped
                // at timeRemaining until continue is pressed.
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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
            @Override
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

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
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

        // PROGRESSBAR
        progressBar = findViewById(R.id.progressBar);
        // Turned half a turn so the filled part sits at the opposite end from the default. The bar
        // shrinks as the countdown falls.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick clears it, so the label disappears as soon as
        // a countdown is running.
        textView2.setText(R.string.start);

        // INICIAR ****************************************************************************
        ttsManager = new TTSManager();
        // Needs this activity as context, and is ready before any listener can call initQueue.
        ttsManager.init(this);

        // BOTON CERRAR
        ImageView botonClose = findViewById(R.id.buttonClose);
        botonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through the same path as the system back button, so the
                // timer is cancelled and Plan3Est is opened.
                onBackPressed();
            }
        });

        // BOTON MENU
        ImageView botonMenu = findViewById(R.id.buttonMenu);
        botonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the menu with this activity as its context. The countdown flags are left
                // as they are.
                DialogMenu dialogMenu = new DialogMenu(Dia28.this);
            }
        });

        // BOTON EDITAR
        ImageView botonSettings = findViewById(R.id.buttonEditar);
        botonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, which is enough for onPause to leave resumeCountdown
                // false. Returning from settings therefore leaves the countdown stopped until
                // continue is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Read by the pause handler, start() and the timer's onFinish. Every key is read with a
        // default of true, so voice and whistle stay on until the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // BOTON INFO
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not pause the activity, so the flag itself stops the timer.
                // Closing the dialog does not clear it, so the countdown stays stopped until
                // continue is pressed.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia28.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the countdown the first time it is pressed and resumes it from
                // timeRemaining after any pause.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cue is spoken before the flag is set. The timer stops at its next tick, and
                // the last timeRemaining written is kept for continue.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    // INICIO ****************************************************************************************************
    private void start() {

        // Both flags are cleared first, so a timer created here is not cancelled on its first
        // tick.
        isPaused = false;
        isCanceled = false;

        // Ticks every 100 ms from whatever time is left. Apart from start(), the timer is stopped
        // only from inside onTick through the flags.
        if (countDownTimer != null) {
            // Cancels any earlier timer so that pressing continue twice, or resuming, never leaves
            // two timers writing the text, the bar and timeRemaining at once.
            countDownTimer.cancel();
        }
        // Starts from timeRemaining, not from a fixed length, which is how pause and continue pick
        // up where they left off.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A flag set by any handler takes effect here, within one tick, by cancelling this
                // timer. No tick runs after it, so timeRemaining keeps the last value written
                // before the flag was set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division rounds down. For example, 7450 ms left gives 7 on the label
                    // and 74 for the bar, and a full 10000 ms gives 10 and 100.
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Stores the time left so that start() can resume from it. Only ticks that are
                    // not cancelled write it.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // If a flag was set just before the timer ran out, the routine does not open and
                // the whistle does not play.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise as the routine opens. ejercicio01 is the static
                    // field filled in onCreate.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);

                // The routine screen is opened without an animation, and finishAffinity closes
                // this activity and those below it in the task. Back from the routine therefore
                // does not return here.
                Intent intent = new Intent(Dia28.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer starts, so speech does not hold up the
        // countdown.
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
        // Setting isPaused makes the timer cancel itself at its next tick. The flag then stays set
        // until onResume calls start(), which clears it.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before start() runs, so one pause and resume restarts the countdown
        // once only. The countdown resumes from the timeRemaining saved at the last tick before
        // the pause.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a running timer at its next tick and keeps onFinish from opening the
        // routine. When onPause follows, it also leaves resumeCountdown false.
        isCanceled = true;
        finish();
        // Plan3Est is opened in place of this screen, so back always leads to the plan screen,
        // whatever screen opened this one.
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    // DIALOGO  *****************************************************************************************************
    public class DialogInfo {
        /**
         * Building an instance shows the dialog at once, since the constructor ends with show(),
         * so callers only need to construct it. It reads the header ids, nDia and the two time
         * strings from the static fields filled in onCreate.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView, or Android throws an
            // exception.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent background lets the layout's own shape show. The window is then made
            // full width and pinned to the bottom with a slide animation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids are looked up in the dialog's layout, not in the activity, so they can
            // share names such as textDia with the activity layout.
            final TextView textDiaTv = dialog.findViewById(R.id.textDia);
            textDiaTv.setText(nDia);

            final TextView textPlanesTv = dialog.findViewById(R.id.textPlanes);
            textPlanesTv.setText(textPlanes);

            final TextView textRutinaTv = dialog.findViewById(R.id.textRutina);
            textRutinaTv.setText(textRutina);

            final TextView textDescTv = dialog.findViewById(R.id.textDesc);
            textDescTv.setText(textDesc);

            // timeSerie and timePause are plain strings and are shown as given, with no unit
            // added.
            final TextView textTimeSerie = dialog.findViewById(R.id.textTimeEx);
            textTimeSerie.setText(timeSerie);

            final TextView textTimePause = dialog.findViewById(R.id.textTimeRest);
            textTimePause.setText(timePause);

            final TextView textCoachTv = dialog.findViewById(R.id.textCoach);
            textCoachTv.setText(textCoach);

            // OK only dismisses the dialog. It does not clear isPaused, so the countdown needs
            // continue to run again.
            final Button button_OK = dialog.findViewById(R.id.buttonOk);
            button_OK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Because the dialog is cancelable, back or a touch outside also closes it, with the
            // same effect on the countdown as OK.
            dialog.show();
        }
    }
}
