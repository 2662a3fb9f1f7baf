/*
 * Shows exercise 3 of Dia27 with its looping GIF, a seconds readout and a progress bar, then swaps
 * in the P4 fragment when the countdown ends or the user skips. onCreateView loads the exercise
 * data, the name of exercise 4 and timeSerie from Dia27, wires the info, resume, pause and skip
 * buttons, and starts the first timer. The buttons, the lifecycle callbacks and every timer share
 * the isPaused and isCanceled flags: a set flag makes the running timer cancel itself on its next
 * tick and blocks onFinish. Resume starts a fresh timer from timeRemaining. Both the finish and
 * skip paths speak the next exercise's name before loading P4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia27.p.P4;

/**
 * Runs exercise 3 of Dia27 as a countdown of timeSerie seconds. When it finishes, or on
 * skip, it announces the next exercise and moves to P4.
 */
public class M3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, from Dia27.timeSerie; Integer.parseInt throws on a
     * non-numeric value while the view is created.
     */
    private int duration;
    String ejercicio, desc, gif, video;
    /**
     * Name of exercise 4, appended to the spoken prompt when moving on.
     */
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick and onFinish; the info, pause, skip and onPause paths set it, so a pause
     * is noticed within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, the starting length of any resumed timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Fixed to exercise 03, and the next one announced is exercise 04.
        ejercicio = Dia27.ejercicio03;
        desc = Dia27.desc03;
        gif = Dia27.gif03;
        video = Dia27.video03;
        ejercicioNext = Dia27.ejercicio04;

        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // An unreadable GIF asset is ignored, so the countdown runs with no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Final copies captured by the info listener and sent to DetailActCls as extras.
        final String titleT = ejercicio;
        final String descT = desc;
        final String gifT = gif;
        final String videoT = video;
        ImageView image = view.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, not density-scaled.
        image.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; only the resume button
                // restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleT);
                intent.putExtra("desc", descT);
                intent.putExtra("gif", gifT);
                intent.putExtra("video", videoT);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuarSn = view.findViewById(R.id.continuar);
        continuarSn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while running, so repeated taps cannot stack timers.
                if (!isPaused) return;
                // Covers an old timer that has not ticked since the pause and so has not cancelled
                // itself yet.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused with 8700 ms left, the new timer runs for 8700 ms and the
                // readout resumes at 8.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference, true by default, gates all speech here; "pito" gates the
                // whistle.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausarSn = view.findViewById(R.id.pausa);
        pausarSn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView pausarSn2 = view.findViewById(R.id.left);
        pausarSn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView cancel = view.findViewById(R.id.right);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the running timer stops on its next tick
                // and its onFinish cannot load P4 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa text and the next exercise name are joined with no separator, so
                    // any spacing must come from the string resource.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the direction in which the bar drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Assigned before any listener can run, so their ttsManager calls find it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened: 30 seconds gives 30000 ms.
        long countdownTime = duration * 1000;

        countDownTimer = new CountDownTimer(countdownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Floors to whole seconds: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full length: with duration 20 the divisor is 200, so 20000
                    // ms gives 100, 5000 ms gives 25 and under 200 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The first tick after a pause or skip stops this timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Keeps a pause or skip after the last tick from triggering the whistle and the
                // move to P4.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown waits for resume.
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
        // Leaving the screen pauses the countdown, so returning needs a tap on resume.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears any small value the last tick left.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in content_main, this one included, so its onDestroyView
        // runs; commit schedules the change rather than applying it immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
