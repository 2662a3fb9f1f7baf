/*
 * Shows one stretching routine: a header image, a title and a description, fifteen exercise rows
 * each with an animated GIF and a seconds label, and a countdown that opens the exercise screen
 * when it runs out. onCreate fills the public static routine fields from resources and assets,
 * binds them to the layout and wires every button. start, the timer callbacks and every handler
 * share the countdown state. Any handler that sets isPaused or isCanceled makes the timer cancel
 * itself on its next tick, while timeRemaining keeps the last value so that a later start
 * continues from there. onPause and onResume use resumeCountdown to stop a running countdown while
 * the screen is hidden and restart it on return.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03;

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
import stretching.stretch.splits.flexibilitytraining.MainActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.UserSettingsActivity;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class M03Act extends AppCompatActivity {

    /**
     * Header image, title, description and coach text as resource ids. They are set at the top of
     * onCreate and read again by DialogInfo, and because they are static they hold the values of
     * the most recently created instance.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Exercise and rest seconds kept as text ("30" and "15"). They only feed labels; the length of
     * the countdown comes from timeRemaining instead.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Countdown views: progressBar shows tenths of a second left, textView shows the whole
     * seconds, and textView2 holds the start prompt until the first tick clears it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Default preferences. The "voz" key gates every ttsManager announcement and "pito" gates the
     * whistle, and both are treated as true when unset.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * If either flag is true, a running countdown cancels itself at its next tick and its onFinish
     * returns early. isPaused is set by the pause, edit and info buttons and by onPause;
     * isCanceled is set by row taps and by back; start clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still to count, starting at 10000 (10 s). Each live tick stores the current
     * value, so a restart resumes instead of starting over.
     */
    private long timeRemaining = 10000;
    /**
     * Holds the current timer; start cancels the previous one before building a new one, so only
     * one drives the views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onPause when it stopped a live countdown, so onResume knows to restart it.
     */
    private boolean resumeCountdown = false;

    /**
     * Description text for slots 01 to 15. Slot nn pairs with the layout ids textnn, gifnn, secsnn
     * and layoutEjernn and is passed as the "desc" extra.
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
     * Exercise names per slot, shown in the rows and passed as the "titulo" extra; onFinish also
     * speaks ejercicio01.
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
     * Asset file names of each slot's GIF, loaded in onCreate and passed as the "gif" extra.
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
     * Video values from Videos per slot, passed as the "video" extra.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Assigned before any view is bound, because the header views below and DialogInfo read
        // these fields.
        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView textDescr = findViewById(R.id.desc);
        textDescr.setText(textDesc);

        // Label text only; it does not set how long the countdown runs.
        timeSerie = "30";
        timePause = "15";
        // Slots map to non-consecutive catalogue entries: slot 03 takes est_08, slot 05 takes
        // est_12, and slots 07 to 15 take est_15 through est_23. Each slot uses the same est_nn
        // key for its name, description string, GIF file and video.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = "est_01.gif";
        video01 = Videos.est_01;
        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = "est_02.gif";
        video02 = Videos.est_02;
        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = "est_08.gif";
        video03 = Videos.est_08;
        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = "est_09.gif";
        video04 = Videos.est_09;
        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = "est_12.gif";
        video05 = Videos.est_12;
        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = "est_13.gif";
        video06 = Videos.est_13;
        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = "est_15.gif";
        video07 = Videos.est_15;
        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = "est_16.gif";
        video08 = Videos.est_16;
        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = "est_17.gif";
        video09 = Videos.est_17;
        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = "est_18.gif";
        video10 =Videos.est_18;
        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = "est_19.gif";
        video11 = Videos.est_19;
        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = "est_20.gif";
        video12 = Videos.est_20;
        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = "est_21.gif";
        video13 = Videos.est_21;
        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = "est_22.gif";
        video14 = Videos.est_22;
        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = "est_23.gif";
        video15 = Videos.est_23;

        // Each row shows its exercise name. The ids text01 to text15 must exist in activity_clase,
        // or findViewById returns null and setText throws.
        TextView textoEjer01 = findViewById(R.id.text01);
        textoEjer01.setText(ejercicio01);
        TextView textoEjer02 = findViewById(R.id.text02);
        textoEjer02.setText(ejercicio02);
        TextView textoEjer03 = findViewById(R.id.text03);
        textoEjer03.setText(ejercicio03);
        TextView textoEjer04 = findViewById(R.id.text04);
        textoEjer04.setText(ejercicio04);
        TextView textoEjer05 = findViewById(R.id.text05);
        textoEjer05.setText(ejercicio05);
        TextView textoEjer06 = findViewById(R.id.text06);
        textoEjer06.setText(ejercicio06);
        TextView textoEjer07 = findViewById(R.id.text07);
        textoEjer07.setText(ejercicio07);
        TextView textoEjer08 = findViewById(R.id.text08);
        textoEjer08.setText(ejercicio08);
        TextView textoEjer09 = findViewById(R.id.text09);
        textoEjer09.setText(ejercicio09);
        TextView textoEjer10 = findViewById(R.id.text10);
        textoEjer10.setText(ejercicio10);
        TextView textoEjer11 = findViewById(R.id.text11);
        textoEjer11.setText(ejercicio11);
        TextView textoEjer12 = findViewById(R.id.text12);
        textoEjer12.setText(ejercicio12);
        TextView textoEjer13 = findViewById(R.id.text13);
        textoEjer13.setText(ejercicio13);
        TextView textoEjer14 = findViewById(R.id.text14);
        textoEjer14.setText(ejercicio14);
        TextView textoEjer15 = findViewById(R.id.text15);
        textoEjer15.setText(ejercicio15);

        // Each GIF is read in full from the app's assets into a byte array, handed to the view and
        // started. An IOException, such as a missing asset, is caught and ignored, which leaves
        // that row without animation while the remaining rows still load.
        GifImageView gifauno = (GifImageView) findViewById(R.id.gif01);
        try {
            InputStream stream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifauno.setBytes(bytes);
            gifauno.startAnimation();
        } catch (IOException e) { }
        GifImageView gifados = (GifImageView) findViewById(R.id.gif02);
        try {
            InputStream stream = getAssets().open(gif02);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifados.setBytes(bytes);
            gifados.startAnimation();
        } catch (IOException e) { }
        GifImageView giftres = (GifImageView) findViewById(R.id.gif03);
        try {
            InputStream stream = getAssets().open(gif03);
            byte[] bytes = IOUtils.toByteArray(stream);
            giftres.setBytes(bytes);
            giftres.startAnimation();
        } catch (IOException e) { }
        GifImageView giftcuatro = (GifImageView) findViewById(R.id.gif04);
        try {
            InputStream stream = getAssets().open(gif04);
            byte[] bytes = IOUtils.toByteArray(stream);
            giftcuatro.setBytes(bytes);
            giftcuatro.startAnimation();
        } catch (IOException e) { }
        GifImageView gifcincod = (GifImageView) findViewById(R.id.gif05);
        try {
            InputStream stream = getAssets().open(gif05);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifcincod.setBytes(bytes);
            gifcincod.startAnimation();
        } catch (IOException e) { }
        GifImageView gifseis = (GifImageView) findViewById(R.id.gif06);
        try {
            InputStream stream = getAssets().open(gif06);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifseis.setBytes(bytes);
            gifseis.startAnimation();
        } catch (IOException e) { }
        GifImageView gifsietes = (GifImageView) findViewById(R.id.gif07);
        try {
            InputStream stream = getAssets().open(gif07);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifsietes.setBytes(bytes);
            gifsietes.startAnimation();
        } catch (IOException e) { }
        GifImageView gifocho = (GifImageView) findViewById(R.id.gif08);
        try {
            InputStream stream = getAssets().open(gif08);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifocho.setBytes(bytes);
            gifocho.startAnimation();
        } catch (IOException e) { }
        GifImageView gifnueve = (GifImageView) findViewById(R.id.gif09);
        try {
            InputStream stream = getAssets().open(gif09);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifnueve.setBytes(bytes);
            gifnueve.startAnimation();
        } catch (IOException e) { }
        GifImageView gifdiez = (GifImageView) findViewById(R.id.gif10);
        try {
            InputStream stream = getAssets().open(gif10);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifdiez.setBytes(bytes);
            gifdiez.startAnimation();
        } catch (IOException e) { }
        GifImageView gifonce = (GifImageView) findViewById(R.id.gif11);
        try {
            InputStream stream = getAssets().open(gif11);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifonce.setBytes(bytes);
            gifonce.startAnimation();
        } catch (IOException e) { }
        GifImageView gifdoce = (GifImageView) findViewById(R.id.gif12);
        try {
            InputStream stream = getAssets().open(gif12);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifdoce.setBytes(bytes);
            gifdoce.startAnimation();
        } catch (IOException e) { }
        GifImageView giftrece = (GifImageView) findViewById(R.id.gif13);
        try {
            InputStream stream = getAssets().open(gif13);
            byte[] bytes = IOUtils.toByteArray(stream);
            giftrece.setBytes(bytes);
            giftrece.startAnimation();
        } catch (IOException e) { }
        GifImageView giftcatorce = (GifImageView) findViewById(R.id.gif14);
        try {
            InputStream stream = getAssets().open(gif14);
            byte[] bytes = IOUtils.toByteArray(stream);
            giftcatorce.setBytes(bytes);
            giftcatorce.startAnimation();
        } catch (IOException e) { }
        GifImageView gifquince = (GifImageView) findViewById(R.id.gif15);
        try {
            InputStream stream = getAssets().open(gif15);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifquince.setBytes(bytes);
            gifquince.startAnimation();
        } catch (IOException e) { }

        // All fifteen rows show the same timeSerie text, "30".
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(timeSerie);
        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

        // The row containers are the tap targets that open each exercise's detail page.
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

        // A row tap sets isCanceled, so a running countdown stops at its next tick and cannot open
        // the exercise screen behind the detail page. onPause then sees the flag and leaves
        // resumeCountdown false, so on return the user presses start again and the countdown
        // continues from timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The extra keys titulo, desc, gif and video carry this slot's four values to
                // DetailActCls.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as row 01 but with slot 02's data; rows 03 to 15 repeat this pattern with their own
        // slot.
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

        // Last row, which carries slot 15 (est_23).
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

        // Temporizador
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored and fills from the opposite end.
        // onTick sets its value in tenths of a second left.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Prompt shown until the first live tick replaces it with empty text.
        textView2.setText(R.string.start);

        // TTSManager
        ttsManager = new TTSManager();
        // The speech helper is initialised with this activity. Later initQueue calls speak the
        // pause string, the start string and the first exercise name.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reuses the back behaviour, so it cancels the countdown and
                // returns to MainActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M03Act.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before opening settings. Because isPaused is already true when onPause
                // runs, the countdown is not restarted on return and waits for start.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners are attached, but before any of them can run, since clicks
        // arrive only after onCreate returns. start and the pause button read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a flag: the countdown stops on its own next tick rather than through
                // onPause, and it stays stopped after the dialog closes until start is pressed.
                isPaused = true;
                new DialogInfo(M03Act.this);
            }
        });

        ImageView buttonStart= findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a fresh timer from timeRemaining, so pressing start while the
                // countdown is running restarts it from the last stored tick.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue is queued first. The flag then stops the timer at its next tick
                // and leaves timeRemaining at the last shown value; for example, pausing at 6400
                // ms left makes the next start count 6400 ms.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    // Temporizador
    private void start() {
        // Flags are cleared first, because a timer built while either is true would cancel itself
        // on its first tick.
        isPaused = false;
        isCanceled = false;
        // Stops the old timer so that repeated start presses or an onResume restart do not leave
        // two timers writing to the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer gets timeRemaining as its length and 100 ms as its tick interval, so a first
        // start counts 10000 ms.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Worked example: millisUntilFinished of 9750 shows "9" and sets progress to 97.
                // At 450 it shows "0" and progress 4, so the last second reads 0.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from inside its own tick. timeRemaining keeps the previous
                    // tick's value, because this branch does not store it.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Covers a pause or cancel that lands after the final tick, so the exercise screen
                // is not opened.
                if (isPaused || isCanceled) return;
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Announces slot 01's exercise name as the countdown ends.
                    ttsManager.initQueue(ejercicio01);
                }

                // Resets the bar before leaving, then opens ActivityFrags with no transition
                // animation.
                progressBar.setProgress(0);
                Intent intent = new Intent(M03Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with the activities below it in the
                // task that share its affinity, so back from the exercise screen does not return
                // here.
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer is already running, on every call, including the
        // automatic restart from onResume.
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeCountdown is cleared before restarting, so a later resume with no countdown
        // running does not restart one. start then clears the isPaused that onPause set and
        // continues from timeRemaining.
        if (resumeCountdown) {
            resumeCountdown = false;
            start();
        }
    }

    // Al presionar atrás
    @Override
    public void onBackPressed() {
        // The flag is set first, so a timer still running cancels at its next tick and its
        // onFinish returns early instead of opening the exercise screen after this screen has
        // closed.
        isCanceled = true;
        finish();
        // Starts MainActivity explicitly rather than popping back to whatever lies beneath in the
        // back stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Info dialog that is built and shown entirely in its constructor, so creating an instance is
     * all a caller does. It reads the static routine fields, so it must be created after onCreate
     * has assigned them.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView; requesting it
            // afterwards throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only what the dialog_info layout draws is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // Full screen width, height fitted to content, anchored to the bottom and animated
            // with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDescr = dialog.findViewById(R.id.textDesc);
            textDescr.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest durations are shown as the raw strings "30" and "15".
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            // OK only dismisses. Because setCancelable(true) was called, the back key also closes
            // the dialog.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
