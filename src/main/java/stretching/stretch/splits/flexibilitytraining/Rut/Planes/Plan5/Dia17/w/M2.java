/*
 * Runs the second timed exercise step of Dia17. The view shows this step's title and gif from
 * Dia17 fields, and a countdown of Dia17.timeSerie seconds ticks every 100 ms into a seconds label
 * and a progress bar. Pausing from the pause, left or info buttons, or through the lifecycle
 * onPause, only raises isPaused; the running timer notices on its next tick and cancels itself.
 * Continue then starts a new timer from the saved timeRemaining. At the end, or on right, the P3
 * fragment takes over content_main, with an optional whistle and an optional spoken cue naming the
 * next exercise.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.p.P3;

/**
 * Exercise 2 of Dia17: counts down Dia17.timeSerie seconds, then hands over to P3
 * (pause before exercise 3).
 */
public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Seconds for the step from Dia17.timeSerie, used both for the first timer's length and for
     * scaling progress.
     */
    private int duration;

    private GifImageView gifImageView;
    /**
     * Set later in onCreateView; listener code reaches it only on click, after it is set.
     */
    private TTSManager ttsManager = null;

    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;
    String desc;

    /**
     * Raised by pause, left, info, right and onPause, and cleared only by continue. Ticks check
     * it, so a timer stops itself within one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Raised only by right, alongside isPaused, and reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last running tick; continue resumes with exactly this much,
     * e.g. 21700 ms after a pause at that point. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the newest timer so continue can cancel it before creating another.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia17.ejercicio02;

        desc = Dia17.desc02;

        gif = Dia17.gif02;

        video = Dia17.video02;

        ejercicioNext = Dia17.ejercicio03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Loads the gif named by Dia17.gif02 into memory; a failing open or read is ignored,
            // so the view stays blank while timing goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Final snapshots for the info listener, taken from the values read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // The ejer2 indicator gets ic_tool_8 and a 100-pixel height, which applies at its first
        // layout.
        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        layoutParams.height = 100;
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the step; continue resumes it after the user
                // returns.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);

                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);

                startActivity(myIntent);
            }
        });

        // The "voz" flag controls spoken cues and "pito" the whistle; both default to on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException here if Dia17.timeSerie is not an integer string,
        // before any timer starts.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView goalPause = rootView.findViewById(R.id.continuar);
        goalPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is ignored while the count runs, which keeps a second timer from
                // starting.
                if (!isPaused) return;
                // Catches the window where a pause has been set but the old timer has not yet
                // reached its next tick.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(final long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 makes the divisor 200, so 20000 ms left gives
                            // 100 and 5000 ms gives 25; the value drops toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A paused or skipped timer that reaches its end must not move on, since
                        // right may already have opened P3.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();

                // Resume cue sn_weiter, only if voice is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView btnPause = rootView.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause and left act alike: they stop the gif, say sn_pause if voice is on, and
                // set isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView Left = rootView.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView Right = rootView.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer on its next tick and blocks its
                // onFinish, so P3 is loaded only from this handler.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa text is followed directly by the next exercise's name; the empty
                    // string inserts nothing between them.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + "" + ejercicioNext);
                }

                loadFragment(new P3());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The progress bar is shown turned by 180 degrees.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // A new TTSManager per view, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int arithmetic, e.g. 20 seconds gives 20000 ms for the initial timer.
        long countdownTime = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
            public void onTick(final long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        // Remembered so continue can cancel this first timer.
        activeTimer = countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; timing resumes only through continue.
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
        // Leaving the screen, for instance for the detail activity, is treated as a pause.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs only after an unpaused, uncancelled finish: it empties the bar, then whistles and
        // speaks as the preferences allow, and finally loads P3.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + "" + ejercicioNext);
        }

        loadFragment(new P3());
    }

    /**
     * Puts the given fragment into content_main in place of this one; commit runs asynchronously
     * and requires an attached activity.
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
        // Shuts down the speech engine created for this view.
        ttsManager.shutDown();
    }
}
