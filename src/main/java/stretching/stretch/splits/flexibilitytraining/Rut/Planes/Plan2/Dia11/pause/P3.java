/*
 * Runs the timed rest before the third exercise of this day's routine. It reads that exercise's
 * name, description, GIF and video from static fields of Dia11, plays the GIF, and counts the
 * pause down while draining a progress bar. The isPaused and isCanceled flags and timeRemaining
 * are shared by the click listeners, the timers and the lifecycle callbacks. A pause never stops a
 * timer directly; the timer cancels itself on its next tick once a flag is set. When the countdown
 * ends or the user skips forward, M3 replaces this fragment in the host's content area; stepping
 * back loads M2.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicio0Name is the name of the exercise before this pause, announced when going back; the
     * rest describe the exercise that comes next.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; each tick checks it and
     * cancels the timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer that is still live after the fragment is swapped
     * neither ticks the UI nor navigates again.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick, refreshed every 100 ms while running; the
     * continue button resumes from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia11.ejercicio02;
        ejercicioName = Dia11.ejercicio03;
        ejercicioDesc = Dia11.desc03;
        ejercicioGif = Dia11.gif03;
        ejercicioVideo = Dia11.video03;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // An unreadable GIF asset is ignored: the animation area stays empty and the countdown
        // still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        final ImageView ejer3 = (ImageView) view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks the third exercise as current: a red-tinted icon set to 100 pixels high, applied
        // at the first layout pass.
        ejer3.getLayoutParams().height = 100;
        // Final copies of the fields for the info listener, fixed when the view is built.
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
        // Pause length in whole seconds; a value that is not an integer string makes
        // Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half turn makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For a 20-second pause this is 20000 ms.
        long millis = duration * 1000;
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts depend on the "voz" preference, which counts as enabled when it
                // was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags go up before the swap, so the running timer stops at its next tick
                // and its onFinish neither plays the whistle nor loads M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Does nothing while the countdown is running, so extra taps can't start a
                // parallel timer.
                if (!isPaused) return;
                // Stops the old timer at once instead of waiting for its self-cancel on the next
                // tick, so the two don't overlap.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved remainder, not the full pause; this timer's onFinish
                // goes to M3 with no whistle and no spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the pause in milliseconds, so
                            // progress runs from 100 down to 0. For example, with duration 20 and
                            // 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });
        // The countdown starts as soon as the view is built and ticks every 100 ms.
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
                // A whistle, governed by the "pito" preference (on by default), and then the next
                // exercise's spoken name mark the end of the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, which the last tick may have left slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF; if onPause has already set isPaused, the countdown stays frozen
        // until continue is tapped.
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
        // Leaving the screen also freezes the countdown; only the continue button restarts it.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity; it needs the fragment to be
     * attached, since getActivity is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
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
