/*
 * Runs the timed step for the first exercise of Dia08: it shows the exercise's name and gif and
 * counts down timeSerie seconds on a text view and a progress bar. When the countdown ends, it
 * plays a whistle and speaks a prompt according to preferences, then replaces itself with
 * ExercisePauseFragment2. Pause, left, info and onPause only set isPaused; the running timer sees
 * that flag on its next tick and cancels itself. Continue starts a new timer from timeRemaining,
 * and right sets both flags and jumps straight to the pause fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.fragments;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.pause.ExercisePauseFragment2;

public class ExerciseFragment extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause; each tick checks it, and only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so a timer still alive after the fragment is replaced can
     * neither tick nor finish.
     */
    private boolean isCanceled = false;
    /**
     * The milliseconds left at the last running tick; continue restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment is fixed to exercise 01; ejercicioNext is only used in the spoken prompt
        // that announces the next step.
        ejercicio = Dia08.ejercicio01;
        desc = Dia08.desc01;
        gif = Dia08.gif01;
        video = Dia08.video01;
        ejercicioNext = Dia08.ejercicio02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(this.gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {

        }

        // Final copies are captured for the info listener's intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = (ImageView) view.findViewById(R.id.ejer1);
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;
        tool.getLayoutParams().height = 100;

        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here makes the countdown stop at its next tick while the detail screen
                // is open. Returning does not resume it; the user has to press continue.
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

        // timeSerie must be a plain integer string of seconds, or parseInt throws. It has to be
        // set before either timer is created.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView mButtonContinuar = (ImageView) view.findViewById(R.id.continuar);

        mButtonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps taps during a running countdown from starting a second timer.
                // Any earlier timer is cancelled before the new one starts.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                ///////////////////////////  CONTINUAR  /////////////////////////////////
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer runs only for what was left, but progress is still divided by the
                // full duration, so the bar continues from where it stopped.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value runs from 100 down to 0: with duration 30, 30000
                            // ms gives 30000 / 300 = 100, and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or skipped timer stops itself here, on its first tick after
                            // the flag changes.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This prevents a timer that was paused or skipped from loading the pause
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

        ImageView mButtonPause = (ImageView) view.findViewById(R.id.pausa);

        mButtonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ///////////////////////////  PAUSA  /////////////////////////////////
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }

        });

        ImageView mButtonLeft = (ImageView) view.findViewById(R.id.left);

        mButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }

        });

        ImageView mButtonRight = (ImageView) view.findViewById(R.id.right);

        mButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip to the pause before the next exercise
                isPaused = true;
                // Both flags are set so the old timer neither keeps ticking nor calls
                // onCountdownFinish after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new ExercisePauseFragment2());

            }

        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so it drains from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The TTS engine is created once per view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run is given the full length in milliseconds; for example, a timeSerie of 30
        // gives 30000.
        countDownTimer = new CountDownTimer((duration * 1000), 100) {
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
        // The gif restarts on every start even if the countdown is still paused, for example after
        // returning from the detail screen.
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
        // Leaving the screen stops the countdown at its next tick, and it stays stopped until
        // continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The "pito" preference (default true) controls the whistle, and "voz" (default true)
        // controls the spoken prompt that names the next exercise.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        // Replacing this fragment destroys its view, which triggers onDestroyView and shuts down
        // the TTS manager.
        loadFragment(new ExercisePauseFragment2());

    }


    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager and the same content_main container as ActivityFrags,
        // so the pause fragment takes this fragment's place; the fragment must still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the init call in onCreateView; each view creates its own engine and
        // releases it here.
        ttsManager.shutDown();
    }


}
