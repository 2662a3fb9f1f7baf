/*
 * Runs one timed exercise screen. onCreateView loads the exercise text and GIF from Dia16's static
 * fields, wires the buttons and starts a countdown of Dia16.timeSerie seconds. Every listener and
 * timer shares two flags, isPaused and isCanceled, which decide whether a timer keeps updating the
 * label and bar or cancels itself at its next tick. Pausing leaves the last remaining time in
 * timeRemaining, and continue starts a fresh timer from that value. When an unpaused countdown
 * ends, or the right button skips ahead, the next exercise is announced and loadFragment swaps P12
 * into content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.p.P12;

/**
 * Exercise 11 of the Dia16 session. It counts down Dia16.timeSerie seconds with a GIF and
 * optional speech, then replaces itself with P12.
 */
public class M11 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause, and cleared only by continue. A running timer that
     * sees it set cancels itself on its next tick, and its onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so a skipped timer cannot also reach onCountdownFinish.
     * Continue clears it again.
     */
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last unpaused tick, which is where continue restarts from. It
     * stays 0 until the first tick, so continuing before any tick starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;
    /**
     * Countdown length in whole seconds, also used as the base of the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia16.ejercicio11;
        desc = Dia16.desc11;
        gif = Dia16.gif11;
        video = Dia16.video11;
        ejercicioNext = Dia16.ejercicio12;

        final TextView ti = view.findViewById(R.id.titulo);
        ti.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. A missing asset throws IOException, which is
            // swallowed: the view shows no animation while the timer still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        final String titulo = ejercicio;
        final String desct = desc;
        final String g = gif;
        final String v = video;
        // Shows ic_tool_8 in the ejer11 view and gives it a layout height of 100 pixels.
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura deseada en píxeles
        layoutParams.height = 100;
        LinearLayout ip = view.findViewById(R.id.info);
        // Info pauses the countdown without speech, so the timer cancels itself while DetailActCls
        // shows the four exercise values passed as extras.
        ip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desct);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Default shared preferences hold the voz switch, which gates speech, and the pito switch,
        // which gates the whistle. Both read as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia16.timeSerie must hold a decimal integer, otherwise NumberFormatException is thrown
        // here and no view is returned. For example, "30" gives a 30-second countdown.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);

        // Continue acts only while paused. It cancels the stored timer before clearing the flags:
        // an old timer that has not ticked since the pause would otherwise see the cleared flags
        // and run on beside the new one, both driving the label and bar.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crea un objeto CountDownTimer para la cuenta regresiva
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) { // Actualizar el temporizador cada 100 milisegundos
                    // This timer runs only for timeRemaining, but its ticks still divide by the
                    // full duration, so the bar resumes at the percentage where it stopped instead
                    // of refilling.
                    public void onTick(long millisUntilFinished) {
                        // A paused timer cancels itself on its next tick once it sees isPaused
                        // or isCanceled, unless continue cancels the stored timer first.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el contenido del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10)); // We divide by the total duration

                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();

                    }

                };

                // Inicia el contador
                activeTimer = countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // Pause stops the GIF, announces sn_pause if voz is on and sets isPaused. The timer itself
        // stops on its next tick and leaves timeRemaining for continue.
        ImageView p = view.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;

            }
        });

        // The left button behaves exactly like pause and does not move to an earlier exercise.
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
                // isCanceled marks the running timer as abandoned, so it cancels on its next tick
                // instead of reaching onFinish and loading P12 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The next exercise's title is appended to the pausa string with no separator,
                    // so any spacing must already be in the resource.
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Skipping goes straight to P12 without the whistle that a finished countdown
                // plays.
                loadFragment(new P12());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite end as the percentage left falls.
        progressBar.setRotation(180); // Rotar el ProgressBar 180 grados

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached, but clicks are only delivered after
        // onCreateView returns, so the listeners find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms.
        long timerDuration = duration * 1000; // Duración total del temporizador en milisegundos (segundos)

        // Crea un objeto CountDownTimer para la cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) { // Actualizar el temporizador cada 100 milisegundos
            // While neither flag is set, each tick updates the label, the bar and timeRemaining.
            // Once either flag is set, the next tick cancels this timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el contenido del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10)); // We divide by the total duration

                    // progress is the percent of time left. With duration 30 the divisor is 300,
                    // so 15000 ms left gives 50 and 2999 ms gives 9, while the label truncates
                    // 2999 ms to 2. A duration of 0 makes the divisor 0, and the division throws
                    // ArithmeticException.
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            // The flag check stops a timer that was paused or skipped, but finished before another
            // tick, from advancing to P12.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();

            }

        };

        // Inicia el contador
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After onPause the countdown stays paused until continue is
        // pressed, so on return from DetailActCls the animation plays while the timer waits.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, including opening DetailActCls, pauses the countdown the way the pause
     * button does, but without speech.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Actualiza el estado para que el temporizador se detenga
    }

    /**
     * Reached only from the onFinish of a timer that was neither paused nor skipped. The bar is
     * forced to 0 because the last tick came up to one interval earlier and may have left a
     * nonzero value.
     */
    private void onCountdownFinish() {
        // El contador se completó, establece el ProgressBar en 0
        progressBar.setProgress(0);

        // The whistle is started before the spoken announcement is queued.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P12());
    }

    /**
     * Replaces whatever fragment is in content_main. No addToBackStack is called, so Back does not
     * return to this exercise. The commit runs asynchronously, after this method returns.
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
        // Releases the TTSManager created in onCreateView when this view is torn down, which also
        // happens once loadFragment's replacement takes effect.
        ttsManager.shutDown();
    }

}
