/*
 * Drives the seventh timed exercise of the Dia20 routine. It loads that exercise's title and GIF
 * from Dia20's static fields, counts down Dia20.timeSerie seconds on a label and a progress bar,
 * and then replaces itself with P8 in content_main. The isPaused and isCanceled flags are shared
 * by the buttons, the lifecycle callbacks and the active CountDownTimer. Pausing only raises a
 * flag that the timer acts on at its next tick, and continuing starts a new timer from
 * timeRemaining. The "voz" preference gates voice prompts and "pito" gates the finishing whistle,
 * and both default to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.p.P8;

/**
 * Exercise 7 of Dia20: counts down Dia20.timeSerie seconds, then hands over to P8
 * (pause before exercise 8).
 */
public class M7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Filled from Dia20 in onCreateView; ejercicioNext completes the spoken prompt when moving to
     * the next step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Whole seconds from Dia20.timeSerie, used for the first timer and as the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick and finish callback; when true, the running timer cancels itself on
     * its next tick, so each pause path stops the countdown this way.
     */
    private boolean isPaused = false;
    /**
     * Only the skip button sets this, so a timer still running cannot reach onCountdownFinish and
     * load the next fragment twice.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Remaining milliseconds from the last unpaused tick; resuming starts a new timer with this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * Held so continue can cancel the previous timer before creating another, keeping a single
     * timer alive.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia20.ejercicio07;
        desc = Dia20.desc07;
        gif = Dia20.gif07;
        video = Dia20.video07;
        ejercicioNext = Dia20.ejercicio08;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;

        try {
            // Reads the named asset fully into a byte array and gives it to the GIF view before
            // starting the animation.
            inputStream = getContext().getAssets().open(gif);
            byte[] gifData = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifData);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final locals so the anonymous listener can pass them to the detail screen as extras.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifPath = gif;
        final String videoPath = video;
        ImageView ejer1ImageView = view.findViewById(R.id.ejer7);
        ejer1ImageView.setImageResource(R.drawable.ic_tool_8);
        ejer1ImageView.getLayoutParams().height = 100;
        ejer1ImageView.getLayoutParams().height = 100;

        LinearLayout linear = view.findViewById(R.id.info);
        // Pauses the countdown before opening the detail screen, so time does not elapse while it
        // is shown; continue resumes it.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on a non-integer timeSerie, aborting view
        // creation.
        duration = Integer.parseInt(Dia20.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a repeated press cannot start a second concurrent
                // timer.
                if (!isPaused) return;
                // The old timer may not have hit its self-cancelling tick yet, so it is stopped
                // explicitly.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts only what was left, e.g. 8300 ms saved gives an 8.3 s run, while progress
                // keeps dividing by the full duration so the bar resumes at the same point.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 9999 ms displays 9 and the last second
                        // displays 0.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress against the full length: with duration 20 the divisor is 200,
                        // so 20000 ms gives 100, 10000 ms gives 50 and 1999 ms gives 9.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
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

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the GIF and sets the flag; the timer stops itself on its next tick, keeping
        // timeRemaining for resume.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        // Same behaviour as the pause button; it does not go back a step.
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView der = view.findViewById(R.id.right);
        // Skips ahead; both flags are set first so the abandoned timer neither touches the views
        // nor triggers onCountdownFinish.
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts; the listeners above only call it on later clicks,
        // by which point it exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timerDuration = duration * 1000;
        // The initial countdown begins with view creation; its callbacks mirror the resume timer.
        countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A paused or cancelled timer must not advance the routine, so the finish is
                // skipped.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; after onPause has set isPaused, the countdown waits for the
        // continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the fragment, for example for the detail activity, pauses the countdown via the
     * shared flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Clears the bar, then plays the whistle and announces the pause with the next exercise as the
     * preferences allow, and moves to P8; the skip button shares the prompt and navigation but not
     * the whistle.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P8());
    }

    /**
     * Swaps content_main's current fragment for the given one, removing this step from the screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Shuts the TTS helper down along with the view, pairing with the instance that each
     * onCreateView builds.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
