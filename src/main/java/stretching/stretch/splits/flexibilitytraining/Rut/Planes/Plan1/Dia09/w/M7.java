/*
 * Runs one timed step of the Dia09 sequence as a fragment. onCreateView reads this step's title,
 * description, animation and video paths, plus the next step's title, from Dia09's static fields,
 * wires the buttons and starts a countdown at once. The fields isPaused, isCanceled and
 * timeRemaining are shared by the timer callbacks and the click listeners. Pausing only flips a
 * flag, the live timer cancels itself on its next tick, and resuming builds a fresh timer from
 * timeRemaining. Whether time runs out or the user skips, control leaves through loadFragment, and
 * onDestroyView releases the speech engine.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.p.P8;

/**
 * Exercise 07 of the day. It shows the animation, counts down Dia09.timeSerie seconds, then
 * moves on to P8.
 */
public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and skip buttons and by onPause; a running timer checks it on
     * each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set to true only by skip, so a timer's onFinish cannot load the next fragment again after
     * skip already did.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each active tick; resume starts the new timer from this value,
     * so the count continues from the last value seen while running.
     */
    private long timeRemaining = 0;
    /**
     * Kept so that resume can cancel the old timer before replacing it.
     */
    private CountDownTimer countDownTimer;

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step's data comes from Dia09's static fields; ejercicioNext is used only in the
        // spoken announcement when leaving.
        ejercicio = Dia09.ejercicio07;
        desc = Dia09.desc07;
        gif = Dia09.gif07;
        video = Dia09.video07;
        ejercicioNext = Dia09.ejercicio08;

        TextView title_view = rootView.findViewById(R.id.titulo);
        title_view.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF from the app's assets into memory; if opening or reading fails,
            // the view shows no animation and the rest of setup goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // The info listener below captures these local copies, so it sends the values as they were
        // when the view was built.
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;
        String finalEjercicio = ejercicio;
        ImageView iconoEquip1 = rootView.findViewById(R.id.ejer7);


        iconoEquip1.setImageResource(R.drawable.ic_tool_8);
        // Layout height is in pixels.
        iconoEquip1.getLayoutParams().height = 100;
        iconoEquip1.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details also pauses the countdown, so the user must press continue
                // on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia09.timeSerie must hold a decimal integer number of seconds; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView buttonStart = rootView.findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, so a double tap cannot start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                // Reanudar el cronómetro
                isPaused = false;
                isCanceled = false;
                // The new timer counts down from the stored remaining time in 100 ms steps, and
                // its callbacks follow the same rules as the first timer.
                countDownTimer = new CountDownTimer(M7.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + (millisUntilFinished / 1000));
                            // Progress is measured against the full duration, not the resumed
                            // span: with 30 s and 12000 ms left, 12000 / 300 = 40, so the bar
                            // continues where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M7.this.timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so spoken prompts play until the user
                // turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView buttonStop = rootView.findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause only sets the flag; the live timer notices it on its next tick and cancels
                // itself, leaving timeRemaining at the last running value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Pausar el cronómetro
                isPaused = true;
            }
        });

        ImageView buttonLeft = rootView.findViewById(R.id.left);
        // The left button behaves like pause here.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Pausar el cronómetro
                isPaused = true;
            }
        });

        ImageView buttonRight = rootView.findViewById(R.id.right);
        // Skip sets the cancel flag first so the running timer stops instead of writing into this
        // fragment after it is replaced. It then announces the next exercise and P8 takes over.
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el cronómetro
                isPaused = true;
                // Cambiar el estado del cronómetro a cancelado
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                // Cargar el siguiente fragmento
                loadFragment(new P8());
            }
        });

        // The bar and the timer label are looked up before the first timer starts, because onTick
        // writes to both.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the draining bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Set up before the view is returned, so it exists before any click can reach it; one
        // instance lives per view and is shut down in onDestroyView.
        ttsManager.init(getContext());

        // With timeSerie "30" this gives 30000 ms; the product is computed in int before it is
        // widened to long.
        long duration1 = duration * 1000;
        countDownTimer = new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 29999 ms shows 29.
                    textView.setText("" + (millisUntilFinished / 1000));
                    // Dividing by duration * 10 gives a percentage of the full time: 30000 / 300 =
                    // 100 at the start, 15000 / 300 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped timer does not advance to the next step from here.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return rootView;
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
        // Leaving the foreground pauses the count; onStart later restarts only the animation, so
        // the timer waits for continue.
        isPaused = true;
    }

    /**
     * Runs when the countdown reaches zero. It plays the whistle, announces the break and next
     * exercise, then replaces this fragment with P8.
     */
    private void onCountdownFinish() {
        // Vaciar la progressBar y mostrar el siguiente fragmento
        progressBar.setProgress(0);
        // The "pito" preference, also on by default, controls the whistle.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the pausa string followed directly by the next exercise title, with no
            // separator added.
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P8());
    }

    /**
     * Uses the host activity's manager so P8 replaces this fragment in the same container.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager =  getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever is in content_main with the given fragment; commit schedules the
        // change rather than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
