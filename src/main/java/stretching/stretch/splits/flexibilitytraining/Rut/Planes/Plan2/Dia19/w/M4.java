/*
 * Runs one timed exercise screen from slot 04 of the Dia19 data: it shows the title and GIF, then
 * counts down Dia19.timeSerie seconds on a progress bar and a seconds label. Pause, the left
 * arrow, the info panel and onPause set isPaused, and the running timer cancels itself on its next
 * tick; continue starts a new timer from timeRemaining. At the end it may whistle, and both the
 * end and the right arrow may speak the pause text plus slot 05's name, then swap content_main to
 * P5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.p.P5;

/**
 * Exercise 4 screen of the day. It counts down Dia19.timeSerie seconds, then replaces itself
 * with P5.
 */
public class M4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, both arrows, the info panel and onPause, and cleared only by continue; a tick
     * that sees it true cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right arrow; together with isPaused it keeps onFinish from loading P5 again
     * after a skip.
     */
    private boolean isCanceled = false;
    /**
     * Whole seconds parsed from Dia19.timeSerie; it is both the timer length and the divisor that
     * turns remaining milliseconds into a percentage.
     */
    private int duration;
    /**
     * Last remaining time written by a live tick and the start value for continue; it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Used only in the spoken announcement when this screen ends or is skipped.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container, false);

        // Slot 04 of Dia19 is shown here. Slot 05's name is kept only to announce what comes next.
        ejercicio=Dia19.ejercicio04;
        desc=Dia19.desc04;
        gif=Dia19.gif04;
        video=Dia19.video04;
        ejercicioNext=Dia19.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Fondo GIF

        //asset como Bytes, lo paso por GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the GIF asset named by gif as bytes; on IOException the view keeps no
            // animation and setup goes on.
            InputStream is = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        // Marks this exercise's step icon in the shared layout and sets its height to 100 pixels.
        ImageView ejer4=(ImageView)view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);

        ejer4.getLayoutParams().height=100;
        ejer4.getLayoutParams().height=100;

        LinearLayout linearLayout=view.findViewById(R.id.info);
        linearLayout.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View view1) {

                //para si se estaba ejecutando
                gifImageView.stopAnimation();
                // The countdown cancels on its next tick; after returning from the detail screen
                // it waits for continue.
                isPaused = true;

                Intent i=new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is a decimal integer; "30" gives 30
        // seconds and a first timer of 30000 ms.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView continuar=(ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // Acts only after a pause, so tapping continue while the timer runs never starts a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reinicia el CountDownTimer con el tiempo restante
                // Resumes from the last ticked remaining time. If no tick has run yet,
                // timeRemaining is 0 and this timer finishes almost at once.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // A paused or skipped timer stops itself on its next tick. Calling
                            // cancel() here also suppresses onFinish, so P5 is not loaded.
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();

                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }

            }
        });

        ImageView pausar=(ImageView)view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
             @SuppressLint("ResourceAsColor")
             @Override
             public void onClick(View v) {

                 // Only stops the GIF and sets the flag; the timer stops itself on its next tick,
                 // so timeRemaining keeps that tick's value.
                 gifImageView.stopAnimation();

                 if (sharedPref.getBoolean("voz", true)) {

                     ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                 }
                 isPaused = true;
             }
        });

        //flecha izquierda
        ImageView left=(ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
                isPaused = true;
            }
        });

        //flecha derecha, siguiente
        ImageView right=(ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the running timer cancel on its next tick, so only this
                // click loads P5.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }

                // Loads P5 without waiting for the countdown; the old timer's later ticks see the
                // flags and cancel.
                loadFragment(new P5());
            }
        });


        // Inicializa el ProgressBar y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Set before the first timer starts because every tick writes to both; the rotation flips
        // the bar's direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicia el TTS
        ttsManager = new TTSManager();
        // Created before the first timer so the finish path and the click handlers can queue
        // speech; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // Inicia la cuenta atrás
        countDownTimer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Ticks come every 100 ms; with duration 30 the divisor is 300, so 30000 ms
                    // left gives 100, 15000 gives 50 and 299 gives 0; the label truncates, so
                    // 29950 ms shows 29.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped screen never advances from here, so a skip cannot load P5
                // twice.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
       gifImageView.stopAnimation();
    }



    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause; the countdown resumes only through continue.
        isPaused = true;
    }

    /**
     * Plays the whistle if "pito" is on and speaks the pause text followed by the next exercise
     * name, then moves to P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

         // "pito" and "voz" default to true, so each sound plays unless it was stored as false.
         if (sharedPref.getBoolean("pito", true))
             SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {

            String text = getResources().getString(R.string.pausa);
            // The pause text and the next exercise name are joined with no separator added here.
            ttsManager.initQueue(text + ejercicioNext);

        }

        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in the host's content_main container; commit schedules the swap
        // instead of running it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView.
        ttsManager.shutDown();
    }
}
