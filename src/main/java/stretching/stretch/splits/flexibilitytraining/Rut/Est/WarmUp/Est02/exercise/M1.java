/*
 * Runs the first exercise of the routine as a countdown. It shows the exercise name and GIF,
 * counts down WaEnt02.timeSerie seconds with a text label and a progress bar, and moves to
 * fragment P2 when time runs out or the skip button is tapped. Pausing does not stop the timer
 * directly: pause, info and onPause set isPaused, and the timer cancels itself on its next 100 ms
 * tick. Continue then starts a new timer from the last remaining time it saw. Spoken cues depend
 * on the default preference "voz", and the whistle on "pito"; both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.exercise;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.WaEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.p.P2;

public class M1 extends Fragment {

    private TTSManager ttsManager = null;

    /**
     * isPaused stops a running timer and allows continue; isCanceled marks the exercise as left,
     * so a late onFinish cannot trigger a second move to P2.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, copied on every active tick; continue uses it as the start value for the
     * new timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Length of the exercise in seconds, parsed from WaEnt02.timeSerie; Integer.parseInt throws
     * NumberFormatException if that text is not a whole number.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Slot 01 of WaEnt02 describes this exercise; ejercicioNext takes slot 02 so the voice can
     * announce the exercise that follows.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt02.ejercicio01;
        desc = WaEnt02.desc01;
        gif = WaEnt02.gif01;
        video = WaEnt02.video01;
        ejercicioNext = WaEnt02.ejercicio02;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignore) {
        }

        // Final copies captured by the info listener for the detail screen's extras.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView img = view.findViewById(R.id.ejer1);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The running timer notices this flag on its next tick and cancels itself, so the
                // countdown freezes while the detail screen is open.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(WaEnt02.timeSerie);

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so tapping continue while the timer runs does not start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the last tick's remaining time, not from the full duration, with
                // the same 100 ms tick and the same pause and finish rules as the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time as a percentage of the duration. For example, with 30
                            // s and 15000 ms left: 15000 / (30 × 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A timer paused or skipped just before its end must not move on to P2
                        // again.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };

                countDownTimer = timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes any running timer cancel on its next tick and keeps its
                // onFinish silent, so P2 is loaded only once, here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String text = pausa + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180°, the bar shrinks toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before the first timer and before any click can reach the listeners that call
        // initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration is in seconds; the timer counts in milliseconds, so 30 becomes 30000.
        long durationValue = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationValue, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is built, without waiting for user input.
        countDownTimer = timer.start();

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

    /**
     * Leaving the screen counts as a pause: the timer stops on its next tick and resumes only when
     * continue is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Sets the bar to 0, plays the whistle and voices "pause" plus the next exercise name, each
     * only when its preference is on, then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String text = pausa + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P2());
    }

    /**
     * Uses getActivity(), so this only works while the fragment is attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Frees text-to-speech when the view goes away; the view's listeners and timers must not call
     * initQueue after this point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
