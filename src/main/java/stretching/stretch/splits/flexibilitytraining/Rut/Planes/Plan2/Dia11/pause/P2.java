/*
 * Runs the timed rest before the second exercise of this day's routine. It reads that exercise's
 * name, description, GIF and video from static fields of Dia11, plays the GIF, and counts the
 * pause down while filling a progress bar. The isPaused and isCanceled flags and timeRemaining are
 * shared by the click listeners, the timers and the lifecycle callbacks. A timer never stops
 * directly on pause; it cancels itself on its next tick once a flag is set. When the countdown
 * ends or the user skips forward, M2 replaces this fragment in the host's content area; stepping
 * back loads M1.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.pause;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M2;

public class P2 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name, spoken when stepping back; the others
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; every tick checks it and
     * cancels the timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still live after the swap does nothing: it neither
     * updates views nor loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick, updated every 100 ms while running; continue
     * restarts the countdown from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia11.ejercicio01;
        ejercicioName = Dia11.ejercicio02;
        ejercicioDesc = Dia11.desc02;
        ejercicioGif = Dia11.gif02;
        ejercicioVideo = Dia11.video02;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the GIF asset can't be read, the exception is swallowed: no animation shows, but the
        // countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights the second exercise marker with a red tint and a height of 100 pixels, which
        // takes effect at the first layout pass.
        ejer2.getLayoutParams().height = 100;
        // Final copies for the anonymous info listener, taken when the view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; Integer.parseInt throws NumberFormatException if
        // timePause is not an integer string.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A 30-second pause gives 30000 ms.
        long millis = duration * 1000;
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts follow the "voz" preference, which is treated as on when it has
                // never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are raised before the swap so the running timer cancels on its next
                // tick and its onFinish skips the whistle and a second transition.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored unless paused, so taps during a running countdown don't start a second
                // timer.
                if (!isPaused) return;
                // Cancels the old timer now rather than waiting for it to stop itself on a tick,
                // so the old and new timers don't overlap.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked remainder, not the full pause; this timer's
                // onFinish moves to M2 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the pause in ms, so the value falls
                            // from 100 to 0. For example, with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });
        // The countdown starts as soon as the view is created, ticking every 100 ms.
        countDownTimer = new CountDownTimer(millis, 100) {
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
                // The whistle follows the "pito" preference, on by default; then the next
                // exercise's name is announced before the swap.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; once onPause has set isPaused, the countdown waits for the
        // continue button.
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
        // Leaving the screen pauses the countdown as well; only continue resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity; the fragment must still be
     * attached because getActivity is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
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
