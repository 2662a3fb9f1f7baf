/*
 * Runs one timed exercise screen: it shows exercise 14's title and looping GIF, taken from Dia26's
 * static fields, and counts Dia26.timeSerie seconds down on a text label and a progress bar. When
 * the count reaches zero it whistles, announces the next exercise and swaps in P15. Every control
 * works through two shared flags, isPaused and isCanceled; the buttons set them and the running
 * timer reads them, cancelling itself on its next tick once either is set. timeRemaining keeps the
 * last ticked millis so that continuar can start a fresh timer from there. The TTS helper is
 * created in onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia26.pause.P15;

/**
 * Exercise 14 of Dia26: counts down Dia26.timeSerie seconds, then hands over to P15
 * (pause before exercise 15).
 */
public class M14 extends Fragment {
    /**
     * Read from Dia26 in onCreateView; ejercicioNext is the name spoken when moving on to P15.
     */
    String ejercicio, desc, video, gif, ejercicioNext;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds, parsed from Dia26.timeSerie; it is also the base of the
     * progress divisor.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause, and cleared only by continuar; a running timer checks
     * it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only on skip (right), so that the timer neither updates the UI nor calls
     * onCountdownFinish after the fragment has been replaced.
     */
    private boolean isCanceled= false;
    /**
     * Millis left at the last unpaused tick, and 0 before the first tick; continuar restarts from
     * this value.
     */
    private long timeRemaining = 0L;
    /**
     * The timer most recently started, kept so that continuar can cancel it before starting a
     * replacement.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia26.ejercicio14;
        desc = Dia26.desc14;
        gif = Dia26.gif14;
        video = Dia26.video14;
        ejercicioNext = Dia26.ejercicio15;
        TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by Dia26.gif14 into memory for the GIF view; if it
            // cannot be opened or read, the IOException is caught and the screen goes on without
            // an animation.
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Local copies captured by the info listener below, holding the values as read at this
        // point.
        String tituloFinal=ejercicio;
        String descFinal=desc;
        String gifFinal=gif;
        String videoFinal=video;

        ImageView ejer14 = view.findViewById(R.id.ejer14);
        // Marks exercise 14's slot in the shared layout with the ic_tool_8 icon and a 100 px
        // height.
        ejer14.setImageResource(R.drawable.ic_tool_8);
        ejer14.getLayoutParams().height = 100;
        ejer14.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown: the flag makes the running timer cancel
        // itself on its next tick, and timeRemaining stays where it was for continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be set before the countdown below is built; a non-numeric timeSerie throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView Next = view.findViewById(R.id.continuar);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a paused screen can be resumed, so pressing this while the timer runs never
                // starts a second timer.
                if (!isPaused) return;
                // Cancels the old timer in case it has not yet reached a tick and stopped itself.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing isCanceled as well lets the new timer tick.
                isCanceled = false;
                // Builds a new countdown from the saved millis, with the same tick logic as the
                // first; paused at 12400 ms left, it resumes at 12400 and the label reads 12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only on unpaused ticks, so a pause keeps the last value seen
                            // before it.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or skipped timer stops itself here; the button that set the
                            // flag never cancels it.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Keeps a paused or skipped timer from loading P15 a second time.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();

                    }
                };
                activeTimer = countDownTimer.start();
                // The "voz" preference defaults to true when unset, so announcements stay on
                // unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        ImageView button = view.findViewById(R.id.pausa);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing leaves the timer running until its next tick, where the flag stops it;
                // continuar resumes from timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
            });
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves exactly like the pause button.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
            });
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets both flags before replacing the fragment, so the running timer cancels
                // itself and its onFinish does nothing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string followed by the next exercise's name, the same as
                    // a normal finish.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are wired; they read the field only when clicked, by which
        // time it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts whole seconds to millis, so 30 becomes 30000.
        long durationMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millis / (duration * 10) runs from 100 at the start down to 0; with duration
                    // 30, 15000 ms left gives 15000 / 300 = 50.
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
        };
        // Kept so that a later continuar can cancel this first timer.
        activeTimer = countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only while the fragment is started; onStop stops it again.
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
        // Leaving the screen pauses the countdown, and nothing resumes it on return until the user
        // presses continuar.
        isPaused = true;
    }

    /**
     * Runs once per completed countdown: clears the bar, whistles if "pito" is on (default true),
     * announces the next exercise, then replaces this fragment with P15.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P15());
    }

    /**
     * Replaces whatever is in the host activity's content_main with the given fragment; the
     * fragment must be attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS helper created in onCreateView; each new view creates a fresh one.
        ttsManager.shutDown();
    }
}
