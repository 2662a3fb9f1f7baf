/*
 * Runs one timed exercise screen. It fills the shared exercise layout from Dia05's ninth-entry
 * strings, loops the asset GIF, and counts down Dia05.timeSerie seconds while updating a seconds
 * label and a rotated progress bar. The button listeners, the lifecycle callbacks and the running
 * timer share isPaused, isCanceled and timeRemaining; a flag change takes effect when the timer's
 * next tick sees it and cancels the timer. Pausing keeps the last counted millis, and continuar
 * builds a fresh timer from them. When the timer ends, or when right is pressed, the screen
 * whistles and speaks as the preferences allow, then swaps P10 into content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.p.P10;

/**
 * Exercise 9 of the day. It shows ejercicio09 and counts down Dia05.timeSerie seconds, then
 * replaces itself with P10 while announcing ejercicio10.
 */
public class M9 extends Fragment {

    /**
     * Loops the exercise GIF; stopped whenever the count is paused or the fragment leaves the
     * screen, restarted by continuar and onStart.
     */
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Parsed from Dia05.timeSerie; it is both the starting length and the base of the progress
     * divisor, so it must be positive.
     */
    private int duration; // Duración de la cuenta regresiva en segundos
    private boolean isPaused = false; // Variable para rastrear si el countdown está en pausa
    private boolean isCanceled = false; // Bandera para cancelar el countdown
    /**
     * Written only by a tick that ran unpaused, so after a pause it holds the millis left at the
     * last counted tick, and continuar restarts from exactly that value.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    /**
     * Reassigned each time a timer starts, so continuar can cancel the current one before starting
     * its replacement.
     */
    private CountDownTimer activeTimer;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the ninth exercise's title, description, GIF asset name and video name, plus the
        // tenth title, which is used only in the spoken announcement when moving on.
        ejercicio = Dia05.ejercicio09;
        desc = Dia05.desc09;
        gif = Dia05.gif09;
        video = Dia05.video09;
        ejercicioNext = Dia05.ejercicio10;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into memory for GifImageView; if opening fails the exception
            // is swallowed, the image stays empty and the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Final copies let the anonymous info listener capture the values as they were when the
        // view was built.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer9ImageView = view.findViewById(R.id.ejer9);
        ejer9ImageView.setImageResource(R.drawable.ic_tool_8);

        // Sets a raw 100-pixel height on the step icon, not a density-scaled one.
        ejer9ImageView.getLayoutParams().height = 100;
        ejer9ImageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen freezes the count first; coming back does not resume
                // it, so the user has to press continuar.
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

        // Default preferences hold the "voz" and "pito" switches, and both count as on when never
        // set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer, before any timer or
        // TTS engine exists.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored unless paused, so tapping it while the count runs cannot start a second
                // timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is created from the remaining time; the earlier one is cancelled
                // above.

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same scale as the first timer: with duration 30 the divisor is 300,
                            // so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A finish that arrives after a pause or a right press must not load P10 a
                        // second time.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is assigned later in onCreateView, but clicks are delivered only
                    // after the method returns, so it is set by then.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Left behaves exactly like pausa: the count freezes and the screen stays on this
                // exercise.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so the running timer stops itself on its next tick before P10
                // is loaded.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar appears to drain from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTS engine for each view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long; for example, 30 seconds
        // becomes 30000 ms.
        long countdownTime = duration * 1000;

        // While running, each tick shows the whole seconds left (29999 ms shows 29), sets the
        // progress value and remembers the millis. When paused or cancelled, the tick cancels the
        // timer, so a pause takes effect on the next tick.
        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; after returning, the countdown stays frozen until continuar
        // is pressed.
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
        // Whenever the fragment leaves the foreground, the flag freezes the count and the timer
        // cancels itself on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar explicitly before the screen is replaced.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P10());

    }

    /**
     * Replaces whatever occupies content_main with the given fragment; getActivity() is
     * dereferenced, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView created for this view.
        ttsManager.shutDown();
    }

}
