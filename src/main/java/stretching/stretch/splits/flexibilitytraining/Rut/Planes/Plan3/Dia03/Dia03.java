/*
 * Shows the day-3 stretching routine screen: onCreate fills static fields with fifteen exercises
 * (name, description, asset GIF name, video value), binds them to the list rows and wires every
 * button. A 10-second countdown, started by the continue button, shares timeRemaining, isPaused
 * and isCanceled with the click handlers and lifecycle methods. Setting either flag makes the next
 * tick cancel the timer, and start() rebuilds it from the time left. When it ends, it may whistle
 * and speak the first exercise name, depending on preferences, then opens ActivityFrags and
 * finishes this activity and those below it in the task. Back returns to Plan3Est, and DialogInfo
 * shows the day's summary from the same static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.fragments.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

// Clase - Estiramiento--------------------------------------------------------------------------------------------------------------------------------------------------------------------------

public class Dia03 extends AppCompatActivity {

    /**
     * Follows the timer: onTick sets it to millisUntilFinished / 100, and onCreate turns the view
     * 180 degrees.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left; 7350 ms remaining reads "7" because the division by 1000 is
     * integer division.
     */
    private TextView textView;
    /**
     * Speech output, created and initialised in onCreate; every spoken line in this class is gated
     * on the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Holds the start prompt until the first tick blanks it.
     */
    private TextView textView2;
    /**
     * Default shared preferences, read for the "voz" and "pito" switches; assigned in onCreate
     * before any click or timer callback can read it.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, settings and detail clicks and by onPause; the running timer only
     * sees it on its next tick, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the detail clicks and by back; like isPaused, it makes onTick cancel the timer and
     * makes onFinish return early.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, starting at 10000; onTick stores each millisUntilFinished so start()
     * resumes from there. If a pause comes before the first tick, it stays at 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Current timer; start() cancels any earlier one before replacing it, so a second press of
     * continue does not leave two timers running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Marks that onPause stopped a countdown that was still running, so onResume restarts it; a
     * countdown already paused or cancelled stays stopped.
     */
    private boolean resumeCountdown = false;

    /**
     * Static, so each onCreate overwrites them and DialogInfo reads them from here; nDia is shown
     * as text, while the int fields hold resource ids.
     */
    public static String nDia; public static int textDia, textRutina, textDesc, textPlanes, textCoach, imagenFondo;
    /**
     * Each exercise keeps four values: a name and description from string resources, an asset file
     * name for its GIF, and a value from Videos. The number suffix matches the row ids textNN,
     * gifNN, secsNN and layoutEjerNN.
     */
    public static String ejercicio01, desc01, gif01, video01; public static String ejercicio02, desc02, gif02, video02; public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04; public static String ejercicio05, desc05, gif05, video05; public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07; public static String ejercicio08, desc08, gif08, video08; public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10; public static String ejercicio11, desc11, gif11, video11; public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13; public static String ejercicio14, desc14, gif14, video14; public static String ejercicio15, desc15, gif15, video15;

    /**
     * Kept as strings because they go straight into TextViews; timeSerie fills every secsNN row
     * and the dialog, and timePause is shown only in the dialog. The countdown runs on
     * timeRemaining and does not read either one.
     */
    public static String timeSerie, timePause; // Time Ejercicio - Time Descanso

    /**
     * Sets up the screen in one pass: static data first, then the views that read it, then the
     * listeners. Listeners run only after onCreate returns, so ttsManager and sharedPref, assigned
     * near the end, are ready before any click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation fixed, turning the device does not recreate the activity, which
        // would otherwise restart with fresh timer fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below, since they all look up views in this layout.
        setContentView(R.layout.activity_clase_est_planes);

        // número del dia--------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        nDia = "3";

        // textdia | textrutina | textdesc | image----------------------------------------------------------------------------------------------------------------------------------------------
        textDia = R.string.dia3; textRutina = R.string.est_warm_01; textDesc = R.string.Desc_estiramientoa; textCoach = R.string.est_plans_03_desc;
        // These resource ids feed the header views below and, later, DialogInfo.
        textPlanes = R.string.est_plans_03; imagenFondo = R.drawable.est_plans_03;

        // The header reads the static values just assigned, so these assignments must stay above
        // it.
        ImageView bkg = (ImageView) findViewById(R.id.image); bkg.setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Shown in the secsNN rows and the dialog.
        timeSerie = "30"; timePause = "15";

        // Ejercicio01-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio01 = getResources().getString(R.string.est_70); desc01 = getResources().getString(R.string.Desc_est_70); gif01 = "est_70.gif"; video01 = Videos.est_70;
        // Ejercicio02-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio02 = getResources().getString(R.string.est_71); desc02 = getResources().getString(R.string.Desc_est_71); gif02 = "est_71.gif"; video02 = Videos.est_71;
        // Ejercicio03-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio03 = getResources().getString(R.string.est_72); desc03 = getResources().getString(R.string.Desc_est_72); gif03 = "est_72.gif"; video03 = Videos.est_72;
        // Ejercicio04-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio04 = getResources().getString(R.string.est_73); desc04 = getResources().getString(R.string.Desc_est_73); gif04 = "est_73.gif"; video04 = Videos.est_73;
        // Ejercicio05-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio05 = getResources().getString(R.string.est_74); desc05 = getResources().getString(R.string.Desc_est_74); gif05 = "est_74.gif"; video05 = Videos.est_74;
        // Ejercicio06-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio06 = getResources().getString(R.string.est_75); desc06 = getResources().getString(R.string.Desc_est_75); gif06 = "est_75.gif"; video06 = Videos.est_75;
        // Ejercicio07-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio07 = getResources().getString(R.string.est_76); desc07 = getResources().getString(R.string.Desc_est_76); gif07 = "est_76.gif"; video07 = Videos.est_76;
        // Ejercicio08-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio08 = getResources().getString(R.string.est_77); desc08 = getResources().getString(R.string.Desc_est_77); gif08 = "est_77.gif"; video08 = Videos.est_77;
        // Ejercicio09-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio09 = getResources().getString(R.string.est_78); desc09 = getResources().getString(R.string.Desc_est_78); gif09 = "est_78.gif"; video09 = Videos.est_78;
        // Ejercicio10-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio10 = getResources().getString(R.string.est_06); desc10 = getResources().getString(R.string.Desc_est_06); gif10 = "est_06.gif"; video10 = Videos.est_06;
        // Ejercicio11-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio11 = getResources().getString(R.string.est_07); desc11 = getResources().getString(R.string.Desc_est_07); gif11 = "est_07.gif"; video11 = Videos.est_07;
        // Ejercicio12-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio12 = getResources().getString(R.string.est_26); desc12 = getResources().getString(R.string.Desc_est_26); gif12 = "est_26.gif"; video12 = Videos.est_26;
        // Ejercicio13-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio13 = getResources().getString(R.string.est_27); desc13 = getResources().getString(R.string.Desc_est_27); gif13 = "est_27.gif"; video13 = Videos.est_27;
        // Ejercicio14-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio14 = getResources().getString(R.string.est_14); desc14 = getResources().getString(R.string.Desc_est_14); gif14 = "est_14.gif"; video14 = Videos.est_14;
        // Ejercicio15-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ejercicio15 = getResources().getString(R.string.est_61); desc15 = getResources().getString(R.string.Desc_est_61); gif15 = "est_61.gif"; video15 = Videos.est_61;


        // nombre-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01); ((TextView) findViewById(R.id.text02)).setText(ejercicio02); ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04); ((TextView) findViewById(R.id.text05)).setText(ejercicio05); ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07); ((TextView) findViewById(R.id.text08)).setText(ejercicio08); ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10); ((TextView) findViewById(R.id.text11)).setText(ejercicio11); ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13); ((TextView) findViewById(R.id.text14)).setText(ejercicio14); ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // gif--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        GifImageView gifImageView = findViewById(R.id.gif01);
        // Loads one GIF: opens the named asset, reads it fully into a byte array with IOUtils,
        // hands the bytes to the view and starts the animation. An IOException, for example from a
        // file name not in assets, is swallowed, so that row shows no animation and the later rows
        // still load.
        try {
            InputStream streamGif = getAssets().open(gif01); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Reuses the same view variable for the next row; each try is separate, so a failure in
        // one row never skips the others.
        gifImageView = findViewById(R.id.gif02);
        try {
            InputStream streamGif = getAssets().open(gif02); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Same pattern for row 3, with gif03.
        gifImageView = findViewById(R.id.gif03);
        try {
            InputStream streamGif = getAssets().open(gif03); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        gifImageView = findViewById(R.id.gif04);
        try {
            InputStream streamGif = getAssets().open(gif04); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        gifImageView = findViewById(R.id.gif05);
        try {
            InputStream streamGif = getAssets().open(gif05); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        gifImageView = findViewById(R.id.gif06);
        try {
            InputStream streamGif = getAssets().open(gif06); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        gifImageView = findViewById(R.id.gif07);
        try {
            InputStream streamGif = getAssets().open(gif07); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        gifImageView = findViewById(R.id.gif08);
        try {
            InputStream streamGif = getAssets().open(gif08); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        gifImageView = findViewById(R.id.gif09);
        try {
            InputStream streamGif = getAssets().open(gif09); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Rows 10 to 15 use file names from other exercise groups, but they load the same way.
        gifImageView = findViewById(R.id.gif10);
        try {
            InputStream streamGif = getAssets().open(gif10); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        gifImageView = findViewById(R.id.gif11);
        try {
            InputStream streamGif = getAssets().open(gif11); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        gifImageView = findViewById(R.id.gif12);
        try {
            InputStream streamGif = getAssets().open(gif12); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        gifImageView = findViewById(R.id.gif13);
        try {
            InputStream streamGif = getAssets().open(gif13); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        gifImageView = findViewById(R.id.gif14);
        try {
            InputStream streamGif = getAssets().open(gif14); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Last row; after it, every GIF view has either its animation or nothing.
        gifImageView = findViewById(R.id.gif15);
        try {
            InputStream streamGif = getAssets().open(gif15); byte[] bytesGif = IOUtils.toByteArray(streamGif); gifImageView.setBytes(bytesGif); gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // time-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        ((TextView) findViewById(R.id.secs01)).setText(timeSerie); ((TextView) findViewById(R.id.secs02)).setText(timeSerie); ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie); ((TextView) findViewById(R.id.secs05)).setText(timeSerie); ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie); ((TextView) findViewById(R.id.secs08)).setText(timeSerie); ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie); ((TextView) findViewById(R.id.secs11)).setText(timeSerie); ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie); ((TextView) findViewById(R.id.secs14)).setText(timeSerie); ((TextView) findViewById(R.id.secs15)).setText(timeSerie);


        //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        // ejercicios: click abre el detalle del ejercicio
        //----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01); LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02); LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        // Each of the fifteen row ids has to exist in activity_clase_est_planes, because every one
        // gets a listener below.
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04); LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05); LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07); LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08); LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10); LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12); LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13); LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // A detail click sets both flags, so a running countdown stops on its next tick. onPause
        // then sees isPaused and leaves resumeCountdown false, so on return the user restarts with
        // continue, from timeRemaining. The extras titulo, desc, gif and video carry that row's
        // four values to DetailActCls.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio01); intent.putExtra("desc", desc01); intent.putExtra("gif", gif01); intent.putExtra("video", video01); startActivity(intent);}});

        // Same as row 1, with the row-2 values; the rows differ only in the suffix of the fields
        // they pass.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio02); intent.putExtra("desc", desc02); intent.putExtra("gif", gif02); intent.putExtra("video", video02); startActivity(intent);}});

        layoutEjer03.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio03); intent.putExtra("desc", desc03); intent.putExtra("gif", gif03); intent.putExtra("video", video03); startActivity(intent);}});

        layoutEjer04.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio04); intent.putExtra("desc", desc04); intent.putExtra("gif", gif04); intent.putExtra("video", video04); startActivity(intent);}});

        layoutEjer05.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio05); intent.putExtra("desc", desc05); intent.putExtra("gif", gif05); intent.putExtra("video", video05); startActivity(intent);}});

        layoutEjer06.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio06); intent.putExtra("desc", desc06); intent.putExtra("gif", gif06); intent.putExtra("video", video06); startActivity(intent);}});

        layoutEjer07.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio07); intent.putExtra("desc", desc07); intent.putExtra("gif", gif07); intent.putExtra("video", video07); startActivity(intent);}});

        layoutEjer08.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio08); intent.putExtra("desc", desc08); intent.putExtra("gif", gif08); intent.putExtra("video", video08); startActivity(intent);}});

        layoutEjer09.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio09); intent.putExtra("desc", desc09); intent.putExtra("gif", gif09); intent.putExtra("video", video09); startActivity(intent);}});

        // Row 10 and the rows after it follow the same pattern; keep the suffixes aligned when
        // editing, or a row will open another exercise's detail.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio10); intent.putExtra("desc", desc10); intent.putExtra("gif", gif10); intent.putExtra("video", video10); startActivity(intent);}});

        layoutEjer11.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio11); intent.putExtra("desc", desc11); intent.putExtra("gif", gif11); intent.putExtra("video", video11); startActivity(intent);}});

        layoutEjer12.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio12); intent.putExtra("desc", desc12); intent.putExtra("gif", gif12); intent.putExtra("video", video12); startActivity(intent);}});

        layoutEjer13.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio13); intent.putExtra("desc", desc13); intent.putExtra("gif", gif13); intent.putExtra("video", video13); startActivity(intent);}});

        layoutEjer14.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio14); intent.putExtra("desc", desc14); intent.putExtra("gif", gif14); intent.putExtra("video", video14); startActivity(intent);}});

        // Last row; it passes the values of exercise 15.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {public void onClick(View view) { isPaused = true; isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio15); intent.putExtra("desc", desc15); intent.putExtra("gif", gif15); intent.putExtra("video", video15); startActivity(intent);}});

        //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        progressBar = findViewById(R.id.progressBar); progressBar.setRotation(180); textView = findViewById(R.id.timer); textView2 = findViewById(R.id.timer2); textView2.setText(R.string.start);

        // Initialised with this activity before any listener can call initQueue.
        ttsManager = new TTSManager(); ttsManager.init(this); // TEXT TO SPEECH

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {onBackPressed();}});
        ((ImageView) findViewById(R.id.buttonMenu)) .setOnClickListener(new View.OnClickListener() {public void onClick(View view) {new DialogMenu(Dia03.this);}});

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {isPaused = true;
            // isPaused is set before leaving, so onPause does not mark the countdown for automatic
            // restart, and it resumes only through continue.
            startActivity(new Intent(getApplication(), UserSettingsActivity.class)); }});

        // Assigned after the listeners that read it; that is fine, because those run only after
        // onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this); // SharedPreferences

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {isPaused = true;new DialogInfo(Dia03.this);}});

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {public void onClick(View view) { start(); }});

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
            // Pause speaks its prompt only when "voz" is on, then sets isPaused; the timer keeps
            // timeRemaining from its last tick. Paused at 6400 ms, the next continue builds a 6400
            // ms timer.
            if (sharedPref.getBoolean("voz", true)) {String textToSpeak = getResources().getString(R.string.sn_pause); ttsManager.initQueue(textToSpeak);} isPaused = true; }});

        // Passes the launching intent to onNewIntent; this class does not override it, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    // Cronometro ------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void start() {

        // Cancelling first stops any timer that is still running, whether it was started by
        // continue or by onResume, before a new one replaces it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Both flags must be cleared before the timer is built, because its first tick checks them
        // and would cancel itself if either were still set. The total is whatever time is left:
        // 10000 ms on the first run.
        isPaused = false; isCanceled = false; long timeCountInMilliSeconds = timeRemaining; countDownTimer = new CountDownTimer(
                timeCountInMilliSeconds, 100) {
            // Runs at the 100 ms interval passed above. If a flag is set, it cancels this timer
            // instead of updating, which leaves timeRemaining at the last value written.
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) { cancel(); } else {
                    // Integer division gives whole seconds: 9950 ms shows "9" and 999 ms shows
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt; after the first tick this only keeps it empty.
                    textView2.setText("");
                    // Progress counts tenths of a second: 7350 ms gives 73, so from 10000 ms the
                    // value starts near 100 and falls toward 0. Storing millisUntilFinished here
                    // is what lets a pause resume at the same point.
                    int per = (int) (millisUntilFinished / 100); progressBar.setProgress(per); timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Checked again because a pause or back press after the last tick would otherwise
                // still whistle and open the next screen.
                if (isPaused || isCanceled) return;
                // The whistle plays only when "pito" is on, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getApplicationContext()); }
                // Speaks the name of exercise 1 rather than a fixed prompt, and only when "voz" is
                // on.
                if (sharedPref.getBoolean("voz", true)) {String textToSpeak = ejercicio01; ttsManager.initQueue(textToSpeak); }

                // Empties the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);

                // Starts ActivityFrags with a plain intent that carries no extras.
                Intent intent = new Intent(Dia03.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations makes the switch to the next screen instant.
                overridePendingTransition(0,0);
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, so back from the next screen does not land here.
                Dia03.this.finishAffinity();
            }
        }.start();

        // Announced after the timer has started, when "voz" is on; the countdown does not wait for
        // the speech.
        if (sharedPref.getBoolean("voz", true)) {String textToSpeak = getResources().getString(R.string.start2); ttsManager.initQueue(textToSpeak);}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A countdown still running stops while the screen is hidden, so it cannot open the
        // routine in the background. onResume starts it again.
        resumeCountdown = countDownTimer != null && !isPaused && !isCanceled;
        // Setting isPaused, rather than cancelling directly, lets the next tick stop the timer
        // while timeRemaining keeps its last value.
        if (resumeCountdown) isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause stopped is restarted; clearing the flag first means a
        // later resume without a new pause does nothing.
        if (resumeCountdown) {
            resumeCountdown = false;
            // start() cancels the stopped timer and builds a new one from timeRemaining, clearing
            // isPaused on the way.
            start();
        }
    }

    /**
     * Setting isCanceled stops the countdown on its next tick and makes onFinish return, so
     * ActivityFrags cannot open after leaving; then this activity finishes and Plan3Est opens. The
     * close button comes here as well.
     */
    @Override
    public void onBackPressed() { isCanceled = true; finish(); startActivity(new Intent(this, Plan3Est.class)); }


    // DialogInfo-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     public class DialogInfo { DialogInfo(Context context) {

        // Built fresh on each info click; the caller sets isPaused first, so the countdown stays
        // stopped after the dialog closes until continue is pressed.
        final Dialog dialog = new Dialog(context);
        // Removes the title bar, leaving the window to the layout alone.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key can dismiss it as well as buttonOk.
        dialog.setCancelable(true);
        // A transparent window background, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_info_planes_rutina);
        // Full width and the height of the content, set after setContentView so it applies to the
        // loaded layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Applies R.style.DialogAnimation when the dialog opens and closes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Anchors the dialog to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia); ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
        ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina); ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
        ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie); ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
        ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

        // OK only dismisses the dialog; nothing here restarts the countdown.
        Button buttonOk = dialog.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Shown last, so all texts and the OK listener are in place first.
        dialog.show();
    }
}}
