/*
 * Drives exercise 2 of Dia08. It shows the exercise's title and asset GIF from Dia08's static
 * fields and counts Dia08.timeSerie seconds down on a label and a rotated progress bar. Pause,
 * left, info and onPause only raise isPaused, and the running timer cancels itself on its next
 * tick, keeping timeRemaining. Continuar starts a fresh timer from that value. Finishing the
 * count, or pressing skip, may play a whistle and a spoken cue, then swaps in
 * ExercisePauseFragment3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.pause.ExercisePauseFragment3;

/**
 * Exercise 2 of Dia08: counts down Dia08.timeSerie seconds, then hands over to ExercisePauseFragment3
 * (pause before exercise 3).
 */
public class ExerciseFragment2 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds from Dia08.timeSerie. It is used for the initial timer length and as the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick and by onFinish. While true, a timer cancels itself and never
     * navigates.
     */
    private boolean isPaused = false;
    /**
     * Raised only by skip, so a timer left running after the transition stays inert.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It is 0 until the first tick, so resuming
     * before then starts a zero-length timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is current, initial or resumed, so continuar can cancel it before
     * starting another.
     */
    private CountDownTimer countDownTimer;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio02;
        desc = Dia08.desc02;
        gif = Dia08.gif02;
        video = Dia08.video02;
        ejercicioNext = Dia08.ejercicio03;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // IOException is ignored; the countdown runs even if the GIF asset cannot be read.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignore) {

        }


        // Effectively final locals, which the anonymous info listener can capture.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);

        ejer2.setImageResource(R.drawable.ic_tool_8);


        // Sets the icon to 100 px tall; layout heights are in pixels.
        ejer2.getLayoutParams().height = 100;
        ejer2.getLayoutParams().height = 100;
        LinearLayout info = ((LinearLayout) view.findViewById(R.id.info));
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();

                // Pauses without speech while the detail screen is open. Continuar resumes
                // afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException if timeSerie is not an integer. A zero value would make the
        // progress divisor zero.
        duration = Integer.parseInt(Dia08.timeSerie);


        ImageView continuar = ((ImageView) view.findViewById(R.id.continuar));

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which keeps a second resume from running two timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Same tick and finish logic as the initial timer, starting from timeRemaining so
                // the percentage scale is unchanged.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left. With duration 20 the divisor is 200, so 20000
                            // ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Prevents a late finish after pause or skip from loading the pause
                        // fragment a second time.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }

        });

        ImageView pausa = ((ImageView) view.findViewById(R.id.pausa));


        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only the flag changes here; the timer cancels on its next tick and timeRemaining
                // keeps its last value.
                isPaused = true;
            }
        });

        // Same effect as the pause button.
        ImageView izquierda = ((ImageView) view.findViewById(R.id.left));

        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Raising both flags before the transition makes the old timer cancel itself and
                // keeps its onFinish from navigating again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new ExercisePauseFragment3());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill drains from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // One TTS engine per view, released in onDestroyView. It exists before any listener or
        // tick can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long initialDuration = duration * 1000;

        // Started last because onTick needs textView and progressBar, which are assigned just
        // above.
        countDownTimer = new CountDownTimer(initialDuration, 100) {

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
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the timer waits for continuar.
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
        // Because the flag is set, a timer ending while the fragment is not resumed skips
        // onCountdownFinish and its fragment transaction.
        isPaused = true;
    }

    /**
     * Clears the bar, whistles if pito is on and speaks the next exercise if voz is on (both
     * default true), then opens ExercisePauseFragment3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new ExercisePauseFragment3());

    }

    /**
     * Puts the given fragment into content_main in place of this one. It requires an attached
     * fragment, because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine set up by ttsManager.init in onCreateView.
        ttsManager.shutDown();
    }


}
