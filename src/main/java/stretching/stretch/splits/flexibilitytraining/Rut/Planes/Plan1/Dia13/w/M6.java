/*
 * Runs one timed exercise of the Dia13 routine. onCreateView reads the exercise's title, gif and
 * details from Dia13's static fields, then starts a countdown of Dia13.timeSerie seconds that
 * updates a seconds label and a progress bar at a 100 ms interval. The pause, left and info
 * controls and onPause only set isPaused, and the running timer cancels itself on its next tick;
 * continuar then builds a fresh timer from timeRemaining. When a timer finishes unpaused, or the
 * right control is pressed, the fragment replaces itself with the rest screen P7, with spoken cues
 * gated by preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.p.P7;

/**
 * Exercise 06 of the Dia13 routine. It plays the gif, counts down Dia13.timeSerie seconds and
 * then moves to the rest screen P7. The timer has no pause of its own, so pausing works through
 * flags: while isPaused or isCanceled is set, the next tick calls cancel() instead of updating.
 * Resuming starts a new timer from timeRemaining.
 */
public class M6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager =  null;
    /**
     * Set by info, pausa, left, right and onPause, and cleared only by continuar; while true,
     * ticks cancel the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right control, and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the start value for the timer that
     * continuar builds; it stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds, used for the first timer and as the progress divisor.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads this exercise's numbered entries plus the next exercise's name, which is spoken on
        // the way to the rest screen.
        ejercicio = Dia13.ejercicio06;
        desc = Dia13.desc06;
        gif = Dia13.gif06;
        video = Dia13.video06;
        ejercicioNext = Dia13.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the gif asset cannot be opened or read, the IOException is dropped and the countdown
        // still runs without the animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;
        ejer6.getLayoutParams().height = 100;

        // Local copies captured by the info listener, so the intent carries the values read at
        // view creation.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stays paused after returning from the details screen until
                // continuar is pressed, because onStart restarts only the gif.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer,
        // aborting view creation.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, and cancels any old timer first so that two timers never
                // drive the label at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded value, so up to one 100 ms interval before the
                // pause may be counted again.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds left, so 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the exercise left: with duration 30 the divisor is 300,
                            // so 15000 ms gives 50 and 2999 ms gives 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Stops a paused timer from advancing, and after the right control has
                        // already loaded P7, keeps it from being loaded twice.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues count as on when the voz preference was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa and left behave the same: they stop the gif, announce the pause and leave
                // the next tick to cancel the timer.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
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
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set as well as isPaused, so the running timer stops at its next
                // tick while P7 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                // Skipping goes straight to P7 with no whistle.
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar shrink from the opposite end as the percent left falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before any click can run, so the listeners above always see this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example 30 to 30000.
        long millisInFuture = duration * 1000;
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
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
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown paused by onPause stays stopped.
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
        // Leaving the screen pauses the countdown as a pause press would; continuar resumes it.
        isPaused = true;
    }

    /**
     * Shared end of an unpaused countdown: it empties the bar, whistles if pito is on (default
     * on), speaks the rest cue with the next name if voz is on, and then shows P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P7());
    }

    /**
     * Replaces whatever is in content_main; getActivity is used directly, so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine from onCreateView; a new one is made if the view is created
        // again.
        ttsManager.shutDown();
    }
}
