/*
 * Runs one timed exercise step: it shows the exercise title and an animated GIF read from assets,
 * then counts down from the number of seconds in timeSerie, updating the timer text and progress
 * bar every 100 ms. When the count ends it whistles, speaks the next exercise name and replaces
 * itself with P2. The flags isPaused and isCanceled are shared by every timer and button: a
 * running timer checks them on each tick and stops itself. timeRemaining lets the continue button
 * build a new timer from where the last one stopped. The preferences "voz" and "pito" decide
 * whether speech and the whistle are used.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.p.P2;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia06.Dia06.*;

public class M1 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; it is the start value for
     * the timer built on resume.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * These are filled from Dia06's static fields in onCreateView; ejercicioNext is only spoken
     * when moving on.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio= ejercicio01;
        desc= desc01;
        gif= gif01;
        video=video01;
        ejercicioNext= ejercicio02;
        TextView tituloView = rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);
        gifImageView=rootView.findViewById(R.id.gifImageView);
        try {
            // If the asset can't be read, the exception is swallowed and the view is left without
            // an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Local copies give the anonymous click listener values it can capture.
        String titulo=ejercicio;
        String descrip=desc;
        String gifs=gif;
        String videos=video;
        ImageView ejer1 =rootView.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;
        LinearLayout info=rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick, so the
                // countdown freezes while the detail screen is open.
                isPaused=true;
                    Intent abrir = new Intent(getContext(), DetailActCls.class);
                    abrir.putExtra("titulo", titulo);
                    abrir.putExtra("desc", descrip);
                    abrir.putExtra("gif", gifs);
                    abrir.putExtra("video",videos);
                startActivity(abrir);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts after a pause, so tapping continue while the timer runs doesn't start
                // a second countdown.
                if (!isPaused) return;
                // The old timer is cancelled before a new one is built, so two timers never drive
                // the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                // The new timer starts from timeRemaining, not the full duration, so the progress
                // bar keeps its proportion.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int timeProgress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(timeProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is created later in onCreateView, but this only runs on a click
                    // after the view exists.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView pausa=rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused=true;
            }
        });
        ImageView left =rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused=true;
            }
        });

        ImageView right =rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled as well as isPaused stops the current timer and makes its onFinish
                // return, so skipping ahead can't load P2 a second time.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar visually drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds; for example, a timeSerie of 30 gives 30000.
        long startTime = duration * 1000;
        countDownTimer = new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 maps the full time to 100: with duration 30, 15000
                    // ms left gives 15000/300 = 50, and 0 ms gives 0.
                    int timeProgress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(timeProgress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // A timer that was paused or skipped must not advance to the next fragment.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown resumes only through the continue button.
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
        // Leaving the foreground pauses the countdown through the shared flag, with timeRemaining
        // kept for a later resume.
        isPaused=true;
    }
    private void onCountdownFinish() {
        // The last tick may land above zero, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        // Both sound preferences default to on when they were never set.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }
        loadFragment(new P2());

    }
    /**
     * Swaps whatever fragment is in content_main for the given one; it needs the fragment to be
     * attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
// replace the frame layout with selected fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView set up for this view.
        ttsManager.shutDown();
    }

}
