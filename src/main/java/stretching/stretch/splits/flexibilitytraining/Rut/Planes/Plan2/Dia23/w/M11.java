/*
 * Runs one timed exercise screen: it shows the title and GIF read from Dia23's eleventh-exercise
 * fields, counts down Dia23.timeSerie seconds with a text readout and a progress bar, and then
 * moves on to P12. Pausing rests on two flags shared by every listener and timer: pause, the left
 * arrow, the info panel and onPause set isPaused, and the running timer cancels itself at its next
 * tick, keeping the last remaining time in timeRemaining. The continue button builds a fresh timer
 * from that value. Skipping with the right arrow and the natural finish both end in loadFragment,
 * which swaps this fragment out of R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.p.P12;

/**
 * Exercise 11 of the day. It runs a countdown of Dia23.timeSerie seconds, then hands over to
 * P12, whether the timer ends or the user skips.
 */
public class M11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia23.timeSerie; it must be positive, because each tick divides by
     * duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio, ejercicioNext;
    String desc, gif, video;
    /**
     * Set by pause, left, the info panel and onPause; a running timer checks it on every tick and
     * cancels itself, and onFinish skips the hand-over while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set to true only by the right arrow, so a timer still running after the skip neither touches
     * the views nor calls onCountdownFinish again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first such tick, and it
     * seeds the timer the continue button builds.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads static fields on Dia23, which must already be set when this view is created.
        ejercicio = Dia23.ejercicio11;
        desc = Dia23.desc11;
        gif = Dia23.gif11;
        video = Dia23.video11;
        ejercicioNext = Dia23.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the IOException is dropped and the GIF view gets
        // no bytes; the rest of the screen still builds.
        try {
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Local copies captured by the info listener below, holding the values read above.
        String ejercicio2 = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer11.getLayoutParams();
        // LayoutParams heights are in pixels, so 100 is not scaled for screen density.
        params.height = 100;

        ViewGroup.LayoutParams params2 = ejer11.getLayoutParams();
        params2.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen pauses this exercise first, so the countdown stops at its next
        // tick and waits for continue on return.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a decimal integer.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is ignored unless something paused the exercise, so repeated taps can't
                // start a second timer.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet seen the pause flag, leaving a
                // single timer that writes timeRemaining.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, not the full duration; with 45 seconds set and a
                // pause at 20300 ms left, the new timer starts at 20300.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(java.lang.String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0 to 100: with duration 45 the divisor is
                            // 450, so 45000 ms would give 100, 22500 gives 50 and 449 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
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

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag; the timer stops itself at its next tick, and the spoken prompt
        // depends on the "voz" preference, which defaults to true.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // The left arrow behaves exactly like pause.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                // Setting both flags makes the current timer cancel on its next tick and skip
                // onFinish, so P12 is loaded once, from here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                // Load the next fragment here
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it drain from the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The listeners above read ttsManager only at click time, which is always after this
        // assignment, so they never see its initial null.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Converts seconds to milliseconds as an int before widening to long: 45 becomes 45000.
        long countdownDuration = duration * 1000;
        // The first countdown starts as soon as the view is created, before onStart runs.
        countDownTimer = new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(java.lang.String.valueOf(millisUntilFinished / 1000));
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
        // Restarts the GIF when the fragment becomes visible again; the countdown itself stays
        // paused until continue.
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
        // Leaving the screen pauses the countdown at its next tick; the user has to press continue
        // to resume.
        isPaused = true;
    }

    /**
     * Reached only from a timer's onFinish while neither flag is set: it empties the bar, plays
     * the whistle if "pito" is on, announces the next exercise if "voz" is on (both default to
     * true), then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks R.string.pausa followed directly by the next exercise's name, with no
            // separator added.
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        // Load the next fragment here
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() supplies the fragment manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing removes this fragment from R.id.content_main, which destroys its view and so
        // leads to the TTS shutdown in onDestroyView.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() throws IllegalStateException if called after the activity has saved its state.
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; every new view creates its own.
        ttsManager.shutDown();
    }
}
