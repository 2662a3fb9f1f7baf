/*
 * Runs one day of a stretching plan: it fills a portrait screen with fifteen exercise rows and
 * then runs a ten-second countdown that opens the exercise sequence when it ends. onCreate writes
 * the day's labels, timings and exercise data into public static fields, then copies them into
 * views, loads each row's animated GIF from assets and wires every button. start() builds the
 * countdown from timeRemaining, and the isPaused and isCanceled flags, set by the buttons, rows,
 * onPause and back, stop it on its next tick. The info dialog is an inner class that reads the
 * same static fields.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia07.exercise.ActivityFrags;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Countdown state lives in instance fields, while all the day's content lives in static fields.
 * Those static fields outlast this activity and are overwritten on every onCreate.
 */
public class Dia07 extends AppCompatActivity {

    /**
     * Exercise slots 01 to 15 each hold a display name, a description, a GIF asset file name and a
     * video value. timeSerie and timePause are kept as strings because they go straight into
     * TextViews. Within this class, timePause is read only by the info dialog, and the countdown
     * does not use either value.
     */
    public static String nDia, timeSerie, timePause, gif01, desc01, ejercicio01, video01, gif02, desc02, ejercicio02, video02, gif03, desc03, ejercicio03, video03, gif04, desc04, ejercicio04, video04,
            gif05, desc05, ejercicio05, video05, gif06, desc06, ejercicio06, video06, gif07, desc07, ejercicio07, video07, gif08, desc08, ejercicio08, video08, gif09, desc09, ejercicio09, video09,
            gif10, desc10, ejercicio10, video10, gif11, desc11, ejercicio11, video11, gif12, desc12, ejercicio12, video12, gif13, desc13, ejercicio13, video13, gif14, desc14, ejercicio14, video14,
            gif15, desc15, ejercicio15, video15;
    /**
     * These hold Android resource ids, not text. Passing them to setText(int) makes the view look
     * up the string resource, so each must be a valid id of the right kind.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, edit and info buttons, by a row tap and by onPause. onTick and onFinish
     * check it, and only start() clears it.
     */
    private boolean isPaused =false;
    /**
     * Set by a row tap and by back. It has the same effect on the timer as isPaused, but onPause
     * treats both flags alike when it decides whether to resume later.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the start countdown. Each running tick updates it, so start() resumes
     * from where the last tick left off rather than from ten seconds again.
     */
    private long timeRemaining = 10000;
    /**
     * Stays null until the first start(). onPause uses null to mean no countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onPause only when a countdown was still running. It is consumed and cleared in
     * onResume.
     */
    private boolean resumeCountdown = false;

    /**
     * Every step runs in order before any click can arrive. Content goes into the static fields
     * first, the views are then filled from those fields, and the timer-related views and
     * text-to-speech come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // nDia is a plain string shown as typed ("7"). The other five values are resource ids, so
        // they are resolved later by setText or setImageResource.
        nDia="7";
        textDia= R.string.dia7;
        textRutina=R.string.est_warm_09;
        textCoach=R.string.est_plans_05_desc;
        textDesc=R.string.Desc_estiramientob;
        textPlanes=R.string.est_plans_05;
        imagenFondo=R.drawable.est_plans_05;

        ImageView foto = findViewById(R.id.image);
        foto.setImageResource(imagenFondo);
        TextView titu = findViewById(R.id.titulo);
        titu.setText(textRutina);
        TextView des = findViewById(R.id.desc);
        des.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Both values are in seconds and are shown as text. The countdown length comes from
        // timeRemaining, not from these values.
        timeSerie="20";
        timePause="15";

        // Each slot takes its name and description from string resources, its GIF from an asset
        // file name and its video from a field on Videos. A slot's four values must stay on the
        // same exercise, because a row tap sends all four together.
        ejercicio01=getResources().getString(R.string.est_27);
        desc01=getResources().getString(R.string.Desc_est_27);
        gif01="est_27.gif";
        video01= Videos.est_27;

        ejercicio02=getResources().getString(R.string.est_26);
        desc02=getResources().getString(R.string.Desc_est_26);
        gif02="est_26.gif";
        video02=Videos.est_26;

        ejercicio03=getResources().getString(R.string.est_20);
        desc03=getResources().getString(R.string.Desc_est_20);
        gif03="est_20.gif";
        video03=Videos.est_20;

        ejercicio04=getResources().getString(R.string.est_19);
        desc04=getResources().getString(R.string.Desc_est_19);
        gif04="est_19.gif";
        video04=Videos.est_19;

        ejercicio05=getResources().getString(R.string.est_11);
        desc05=getResources().getString(R.string.Desc_est_11);
        gif05="est_11.gif";
        video05=Videos.est_11;

        ejercicio06=getResources().getString(R.string.est_10);
        desc06=getResources().getString(R.string.Desc_est_10);
        gif06="est_10.gif";
        video06=Videos.est_10;

        ejercicio07=getResources().getString(R.string.est_46);
        desc07=getResources().getString(R.string.Desc_est_46);
        gif07="est_46.gif";
        video07=Videos.est_46;

        ejercicio08=getResources().getString(R.string.est_45);
        desc08=getResources().getString(R.string.Desc_est_45);
        gif08="est_45.gif";
        video08=Videos.est_45;

        ejercicio09=getResources().getString(R.string.est_30);
        desc09=getResources().getString(R.string.Desc_est_30);
        gif09="est_30.gif";
        video09=Videos.est_30;

        // Slots 10 to 15 repeat slots 1 to 6 in the same order, with the same resources. For
        // example, slot 10 is est_27 like slot 1, and slot 15 is est_10 like slot 6.
        ejercicio10=getResources().getString(R.string.est_27);
        desc10=getResources().getString(R.string.Desc_est_27);
        gif10="est_27.gif";
        video10=Videos.est_27;

        ejercicio11=getResources().getString(R.string.est_26);
        desc11=getResources().getString(R.string.Desc_est_26);
        gif11="est_26.gif";
        video11=Videos.est_26;

        ejercicio12=getResources().getString(R.string.est_20);
        desc12=getResources().getString(R.string.Desc_est_20);
        gif12="est_20.gif";
        video12=Videos.est_20;

        ejercicio13=getResources().getString(R.string.est_19);
        desc13=getResources().getString(R.string.Desc_est_19);
        gif13="est_19.gif";
        video13=Videos.est_19;

        ejercicio14=getResources().getString(R.string.est_11);
        desc14=getResources().getString(R.string.Desc_est_11);
        gif14="est_11.gif";
        video14=Videos.est_11;

        ejercicio15=getResources().getString(R.string.est_10);
        desc15=getResources().getString(R.string.Desc_est_10);
        gif15="est_10.gif";
        video15=Videos.est_10;

        // Row views text01 to text15 match slots 01 to 15 by number, and the same pairing holds
        // for the gif, secs and layoutEjer ids below.
        TextView tiEj01 = findViewById(R.id.text01);
        tiEj01.setText(ejercicio01);

        TextView tiEj02 = findViewById(R.id.text02);
        tiEj02.setText(ejercicio02);

        TextView tiEj03 = findViewById(R.id.text03);
        tiEj03.setText(ejercicio03);

        TextView tiEj04 = findViewById(R.id.text04);
        tiEj04.setText(ejercicio04);

        TextView tiEj05 = findViewById(R.id.text05);
        tiEj05.setText(ejercicio05);

        TextView tiEj06 = findViewById(R.id.text06);
        tiEj06.setText(ejercicio06);

        TextView tiEj07 = findViewById(R.id.text07);
        tiEj07.setText(ejercicio07);

        TextView tiEj08 = findViewById(R.id.text08);
        tiEj08.setText(ejercicio08);

        TextView tiEj09 = findViewById(R.id.text09);
        tiEj09.setText(ejercicio09);

        TextView tiEj10 = findViewById(R.id.text10);
        tiEj10.setText(ejercicio10);

        TextView tiEj11 = findViewById(R.id.text11);
        tiEj11.setText(ejercicio11);

        TextView tiEj12 = findViewById(R.id.text12);
        tiEj12.setText(ejercicio12);

        TextView tiEj13 = findViewById(R.id.text13);
        tiEj13.setText(ejercicio13);

        TextView tiEj14 = findViewById(R.id.text14);
        tiEj14.setText(ejercicio14);

        TextView tiEj15 = findViewById(R.id.text15);
        tiEj15.setText(ejercicio15);

        // Each block reads the whole asset into memory with IOUtils.toByteArray, gives the bytes
        // to the GifImageView and starts the animation. If the asset cannot be opened or read, the
        // IOException is caught and that view is left without an image, while the remaining blocks
        // still run.
        GifImageView gifImageView = findViewById(R.id.gif01);
        try {
            InputStream inputStream = getAssets().open(gif01);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView2 = findViewById(R.id.gif02);
        try {
            InputStream inputStream2 = getAssets().open(gif02);
            byte[] bytes2 = IOUtils.toByteArray(inputStream2);
            gifImageView2.setBytes(bytes2);
            gifImageView2.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView3 = findViewById(R.id.gif03);
        try {
            InputStream inputStream3 = getAssets().open(gif03);
            byte[] bytes3 = IOUtils.toByteArray(inputStream3);
            gifImageView3.setBytes(bytes3);
            gifImageView3.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView4 = findViewById(R.id.gif04);
        try {
            InputStream inputStream4 = getAssets().open(gif04);
            byte[] bytes4 = IOUtils.toByteArray(inputStream4);
            gifImageView4.setBytes(bytes4);
            gifImageView4.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView5 = findViewById(R.id.gif05);
        try {
            InputStream inputStream5 = getAssets().open(gif05);
            byte[] bytes5 = IOUtils.toByteArray(inputStream5);
            gifImageView5.setBytes(bytes5);
            gifImageView5.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView6 = findViewById(R.id.gif06);
        try {
            InputStream inputStream6 = getAssets().open(gif06);
            byte[] bytes6 = IOUtils.toByteArray(inputStream6);
            gifImageView6.setBytes(bytes6);
            gifImageView6.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView7 = findViewById(R.id.gif07);
        try {
            InputStream inputStream7 = getAssets().open(gif07);
            byte[] bytes7 = IOUtils.toByteArray(inputStream7);
            gifImageView7.setBytes(bytes7);
            gifImageView7.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView8 = findViewById(R.id.gif08);
        try {
            InputStream inputStream8 = getAssets().open(gif08);
            byte[] bytes8 = IOUtils.toByteArray(inputStream8);
            gifImageView8.setBytes(bytes8);
            gifImageView8.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView9 = findViewById(R.id.gif09);
        try {
            InputStream inputStream9 = getAssets().open(gif09);
            byte[] bytes9 = IOUtils.toByteArray(inputStream9);
            gifImageView9.setBytes(bytes9);
            gifImageView9.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        try {
            InputStream inputStream10 = getAssets().open(gif10);
            byte[] bytes10 = IOUtils.toByteArray(inputStream10);
            gifImageView10.setBytes(bytes10);
            gifImageView10.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        try {
            InputStream inputStream11 = getAssets().open(gif11);
            byte[] bytes11 = IOUtils.toByteArray(inputStream11);
            gifImageView11.setBytes(bytes11);
            gifImageView11.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        try {
            InputStream inputStream12 = getAssets().open(gif12);
            byte[] bytes12 = IOUtils.toByteArray(inputStream12);
            gifImageView12.setBytes(bytes12);
            gifImageView12.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        try {
            InputStream inputStream13 = getAssets().open(gif13);
            byte[] bytes13 = IOUtils.toByteArray(inputStream13);
            gifImageView13.setBytes(bytes13);
            gifImageView13.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        try {
            InputStream inputStream14 = getAssets().open(gif14);
            byte[] bytes14 = IOUtils.toByteArray(inputStream14);
            gifImageView14.setBytes(bytes14);
            gifImageView14.startAnimation();
        } catch (IOException ex) { }

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        try {
            InputStream inputStream15 = getAssets().open(gif15);
            byte[] bytes15 = IOUtils.toByteArray(inputStream15);
            gifImageView15.setBytes(bytes15);
            gifImageView15.startAnimation();
        } catch (IOException ex) { }

        // Every row shows the same per-exercise time, timeSerie ("20").
        TextView tiSe01 = findViewById(R.id.secs01);
        tiSe01.setText(timeSerie);

        TextView tiSe02 = findViewById(R.id.secs02);
        tiSe02.setText(timeSerie);

        TextView tiSe03 = findViewById(R.id.secs03);
        tiSe03.setText(timeSerie);

        TextView tiSe04 = findViewById(R.id.secs04);
        tiSe04.setText(timeSerie);

        TextView tiSe05 = findViewById(R.id.secs05);
        tiSe05.setText(timeSerie);

        TextView tiSe06 = findViewById(R.id.secs06);
        tiSe06.setText(timeSerie);

        TextView tiSe07 = findViewById(R.id.secs07);
        tiSe07.setText(timeSerie);

        TextView tiSe08 = findViewById(R.id.secs08);
        tiSe08.setText(timeSerie);

        TextView tiSe09 = findViewById(R.id.secs09);
        tiSe09.setText(timeSerie);

        TextView tiSe10 = findViewById(R.id.secs10);
        tiSe10.setText(timeSerie);

        TextView tiSe11 = findViewById(R.id.secs11);
        tiSe11.setText(timeSerie);

        TextView tiSe12 = findViewById(R.id.secs12);
        tiSe12.setText(timeSerie);

        TextView tiSe13 = findViewById(R.id.secs13);
        tiSe13.setText(timeSerie);

        TextView tiSe14 = findViewById(R.id.secs14);
        tiSe14.setText(timeSerie);

        TextView tiSe15 = findViewById(R.id.secs15);
        tiSe15.setText(timeSerie);


        // The rows are the tap targets. Each one opens the detail screen for its own slot.
        LinearLayout linearLayoutEjer01 = findViewById(R.id.layoutEjer01);

        LinearLayout linearLayoutEjer02 = findViewById(R.id.layoutEjer02);

        LinearLayout linearLayoutEjer03 = findViewById(R.id.layoutEjer03);

        LinearLayout linearLayoutEjer04 = findViewById(R.id.layoutEjer04);

        LinearLayout linearLayoutEjer05 = findViewById(R.id.layoutEjer05);

        LinearLayout linearLayoutEjer06 = findViewById(R.id.layoutEjer06);

        LinearLayout linearLayoutEjer07 = findViewById(R.id.layoutEjer07);

        LinearLayout linearLayoutEjer08 = findViewById(R.id.layoutEjer08);

        LinearLayout linearLayoutEjer09 = findViewById(R.id.layoutEjer09);

        LinearLayout linearLayoutEjer10 = findViewById(R.id.layoutEjer10);

        LinearLayout linearLayoutEjer11 = findViewById(R.id.layoutEjer11);

        LinearLayout linearLayoutEjer12 = findViewById(R.id.layoutEjer12);

        LinearLayout linearLayoutEjer13 = findViewById(R.id.layoutEjer13);

        LinearLayout linearLayoutEjer14 = findViewById(R.id.layoutEjer14);

        LinearLayout linearLayoutEjer15 = findViewById(R.id.layoutEjer15);



        // A row tap sets both flags before opening DetailActCls, so a running countdown cancels on
        // its next tick and onFinish returns early. The extras "titulo", "desc", "gif" and "video"
        // carry that slot's four static values. The countdown only starts again through the
        // continue button, which calls start() and resumes from timeRemaining.
        linearLayoutEjer01.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer02.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer03.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer04.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer05.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer06.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer07.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer08.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer09.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer10.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer11.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer12.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer13.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer14.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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

        linearLayoutEjer15.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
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


        // The bar is rotated half a turn, so it is drawn flipped. onTick sets it to
        // millisUntilFinished / 100, which goes from 100 at the full ten seconds down toward 0.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // Until the first tick, timer2 shows the start prompt. onTick then clears it.
        textView2.setText(R.string.start);

        // Text-to-speech is set up before any button can be tapped, because the pause, start and
        // finish paths all queue speech on ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // The close button goes through the same path as the system back key. That path cancels
        // the countdown and returns to the plan screen.
        ImageView imgMenu2 = findViewById(R.id.buttonClose);
        imgMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Builds a new DialogMenu on each tap and keeps no reference to it.
        ImageView imgMenu = findViewById(R.id.buttonMenu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMenu dialogMenu = new DialogMenu(Dia07.this);
            }
        });

        // Sets only isPaused before opening the settings screen. The countdown then stops on its
        // next tick, and continue resumes it from timeRemaining.
        ImageView imgEdit = findViewById(R.id.buttonEditar);
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The pause listener above reads sharedPref, but only when it is clicked, which can only
        // happen after onCreate returns, so assigning it here is early enough. Keys "voz" (voice)
        // and "pito" (whistle) default to true when they are unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The info dialog pauses the countdown. Dismissing the dialog does not resume it; the user
        // has to press continue.
        ImageView imgInfo = findViewById(R.id.buttonInfo);
        imgInfo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            DialogInfo dialogInfo = new DialogInfo(Dia07.this);
        }
    });

        // Continue and the first start use the same start() call. Both begin from whatever
        // timeRemaining holds.
        ImageView imgTimer = findViewById(R.id.continuar);
        imgTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        // The pause announcement is spoken whenever voice is enabled, even if no countdown is
        // running. isPaused then stops a running timer on its next tick.
        ImageView imgPauseTimer = findViewById(R.id.pausa);
        imgPauseTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent. This class does not override that method, so
        // the inherited behavior applies.
        onNewIntent(getIntent());

    }

    /**
     * Both flags are cleared before the new timer exists, so its first tick is not cancelled. The
     * old timer is cancelled so two timers never update the same views. The new one counts from
     * timeRemaining in 100 ms steps; for example, a countdown paused at a tick with 6400 ms left
     * restarts from 6400.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(this.timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing is not immediate. The flags are checked here, so the timer stops on
                // the next tick, up to 100 ms after the flag is set. The value saved by the
                // previous tick is kept for the resume.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // A worked tick: at 7350 ms left the text shows "7" because of integer
                    // division, and the bar is set to 73. In the last second the text reads "0".
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on a running tick, so a resume continues from the last value
                    // shown on screen.
                    Dia07.this.timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside the tick. Apart from start(), this is
                    // the only place a running countdown is stopped.
                    cancel();
                }
            }

            // The early return means a timer cancelled by a flag never plays the whistle or opens
            // the routine, even if it reaches its end before its cancel takes effect.
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces the first exercise by name, because the routine that opens next
                    // begins with slot 01.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                // Opens the exercise sequence with the enter and exit animations turned off.
                Intent intent = new Intent(Dia07.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and every activity below it in the task that
                // has the same affinity. Back from the routine therefore does not return to this
                // screen.
                finishAffinity();
            }
        }.start();
        // The start announcement is queued after the timer has been started, whether this is a
        // first start or a resume.
        if (sharedPref.getBoolean("voz",true)) {
            ttsManager.initQueue(getResources().getString(R.string.start2));
        }
    }

    /**
     * Calls super first, as the platform requires. The flag is raised only for a timer that is
     * actually running; a timer the user had already paused stays paused after onResume.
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
     * Restarts only a countdown that onPause stopped. Clearing the flag first means a later pause
     * and resume cycle is decided afresh.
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
     * Does not call super. It sets isCanceled so any running countdown cancels on its next tick
     * and cannot open the routine, then finishes this screen and opens Plan5Est.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(Dia07.this, Plan5Est.class));
    }

    /**
     * Inner class so it can read the day's static fields. Constructing it builds and shows a new
     * dialog at once, and the instance keeps nothing afterwards.
     */
    public class DialogInfo {

        /**
         * Builds a bottom-anchored, full-width dialog with no title. It can be closed by tapping
         * OK, by back or by touching outside.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            Window window =dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);

            // nDia and timeSerie/timePause are Strings and are shown as they are. textPlanes,
            // textRutina, textDesc and textCoach are resource ids that setText resolves.
            TextView nDi = (TextView) dialog.findViewById(R.id.textDia);
            nDi.setText(nDia);
            TextView nPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            nPlanes.setText(textPlanes);
            TextView displayName = (TextView) dialog.findViewById(R.id.textRutina);
            displayName.setText(textRutina);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView tiExe = (TextView) dialog.findViewById(R.id.textTimeEx);
            tiExe.setText(timeSerie);
            TextView tiRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            tiRest.setText(timePause);
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            // OK only dismisses the dialog and leaves the countdown paused.
            Button btnOk= (Button) dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
