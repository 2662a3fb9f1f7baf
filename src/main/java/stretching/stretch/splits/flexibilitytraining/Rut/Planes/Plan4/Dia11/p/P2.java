/*
 * Runs the rest countdown shown before exercise 02 of day 11, with the exercise texts, GIF asset,
 * video and pause length read from static fields of Dia11. onCreateView wires every button and
 * starts a timer that ticks every 100 ms. The timer and the click handlers share isPaused,
 * isCanceled and timeRemaining. Pause, info, back and skip only set flags, and the running timer
 * cancels itself on its next tick. continuar builds a fresh timer from timeRemaining. Screen
 * changes go through loadFragment, and the TTSManager made in onCreateView is shut down in
 * onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.exercise.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.w.M2;

/**
 * Rest countdown shown before exercise 02 of Dia11. When time runs out it loads M2. Left goes back
 * to ExerciseFragment and right skips ahead to M2.
 */
public class P2 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * fields describe exercise 02.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    /**
     * Pause length in seconds, parsed from Dia11.timePause; it sets the starting time and scales
     * the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Only continuar stops a timer from outside, cancelling the stored one before it starts a new
     * one. Otherwise each tick checks these two flags and the timer cancels itself, so a stop takes
     * effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while active; continuar restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio01;
        ejercicioName = Dia11.ejercicio02;
        ejercicioDesc = Dia11.desc02;
        ejercicioGif = Dia11.gif02;
        ejercicioVideo = Dia11.video02;

        ((TextView)root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {

            // Loads the whole GIF asset into memory; an IOException is swallowed, so the view just
            // shows no GIF and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException iOException){};

        ImageView imageView = root.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this height is 100 px whatever the screen density.
        imageView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the countdown, and it does not resume on return:
                // onStart restarts only the GIF, and continuar must be tapped.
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



        ((TextView)root.findViewById(R.id.textPausa)).setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain decimal integer.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Drawn turned 180 degrees, so the fill empties toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();

        // and this is the method to initiate tts manager
        ttsManager.init(getContext());

        // Multiplied as int, then widened; duration 10 gives 10000 ms.
        long millisInFuture = duration*1000;

        final ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Only the flag changes here; the timer stops itself on its next tick, and
                // timeRemaining keeps the last value for continuar.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops on its next tick and its onFinish
                // returns early instead of loading M2 over ExerciseFragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Announces the previous exercise, the one being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseFragment());
            }
        });


        ImageView adelante = root.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flags as the back button, so a late onFinish cannot load M2 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the countdown is running are ignored; resuming needs isPaused, which
                // is set by pause, info, back, skip or onPause.
                if (!isPaused) return;
                // If no tick has run since the pause, the old timer is still scheduled; cancelling
                // it keeps two timers from driving the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));


                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded time: paused at 6400 ms, a new 6400 ms timer
                // starts. Unlike the first timer, its onFinish plays no whistle or speech and does
                // not clear the bar.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds, so 7900 ms shows as 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same progress formula as the first timer below.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guards against flags set after the last tick, so a paused or abandoned
                        // countdown never navigates.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();







            }
        });



        // First timer, started as soon as the view is built, counting the full pause in 100 ms
        // ticks.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the pause left: with duration 10, 7900 / 100 gives 79, and a
                    // first tick near 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Flags may have been set after the last tick; returning here keeps a stopped
                // countdown from whistling, speaking or navigating.
                if (isPaused || isCanceled) return;
                // pito and voz both count as on until the preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left a small value such as 1.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return root;
    }


    /**
     * Restarts the GIF when the fragment becomes visible again; the countdown stays paused until
     * continuar is tapped.
     */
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
        // Stops the countdown whenever the fragment leaves the foreground, including while
        // DetailActCls is open.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment; commit schedules the change
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView; a new one is created if the view is built
        // again.
        ttsManager.shutDown();
    }

}
