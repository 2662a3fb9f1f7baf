/*
 * Shows the rest countdown before the second exercise of Dia18. The screen names and animates that
 * exercise, counts down Dia18.timePause seconds, then puts M2 in place of itself in the
 * content_main container. The click listeners and the timers share two flags, isPaused and
 * isCanceled; when either is set, a running timer cancels itself on its next tick. timeRemaining
 * keeps the last ticked milliseconds, so the continue button can start a new timer for the rest.
 * The arrows stop the countdown and jump to M1 or M2, the info panel pauses it and opens
 * DetailActCls, and TTSManager lives from onCreateView until onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia18.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Created in onCreateView and shut down in onDestroyView; it speaks every voice cue, each one
     * only when the "voz" preference is on (default true).
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; each timer tick checks it
     * and cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so that after navigation the timer stops and its onFinish
     * returns without loading another fragment; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it starts at 0 and is the start value
     * of the timer that continue builds.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer, first the one built in onCreateView and then each one built by
     * continue, so that continue can cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of the previous exercise, spoken by the left arrow; the four fields below hold the data
     * of the exercise this pause leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P2() {
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        // Read once from Dia18's static fields: entry 01 for the previous exercise, entry 02 for
        // the upcoming one.
        ejercicio0Name = Dia18.ejercicio01;
        ejercicioName = Dia18.ejercicio02;
        ejercicioDesc = Dia18.desc02;
        ejercicioGif = Dia18.gif02;
        ejercicioVideo = Dia18.video02;

        TextView titulo;
        titulo = inflate.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = inflate.findViewById(R.id.gifImageView);

        byte[] bytes = null;
        try {
            // The asset named by gif02 is read fully into memory; if opening or reading fails, the
            // exception is swallowed and the view stays without an animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks the second step indicator with the red exercise icon and sets its height to 100
        // pixels.
        ImageView ejEstiramiento = inflate.findViewById(R.id.ejer2);
        ejEstiramiento.setImageResource(R.drawable.ic_ejercicios);
        ejEstiramiento.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejEstiramiento.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = inflate.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen receives the upcoming exercise's title, description, GIF and
                // video under these four keys; the countdown is already flagged as paused.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Pauseparameter
        TextView textPausa = (TextView) inflate.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds, parsed from a string; a non-numeric value throws
        // NumberFormatException here. For example, "10" gives duration 10 and trainDuration 10000
        // ms.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar, whose value drops as time runs out, empties from the
        // opposite end.
        progressBar.setRotation((float) 180);

        textView = inflate.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long trainDuration = duration * 1000;

        ImageView pausa = (ImageView) inflate.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The countdown stops on its next tick because isPaused is now true; the spoken
                // cue depends only on the "voz" preference.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) inflate.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so the running timer cancels on its next
                // tick and its onFinish returns early.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });


        ImageView right = (ImageView) inflate.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView pauseFinish = (ImageView) inflate.findViewById(R.id.continuar);
        pauseFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Does nothing unless paused, so pressing continue while the countdown runs never
                // starts a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The paused timer is cancelled above, and a fresh one counts down the
                // rest.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full pause still left. With duration 10 and 7,500
                            // ms left, 7500 / (10 * 10) gives 75.
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, this one moves to M2 without the whistle or the
                    // spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, with a tick every 100 ms.
        countDownTimer = new CountDownTimer(trainDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int porcentaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling inside onTick stops further ticks; timeRemaining keeps the value
                    // from the last unpaused tick.
                    cancel();
                }
            }

            // Runs its body only when the count reached zero with neither flag set. The whistle
            // ("pito") and the spoken name each depend on their own preference, both defaulting to
            // true.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }

        }.start(); //Iniciamos la cuenta regresiva

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is visible again; the countdown stays paused until
        // continue is pressed.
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
        // Leaving the screen pauses the countdown, so on return the user resumes with the continue
        // button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main with the given one; commit schedules the
        // swap rather than running it at once.
        FragmentTransaction supportFragmentManager = getActivity().getSupportFragmentManager().beginTransaction();
        supportFragmentManager.replace(R.id.content_main, fragment);
        supportFragmentManager.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView.
        ttsManager.shutDown();
    }

}
