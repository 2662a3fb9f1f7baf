/*
 * Shows one day of a stretching plan as a screen: fifteen exercises, each with a name, a looping
 * GIF and a seconds label, plus a countdown that starts at ten seconds, and buttons for close,
 * menu, settings, info, pause and continue. onCreate writes the day's texts and exercise data into
 * public static fields, fills the list from them and wires each row to a detail screen carrying
 * that exercise's data. Continue runs start(), whose timer writes the seconds left and a progress
 * value on each tick and saves the time remaining, so pausing and continuing picks up where it
 * stopped. Other handlers stop the countdown only by setting the isPaused or isCanceled flag. When
 * the countdown runs out undisturbed, a whistle and a spoken cue play if the default preferences
 * allow them, and ActivityFrags is opened while this screen's activities are finished.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Every instance writes the same public static fields in onCreate, so those values are shared by
 * all instances and stay set after the screen closes; per-screen state (views, flags, timer) lives
 * in the instance fields further down.
 */
public class Dia06 extends AppCompatActivity {

    /**
     * Order matters here: static data first, then views filled from it, then listeners. sharedPref
     * and ttsManager are assigned before any listener can fire, since listeners only run after
     * onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait; a rotation would otherwise recreate the activity, and the new
        // instance would start over with timeRemaining at 10000 and no timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day texts are stored before any view reads them; the int fields are string or drawable
        // resource ids resolved by setText and setImageResource, while nDia is literal text.
        nDia = "6";
        textDia = R.string.dia6;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // This local TextView shadows the static int textDia for the rest of onCreate, so inside
        // this method that name means the view.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        //Ejercicios
        timeSerie = "30";
        // timeSerie, set just above, and timePause are only displayed: timeSerie in every secs
        // view, both in the info dialog. The countdown in start() takes its length from
        // timeRemaining, not from these.
        timePause = "15";

        // Each exercise N (01 to 15) gets a localized name and description from string resources,
        // the file name of its GIF in the assets folder and a value from Videos; N pairs with the
        // view ids textN, gifN, secsN and layoutEjerN below, so adding or reordering an exercise
        // means changing all of those together.
        ejercicio01 = getResources().getString(R.string.est_54);
        desc01 = getResources().getString(R.string.Desc_est_54);
        gif01 = "est_54.gif";
        video01 = Videos.est_54;

        ejercicio02 = getResources().getString(R.string.est_58);
        desc02 = getResources().getString(R.string.Desc_est_58);
        gif02 = "est_58.gif";
        video02 = Videos.est_58;

        ejercicio03 = getResources().getString(R.string.est_59);
        desc03 = getResources().getString(R.string.Desc_est_59);
        gif03 = "est_59.gif";
        video03 = Videos.est_59;

        ejercicio04 = getResources().getString(R.string.est_30);
        desc04 = getResources().getString(R.string.Desc_est_30);
        gif04 = "est_30.gif";
        video04 = Videos.est_30;

        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = "est_61.gif";
        video05 = Videos.est_61;

        ejercicio06 = getResources().getString(R.string.est_62);
        desc06 = getResources().getString(R.string.Desc_est_62);
        gif06 = "est_62.gif";
        video06 = Videos.est_62;

        ejercicio07 = getResources().getString(R.string.est_64);
        desc07 = getResources().getString(R.string.Desc_est_64);
        gif07 = "est_64.gif";
        video07 = Videos.est_64;

        ejercicio08 = getResources().getString(R.string.est_65);
        desc08 = getResources().getString(R.string.Desc_est_65);
        gif08 = "est_65.gif";
        video08 = Videos.est_65;

        ejercicio09 = getResources().getString(R.string.est_66);
        desc09 = getResources().getString(R.string.Desc_est_66);
        gif09 = "est_66.gif";
        video09 = Videos.est_66;

        ejercicio10 = getResources().getString(R.string.est_69);
        desc10 = getResources().getString(R.string.Desc_est_69);
        gif10 = "est_69.gif";
        video10 = Videos.est_69;

        ejercicio11 = getResources().getString(R.string.est_75);
        desc11 = getResources().getString(R.string.Desc_est_75);
        gif11 = "est_75.gif";
        video11 = Videos.est_75;

        ejercicio12 = getResources().getString(R.string.est_76);
        desc12 = getResources().getString(R.string.Desc_est_76);
        gif12 = "est_76.gif";
        video12 = Videos.est_76;

        ejercicio13 = getResources().getString(R.string.est_77);
        desc13 = getResources().getString(R.string.Desc_est_77);
        gif13 = "est_77.gif";
        video13 = Videos.est_77;

        ejercicio14 = getResources().getString(R.string.est_78);
        desc14 = getResources().getString(R.string.Desc_est_78);
        gif14 = "est_78.gif";
        video14 = Videos.est_78;

        ejercicio15 = getResources().getString(R.string.est_79);
        desc15 = getResources().getString(R.string.Desc_est_79);
        gif15 = "est_79.gif";
        video15 = Videos.est_79;

        // findViewById returns null for an id missing from activity_clase_est_planes, and the
        // setText call right after would then throw.
        TextView textEjer01 = findViewById(R.id.text01);
        textEjer01.setText(ejercicio01);
        TextView textEjer02 = findViewById(R.id.text02);
        textEjer02.setText(ejercicio02);
        TextView textEjer03 = findViewById(R.id.text03);
        textEjer03.setText(ejercicio03);
        TextView textEjer04 = findViewById(R.id.text04);
        textEjer04.setText(ejercicio04);
        TextView textEjer05 = findViewById(R.id.text05);
        textEjer05.setText(ejercicio05);
        TextView textEjer06 = findViewById(R.id.text06);
        textEjer06.setText(ejercicio06);
        TextView textEjer07 = findViewById(R.id.text07);
        textEjer07.setText(ejercicio07);
        TextView textEjer08 = findViewById(R.id.text08);
        textEjer08.setText(ejercicio08);
        TextView textEjer09 = findViewById(R.id.text09);
        textEjer09.setText(ejercicio09);
        TextView textEjer10 = findViewById(R.id.text10);
        textEjer10.setText(ejercicio10);
        TextView textEjer11 = findViewById(R.id.text11);
        textEjer11.setText(ejercicio11);
        TextView textEjer12 = findViewById(R.id.text12);
        textEjer12.setText(ejercicio12);
        TextView textEjer13 = findViewById(R.id.text13);
        textEjer13.setText(ejercicio13);
        TextView textEjer14 = findViewById(R.id.text14);
        textEjer14.setText(ejercicio14);
        TextView textEjer15 = findViewById(R.id.text15);
        textEjer15.setText(ejercicio15);


        // The local GifImageView named gif01 hides the static String gif01, which is why the asset
        // name is written as Dia06.gif01 here and in the row listeners.
        GifImageView gif01 = findViewById(R.id.gif01);
        try {
            // The whole asset is read into a byte array and handed to the view, which then
            // animates it. If the file is missing or unreadable, the IOException is swallowed, the
            // view stays empty and onCreate carries on; the same holds for all fifteen blocks.
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif01));
            gif01.setBytes(bytes);
            gif01.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif02 = findViewById(R.id.gif02);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif02));
            gif02.setBytes(bytes);
            gif02.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif03 = findViewById(R.id.gif03);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif03));
            gif03.setBytes(bytes);
            gif03.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif04 = findViewById(R.id.gif04);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif04));
            gif04.setBytes(bytes);
            gif04.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif05 = findViewById(R.id.gif05);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif05));
            gif05.setBytes(bytes);
            gif05.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif06 = findViewById(R.id.gif06);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif06));
            gif06.setBytes(bytes);
            gif06.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif07 = findViewById(R.id.gif07);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif07));
            gif07.setBytes(bytes);
            gif07.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif08 = findViewById(R.id.gif08);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif08));
            gif08.setBytes(bytes);
            gif08.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif09 = findViewById(R.id.gif09);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif09));
            gif09.setBytes(bytes);
            gif09.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif10 = findViewById(R.id.gif10);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif10));
            gif10.setBytes(bytes);
            gif10.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif11 = findViewById(R.id.gif11);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif11));
            gif11.setBytes(bytes);
            gif11.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif12 = findViewById(R.id.gif12);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif12));
            gif12.setBytes(bytes);
            gif12.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif13 = findViewById(R.id.gif13);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif13));
            gif13.setBytes(bytes);
            gif13.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif14 = findViewById(R.id.gif14);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif14));
            gif14.setBytes(bytes);
            gif14.startAnimation();
        } catch (IOException ignored) {
        }

        GifImageView gif15 = findViewById(R.id.gif15);
        try {
            byte[] bytes=IOUtils.toByteArray(getAssets().open(Dia06.gif15));
            gif15.setBytes(bytes);
            gif15.startAnimation();
        } catch (IOException ignored) {
        }

        // All fifteen rows show the same seconds value, timeSerie.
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

        // Each row layout is the tap target that opens the detail screen for its exercise.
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

        // A row tap sets both flags before leaving: a running countdown cancels on its next tick,
        // and onPause then sees isPaused set, so resumeCountdown stays false and the countdown
        // does not restart on return; the user has to press continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            // The receiving screen looks these extras up by key, so the strings titulo, desc, gif
            // and video have to match there.
            intent.putExtra("titulo", ejercicio01);
            intent.putExtra("desc", desc01);
            // Dia06.gif01 is needed because inside this listener the plain name gif01 would
            // capture the local GifImageView, not the file name.
            intent.putExtra("gif", Dia06.gif01);
            intent.putExtra("video", video01);
            startActivity(intent);
        }});
        // Rows 02 to 15 repeat the row 01 handler with their own index; the static fields are read
        // when the row is tapped, not copied in onCreate.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio02);
            intent.putExtra("desc", desc02);
            intent.putExtra("gif", Dia06.gif02);
            intent.putExtra("video", video02);
            startActivity(intent);
        }});
        layoutEjer03.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio03);
            intent.putExtra("desc", desc03);
            intent.putExtra("gif", Dia06.gif03);
            intent.putExtra("video", video03);
            startActivity(intent);
        }});
        layoutEjer04.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio04);
            intent.putExtra("desc", desc04);
            intent.putExtra("gif", Dia06.gif04);
            intent.putExtra("video", video04);
            startActivity(intent);
        }});
        layoutEjer05.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio05);
            intent.putExtra("desc", desc05);
            intent.putExtra("gif", Dia06.gif05);
            intent.putExtra("video", video05);
            startActivity(intent);
        }});
        layoutEjer06.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio06);
            intent.putExtra("desc", desc06);
            intent.putExtra("gif", Dia06.gif06);
            intent.putExtra("video", video06);
            startActivity(intent);
        }});
        layoutEjer07.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio07);
            intent.putExtra("desc", desc07);
            intent.putExtra("gif", Dia06.gif07);
            intent.putExtra("video", video07);
            startActivity(intent);
        }});
        layoutEjer08.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio08);
            intent.putExtra("desc", desc08);
            intent.putExtra("gif", Dia06.gif08);
            intent.putExtra("video", video08);
            startActivity(intent);
        }});
        layoutEjer09.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio09);
            intent.putExtra("desc", desc09);
            intent.putExtra("gif", Dia06.gif09);
            intent.putExtra("video", video09);
            startActivity(intent);
        }});
        layoutEjer10.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio10);
            intent.putExtra("desc", desc10);
            intent.putExtra("gif", Dia06.gif10);
            intent.putExtra("video", video10);
            startActivity(intent);
        }});
        layoutEjer11.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio11);
            intent.putExtra("desc", desc11);
            intent.putExtra("gif", Dia06.gif11);
            intent.putExtra("video", video11);
            startActivity(intent);
        }});
        layoutEjer12.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio12);
            intent.putExtra("desc", desc12);
            intent.putExtra("gif", Dia06.gif12);
            intent.putExtra("video", video12);
            startActivity(intent);
        }});
        layoutEjer13.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio13);
            intent.putExtra("desc", desc13);
            intent.putExtra("gif", Dia06.gif13);
            intent.putExtra("video", video13);
            startActivity(intent);
        }});
        layoutEjer14.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio14);
            intent.putExtra("desc", desc14);
            intent.putExtra("gif", Dia06.gif14);
            intent.putExtra("video", video14);
            startActivity(intent);
        }});
        layoutEjer15.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio15);
            intent.putExtra("desc", desc15);
            intent.putExtra("gif", Dia06.gif15);
            intent.putExtra("video", video15);
            startActivity(intent);
        }});

        progressBar = findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so as the progress value falls on each tick it shrinks
        // from the other end.
        progressBar.setRotation(180);
        textView =  findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // timer2 shows the start prompt until the first tick of a countdown sets it to empty.
        textView2.setText(R.string.start);

        // The speech helper is created here, before any handler can queue text on it through
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            // Close goes through onBackPressed, so it cancels the countdown and returns to
            // Plan2Est the same way the back key does.
            onBackPressed();
        }});

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            // Opening the menu does not touch isPaused, so a running countdown keeps going behind
            // it.
            new DialogMenu(Dia06.this);
        }});

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            // Opening settings sets only isPaused; the countdown stops at its next tick and
            // onPause then leaves resumeCountdown false.
            isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class) );
        }});

        // The default shared preferences hold the switches read later: voz gates the spoken cues
        // and pito the whistle, and a missing key counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            // The countdown is paused before the info dialog opens; dismissing the dialog does not
            // resume it, so the user taps continue.
            isPaused = true;
            new DialogInfo(Dia06.this);
        }});

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            // start() resumes from timeRemaining; pressing continue while a countdown runs cancels
            // that timer and starts a new one from the last saved value.
            start();
        }});

        ImageView pausar = findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            // The spoken pause cue is queued before the flag is set; the countdown stops at its
            // next tick, up to 100 ms later, and timeRemaining keeps the last ticked value.
            if (sharedPref.getBoolean("voz",true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
            isPaused = true;
        }});

        // The launch intent is passed to onNewIntent, which this class does not override, so only
        // the inherited handling runs with it.
        onNewIntent(getIntent());
    }

    /**
     * Views and preferences cached in onCreate for the timer callbacks and button handlers.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are checked inside onTick. Setting either one stops the timer
     * on its next tick; only start() stops it at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the countdown. It starts at 10000, so the first countdown runs ten
     * seconds; each tick overwrites it, so a pause at 6420 ms makes the next start() count down
     * from 6420.
     */
    private long timeRemaining = 10000;
    /**
     * The most recent timer. It stays null until start() first runs, which is how onPause tells
     * whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause when a countdown was running and consumed by onResume, so only a countdown
     * interrupted by leaving the screen restarts by itself.
     */
    private boolean resumeCountdown = false;

    /**
     * Starts or restarts the countdown. Both flags are cleared first because a new timer would
     * cancel on its first tick if either were still set.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;
        // count down from the remaining time, ticking every 100 ms
        if (countDownTimer != null) {
            // The previous timer is cancelled so that two timers do not tick together or both
            // reach onFinish and open the next screen twice.
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // stop timer when pause or cancel button is enabled
                if (isPaused || isCanceled) {cancel();} else {
                    // Whole seconds left, truncated: 7350 ms shows 7, and anything under 1000 ms
                    // shows 0.
                    String timerText = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timerText);
                    String timer2 = "";
                    textView2.setText(timer2);
                    // Progress is the remaining time in tenths of a second: 7350 ms gives 73,
                    // 10000 gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved so that a later start() continues from this point rather than from the
                    // beginning.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel set after the last tick would otherwise let the countdown
                // finish and leave the screen anyway; this guard keeps it stopped.
                if (isPaused || isCanceled) return;
                // Both cues are on unless the user has switched them off, because a missing
                // preference reads as true.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    // The spoken cue is the first exercise's name, queued as this screen hands
                    // over to ActivityFrags.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation, and finishAffinity then
                // finishes this activity and those below it in the task with the same affinity, so
                // back from there does not land here.
                Intent intent = new Intent(Dia06.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();

        // The start cue is queued right after the timer is scheduled, so it plays on every start()
        // call, resumes included.
        if (sharedPref.getBoolean("voz",true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }

    }

    /**
     * Day data, written by onCreate and read by the info dialog; the int fields hold resource ids.
     */
    public static String nDia;
    public static int imagenFondo;
    public static int textDesc;
    public static int textRutina;
    public static int textDia;
    public static int textCoach;
    public static int textPlanes;

    /**
     * Seconds values kept as strings because they go straight into setText.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Per exercise: name, description, asset file name of the GIF and the Videos value sent to the
     * detail screen; groups 02 to 15 have the same layout.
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

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Example: the countdown is running and the user switches apps, so isPaused is set and the
        // timer cancels on its next tick; on return, onResume calls start() from timeRemaining. If
        // the user had pressed pause first, resumeCountdown is false and the screen comes back
        // paused.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // Cleared before start() so a later resume without a new pause does not restart the
            // countdown again.
            resumeCountdown = false;
            start();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled makes a running countdown stop at its next tick and makes onFinish
        // return early; the screen then finishes and opens Plan2Est, and the default back handling
        // is not called.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Builds and shows the day's info sheet from its constructor; as an inner class it can read
     * the activity's fields, and callers only need to construct it, as buttonInfo does.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // Declared final so the OK listener below can reach it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background, only what the layout itself draws is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Full width and content height, pinned to the bottom of the screen, with the
            // DialogAnimation style used for its window animations.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((dialog.getWindow()).getAttributes()).windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView textDia = dialog.findViewById(R.id.textDia);
            // nDia is literal text while textPlanes, textRutina, textDesc and textCoach are ids,
            // so different setText overloads handle them; an int that is not a valid string
            // resource would throw there.
            textDia.setText(nDia);

            TextView textPlanes2 = dialog.findViewById(R.id.textPlanes);
            textPlanes2.setText(textPlanes);

            TextView textRutina2 = dialog.findViewById(R.id.textRutina);
            textRutina2.setText(textRutina);

            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The same timeSerie and timePause strings shown on the main screen.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textCoach2 = dialog.findViewById(R.id.textCoach);
            textCoach2.setText(textCoach);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses; setCancelable(true) also lets the back key close the
                    // sheet, and neither way resumes the countdown.
                    dialog.dismiss();
                }
            });

            // Shown straight from the constructor, so creating a DialogInfo is all a caller has to
            // do.
            dialog.show();
        }
    }
}
