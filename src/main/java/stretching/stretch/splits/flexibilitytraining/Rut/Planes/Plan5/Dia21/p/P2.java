/*
 * Runs the rest countdown shown before the second exercise of the Dia21 routine. It takes the
 * exercise's name, description, GIF and video from static fields of Dia21, and the countdown
 * length in seconds from Dia21.timePause. onCreateView builds the screen and starts a countdown
 * that ticks every 100 ms, updating a seconds label and a progress bar, then moves on to M2 when
 * time runs out. Pausing only raises isPaused; the running timer sees the flag on its next tick
 * and cancels itself, and Continuar starts a new countdown from timeRemaining. Voice prompts and
 * the closing whistle follow the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.exercise.ExerciseTimerFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration; // Duración del temporizador
    /**
     * Shared by every click handler, onPause and both timers; a running countdown cancels itself
     * on the first tick where this is true.
     */
    private boolean isPaused = false; // Variable de estado para controlar si el temporizador está en pausa
    /**
     * Raised only by the left and right arrows, so no later tick or onFinish can load another
     * fragment over the one just chosen; Continuar clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds, refreshed on each unpaused tick; it stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0; // Tiempo restante para continuar el temporizador
    /**
     * Holds the most recently started countdown so Continuar can cancel it before starting
     * another, keeping two timers from driving the same views.
     */
    private CountDownTimer activeTimer;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the preceding exercise, spoken when the left arrow goes back to it.
        ejercicio0Name = Dia21.ejercicio01;
        ejercicioName = Dia21.ejercicio02;
        ejercicioDesc = Dia21.desc02;
        ejercicioGif = Dia21.gif02;
        ejercicioVideo = Dia21.video02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // The asset path comes from Dia21.gif02 and the whole file is read into memory before
            // the view gets it; a failed open or read skips both setBytes and startAnimation.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Sin GIF: la vista queda vacía
        }

        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set before the view is first laid out.
        ejer2.getLayoutParams().height = 100;

        // Snapshots the current values into locals for the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout lay = rootView.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; nothing resumes it on return
                // until Continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Parámetro 1
                intent.putExtra("desc", des); // Parámetro 2
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number of seconds, or parseInt throws NumberFormatException
        // and the view is never built.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised once per view and released in onDestroyView.
        ttsManager.init(getContext());


        // For example, a timePause of 30 gives 30000 ms.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        long countDownInterval = 100; // Intervalo de 100 ms

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped here; its next tick sees the flag and cancels, leaving
                // the last remaining time in timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so a pending tick cancels and onFinish returns without also
                // loading M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to the exercise screen that precedes this rest.
                Fragment fragment =new ExerciseTimerFragment();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the countdown and goes straight to M2.
                Fragment fragment =new M2();
                loadFragment(fragment);
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so a second countdown is never started
                // on top of it.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprueba si el temporizador está en pausa
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12400 ms shows 12, and the final
                            // partial second shows 0.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Calcula el progreso y actualiza el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else {
                            // This tick belongs to a paused or abandoned countdown, so the timer
                            // stops itself here.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown moves to M2 without the whistle or voice prompt
                        // that the first countdown gives.
                        if (isPaused || isCanceled) return;
                        Fragment fragment =new M2();
                        loadFragment(fragment);
                    }
                };
                // The value returned by start() is kept so a later Continuar can cancel this
                // timer.
                activeTimer = countDownTimer.start();
            }
        });


        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprueba si el temporizador está en pausa
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Calcula el progreso y actualiza el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Progress is the percentage of time left: with duration 30 and 15000 ms
                    // remaining, 15000 / (30 * 10) = 50.
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or canceled countdown must not navigate or make any sound.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise while M2 is loaded.
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever value the last tick left before the screen is replaced.
                progressBar.setProgress(0);
                Fragment fragment =new M2();
                loadFragment(fragment);

            }
        };
        // Starts the countdown as soon as the view is built.
        activeTimer = timer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also restarts the GIF when returning from the detail screen, even though the countdown
        // stays paused.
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
        // Leaving the screen pauses the countdown, so the user has to press Continuar on return.
        isPaused = true;
    }

    /**
     * Filled from Dia21 in onCreateView and read by the click listeners and timers.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Swaps the fragment in content_main; the transaction is not added to the back stack, so Back
     * does not return to this screen.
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
