/*
 * Runs the last timed exercise screen inside the host activity. onCreateView fills the shared
 * layout from Dia22's static fields for exercise 15, loads its GIF from assets and starts a
 * countdown of Dia22.timeSerie seconds. The isPaused and isCanceled flags and timeRemaining are
 * shared by the listeners, the lifecycle callbacks and both timer bodies. Timers read the flags on
 * each tick and cancel themselves; only continue cancels one from outside. A finished run or the
 * right button closes the host activity and launches Dia22, with no next exercise to announce.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w;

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

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;

/**
 * Exercise 15 of the routine. It shows ejercicio15, counts down Dia22.timeSerie seconds, then
 * ends the workout.
 */
public class M15 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the right button; it stops every tick and onFinish, and continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, as last stored by a running tick; continue restarts from it, and it stays
     * 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the newest timer; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Whole seconds parsed from Dia22.timeSerie, used for the start time and as the progress
     * scale.
     */
    private int duration;
    /**
     * Default preferences; "voz" and "pito" default to true, so voice and whistle are on unless
     * stored as false.
     */
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Definir variables
        ejercicio = Dia22.ejercicio15;
        desc = Dia22.desc15;
        gif = Dia22.gif15;
        video = Dia22.video15;

        // Establecer el texto de titulo
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Cargar gif
        gifImageView = root.findViewById(R.id.gifImageView);
        // The asset is read fully into memory; on IOException the empty catch leaves the view
        // without frames and setup continues.
        try {
            // Cargar el archivo GIF desde los activos
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // The info listener captures these locals, which hold the same values just read from
        // Dia22.
        String info = ejercicio;
        String info1 = desc;
        String info2 = gif;
        String info3 = video;

        // Cargar imagen de ejercicio
        ImageView ejer15 = root.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        // Set before the view is attached, so its first layout uses 100 pixels.
        ejer15.getLayoutParams().height = 100;
        ejer15.getLayoutParams().height = 100;

        LinearLayout info_ej = root.findViewById(R.id.info);
        // Opening the details pauses the countdown, so after returning the user resumes with
        // continue.
        info_ej.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", info);
                intent.putExtra("desc", info1);
                intent.putExtra("gif", info2);
                intent.putExtra("video", info3);
                startActivity(intent);
            }
        });
        // Obtener la de segundos para contar
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer,
        // ending view creation here.
        duration = Integer.parseInt(Dia22.timeSerie);

        // Función cuenta atrás
        // Obtenemos referencia al botón
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused countdown is resumed; a running one is left alone.
                if (!isPaused) return;
                // Cancel first: a paused timer that has not yet ticked would otherwise run on
                // beside the new one once the flags are cleared.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Tiempo restante desde la última vez que se detuvo el contador
                // Resuming starts a fresh timer from the last value a tick saved in timeRemaining,
                // after the paused timer is cancelled above.
                countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continue cancels the timer from outside. Each tick checks the flags
                        // and cancels itself, so a pause takes effect within one 100 ms tick.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A timer that ends while paused or skipped does nothing, so the workout
                        // does not end from a paused screen.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is spoken only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only the flag is set; the running timer sees it at its next tick and cancels
                // itself, keeping the last timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        // Same as pausa: stops the GIF, speaks the pause cue and sets isPaused.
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

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled makes the running timer cancel itself at its next tick, so it does
                // not finish later and end the workout a second time.
                isPaused = true;
                isCanceled = true;
                // Finishing the host activity and then launching Dia22 ends the workout at once,
                // with no whistle.
                getActivity().finish();
                startActivity(new Intent(getContext(), Dia22.class));
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn from its opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // One TTSManager per created view; the listeners rely on it, and onDestroyView shuts it
        // down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened; 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;

        // Starts as soon as the view exists; the text shows truncated whole seconds, so 29900 ms
        // reads 29.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left: with duration 30 the divisor is 300, so 30000 ms
                    // gives 100 and 15000 gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continue.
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
        // Leaving the screen, for example for the details activity, pauses the countdown.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Reached only from onFinish with both flags clear; it empties the bar and whistles if
        // "pito" is on.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Unlike the earlier exercises, there is no spoken announcement; the host activity closes
        // and Dia22 is launched.
        getActivity().finish();
        startActivity(new Intent(getContext(), Dia22.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS made in onCreateView; a new view makes a new one.
        ttsManager.shutDown();
    }

}
