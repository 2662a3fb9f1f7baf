/*
 * Runs the rest countdown shown before exercise 13 of the M03Act routine. It copies that
 * exercise's name, description, GIF asset path and video from M03Act's static fields, plays the
 * GIF, and counts M03Act.timePause seconds down on a label and a progress bar. When the count ends
 * it may whistle and speak the exercise name, then replaces itself with M13 in content_main. All
 * five click handlers, onPause and both timers share isPaused and isCanceled: handlers set flags,
 * and a running timer cancels itself on its next tick. Continue starts a new timer from
 * timeRemaining, which the last tick saved.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.M03Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;

    /**
     * Holds exercise 12's name, which is spoken when the left arrow returns to M12; the remaining
     * four fields describe exercise 13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * It exists from onCreateView to onDestroyView, and every spoken prompt is queued through
     * initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Rest length in whole seconds. It is used for the first timer's length and as the progress
     * divisor of both timers.
     */
    private int duration;
    /**
     * Only continue cancels a timer from outside. Each tick reads these flags and cancels its own
     * timer, so a pause takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, which is the starting point for continue.
     * A resume therefore repeats at most one 100 ms interval, and the value remains 0 before the
     * first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View clasePausa = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M03Act.ejercicio12;
        ejercicioName = M03Act.ejercicio13;
        ejercicioDesc = M03Act.desc13;
        ejercicioGif = M03Act.gif13;
        ejercicioVideo = M03Act.video13;

        TextView titulo = clasePausa.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = clasePausa.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is swallowed here, which leaves the GIF view blank without
        // affecting the countdown.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) { }

        ImageView ejer = clasePausa.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int height1 = 100;
        // This is a pixel value, since layout params are not scaled to dp.
        ejer.getLayoutParams().height = height1;

        // These final locals freeze the exercise data for the detail listener at view creation.
        final String titu =ejercicioName;//Guardar el valor de ejercicioName en una variable local de tipo String
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout layout = clasePausa.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown pauses while the detail screen is open and resumes only through
                // continue; onStart restarts just the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textos = clasePausa.findViewById(R.id.textPausa);
        textos.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a decimal integer
        // string.
        duration = Integer.parseInt(M03Act.timePause);
        // Obtén el ProgressBar y el TextView
        progressBar = clasePausa.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = clasePausa.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crea un CountDownTimer que cuente "duration" segundos con un intervalo de 100 ms
        long millisInFuture = duration * 1000; // segundos en milisegundos
        long countDownInterval = 100; // 100 milisegundos

        ImageView pausa = clasePausa.findViewById(R.id.pausa);
        // The flag is set and nothing is cancelled directly; the timer sees isPaused on its next
        // tick and cancels itself, leaving timeRemaining at the previous tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });
        ImageView left = clasePausa.findViewById(R.id.left);
        // Setting both flags stops the current timer at its next tick and makes its onFinish
        // return early, before M12 takes over content_main.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);}
                loadFragment(new M12());
            }
        });
        ImageView right = clasePausa.findViewById(R.id.right);
        // The same as left, except it announces exercise 13 and moves on to M13 without the
        // whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                loadFragment(new M13());
            }
        });
        ImageView continuar = clasePausa.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pause active, the press does nothing, which keeps a second timer from
                // running alongside the first.
                if (!isPaused) return;
                // This cancel matters when continue is pressed before the old timer's next tick
                // has cancelled it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}

                gifImageView.startAnimation();

                isPaused = false; // Cambiar el estado a no pausado
                isCanceled = false;

                long time = timeRemaining; // Tiempo restante de la pausa
                // Its length is timeRemaining, but the divisor is still duration, so the bar
                // resumes at its paused level.
                countDownTimer = new CountDownTimer( time, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            // Actualiza el texto con los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcula el porcentaje de la barra de progreso y actualiza
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Example: with duration 20 the divisor is 200, so 20000 ms shows 100,
                            // 5000 ms shows 25, and the label shows 5.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish skips the whistle, the spoken name and the bar reset, and
                        // goes straight to M13.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Actualiza el texto con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el porcentaje de la barra de progreso y actualiza
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el temporizador si está pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returning early when cancelled keeps this timer from overriding the fragment
                // already chosen by left or right.
                if (isPaused || isCanceled) return;
                // Acción a realizar al terminar el temporizador
                if (sharedPref.getBoolean("pito", true)){
                    // Both "pito" and "voz" default to true when the preference has never been
                    // set.
                    SoundPool.playWhistle(getContext());}

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return clasePausa;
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
        // Leaving the foreground pauses the countdown through the same flag that the pause button
        // uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
