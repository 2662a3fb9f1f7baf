/*
 * Runs a rest countdown between two exercises whose name, description, GIF and video come from the
 * static Dia03 fields for entries 11 and 12, then swaps in ExerciseFragment12. onCreateView loads
 * the GIF from assets, wires the buttons and starts a CountDownTimer of Dia03.timePause seconds
 * that ticks every 100 ms, updating a seconds label and a progress bar. The timers, the buttons
 * and the lifecycle callbacks all share the isPaused and isCanceled flags: a tick that sees either
 * flag set cancels its timer, and onFinish then does nothing. timeRemaining keeps the last ticked
 * value, so the continue button can start a new timer from there.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.exercise.ExerciseFragment12;

public class ExercisePauseFragment12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause and info taps, the arrow buttons and onPause; only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons before they switch fragments, so a timer that fires afterwards
     * cannot trigger a second fragment change.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while the countdown was unpaused; it stays 0
     * until such a tick has happened.
     */
    private long timeRemaining = 0;
    /**
     * Always points to the most recently started timer, so the continue button can cancel it
     * before it starts another.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back.
     */
    String ejercicio0Name, ejercicioName,  ejercicioDesc,
            ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 11 is the exercise before this pause; entry 12 is the one after it and gives the
        // title, GIF and details.
        ejercicio0Name = Dia03.ejercicio11;
        ejercicioName = Dia03.ejercicio12;
        ejercicioDesc = Dia03.desc12;
        ejercicioGif =  Dia03.gif12;
        ejercicioVideo = Dia03.video12;

        TextView namePlan = view.findViewById(R.id.titulo);
        namePlan.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // GifImageView takes the GIF as a byte array, so the whole asset is read into memory;
            // if it throws an IOException, the view shows no GIF.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView imagen12 = view.findViewById(R.id.ejer12);
        imagen12.setImageResource(R.drawable.ic_ejercicios);
        imagen12.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks exercise 12 in the row of icons in red; the height is in pixels, not dp.
        imagen12.getLayoutParams().height = 100;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            // The listener copies these values into final fields when it is created, so later
            // changes to the fragment's fields do not reach the detail screen.
            final String titu = ejercicioName;
            final String des = ejercicioDesc;
            final String g = ejercicioGif;
            final String v = ejercicioVideo;
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it resumes only through the
                // continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Barra Pausa
        TextView textV = view.findViewById(R.id.textPausa);
        textV.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length in seconds is stored as a string, so a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar =  view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the bar empties from the opposite side as
        // progress falls from 100 toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms for the first timer.
        long progressMax = duration*1000;

        // Botones
        ImageView imagenPausa = view.findViewById(R.id.pausa);
        imagenPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true and gates every spoken cue on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imagenLeft = view.findViewById(R.id.left);
        imagenLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Setting both flags first means any running timer cancels on its next tick
                // instead of loading ExerciseFragment12 after this switch to M11.
                loadFragment(new M11());
            }
        });

        ImageView imagenRight = view.findViewById(R.id.right);
        imagenRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseFragment12());
            }
        });

        ImageView imagenContinuar = view.findViewById(R.id.continuar);
        imagenContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping during a running countdown cannot start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved timeRemaining. Unlike the first timer, its onFinish plays
                // no whistle and speaks nothing; it only loads ExerciseFragment12.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            //Progress bar time
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new ExerciseFragment12());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, running for the full duration.
        countDownTimer = new CountDownTimer(progressMax, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    //Progress bar time
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    // A tick that sees the paused or cancelled state stops this timer, and
                    // timeRemaining keeps the last unpaused value.
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference defaults to true and controls the whistle.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to zero, because the last tick before finishing leaves it at
                // whatever percentage was left at that moment.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the animation; after onPause has set isPaused, the countdown stays stopped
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
        // Setting isPaused makes the next tick cancel the timer, so leaving the screen halts the
        // countdown.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main; getActivity() is used, so the fragment must still be
     * attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
