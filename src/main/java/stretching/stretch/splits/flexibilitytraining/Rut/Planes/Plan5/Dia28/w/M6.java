/*
 * Runs one timed exercise step inside the activity's content_main container. onCreateView reads
 * the step's title, description, GIF, video and length from static Dia28 fields, shows the GIF and
 * starts a countdown. The button handlers, the lifecycle callbacks and both timers share the
 * isPaused and isCanceled flags. A running timer checks the flags on each tick and cancels itself
 * once either is set, leaving the remaining time in timeRemaining for resuming. When the countdown
 * ends, or skip is pressed, optional speech plays and P7 replaces this fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p.P7;

/**
 * Exercise 6 of Dia28: counts down Dia28.timeSerie seconds, then hands over to P7
 * (pause before exercise 7).
 */
public class M6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, left and info buttons and by onPause; only the continue button clears it
     * again.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip, so that no tick or finish from either timer can act after P7 has been
     * loaded.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia28.ejercicio06;
        desc = Dia28.desc06;
        gif = Dia28.gif06;
        video = Dia28.video06;
        ejercicioNext = Dia28.ejercicio07;


        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);

        // If the GIF asset cannot be opened or read, the IOException is dropped and the step runs
        // without an animation while the timer still works.
        try {
            InputStream is;
            is = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }


        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        // Marks the ejer6 indicator with the ic_tool_8 icon and a height of 100 pixels.
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;
        ejer6.getLayoutParams().height = 100;

        LinearLayout layoutinfo = view.findViewById(R.id.info);
        layoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the step like the pause button, but without speech,
                // so time does not run on meanwhile.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The step length is in seconds; parseInt throws NumberFormatException if timeSerie is not
        // a plain integer, which aborts building the view.
        duration = Integer.parseInt(Dia28.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts while paused, so taps during a running countdown cannot start
                // a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the frozen timeRemaining, while progress is still scaled by the
                // full duration, so the bar continues from where it stopped.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0–100, since the full length is
                            // duration*1000 ms. With duration 40 and 30000 ms left, 30000 / 400
                            // gives 75.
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

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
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
                // Both flags are set first, so any pending tick or finish returns without acting
                // and P7 is not loaded a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String sentence = pausa + ejercicioNext;
                    ttsManager.initQueue(sentence);
                }
                loadFragment(new P7());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar drains in the opposite direction as progress falls
        // toward 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long durationMilliseconds = duration * 1000;
        countDownTimer = new CountDownTimer(durationMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or skipped timer cancels itself here, so timeRemaining keeps the
                    // value from the last running tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives while paused or after a skip must not advance; a paused
                // step waits for continue.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the step, and onStart later restarts only the GIF, so the user
        // resumes with continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);


        // The "pito" and "voz" preferences both default to true when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // The spoken text is the pausa string followed directly by the next exercise's name,
            // with no separator added here.
            String sentence = pausa + ejercicioNext;
            ttsManager.initQueue(sentence);
        }

        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
