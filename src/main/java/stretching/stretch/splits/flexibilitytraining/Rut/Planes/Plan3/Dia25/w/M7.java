/*
 * Runs one timed exercise screen: it takes the seventh exercise's name, description, GIF asset and
 * video from static fields of Dia25, animates the GIF and counts down Dia25.timeSerie seconds.
 * Pausing never stops a timer directly. Handlers only set isPaused or isCanceled, and the running
 * timer sees the flag on its next 100 ms tick and cancels itself, keeping the last remaining time
 * in timeRemaining. Continuing starts a fresh timer from that value. When a countdown ends
 * unpaused, or the right button is tapped, the screen announces the next exercise by speech if
 * enabled and replaces itself with P8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia25.p.P8;

public class M7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the exercise in seconds, parsed from Dia25.timeSerie; it also scales the progress
     * bar value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by every pause path (both pause buttons, the info panel, onPause and skipping) and
     * cleared only by the continue button; both timers check it on each tick and again before
     * finishing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para verificar si se debe cancelar el timer
    /**
     * Milliseconds left at the last unpaused tick; the continue button uses it as the length of
     * the new timer, so a resumed countdown restarts from the last tick that was shown.
     */
    private long timeRemaining = 0; // Tiempo restante antes de pausar
    /**
     * Holds the most recently started timer so the continue button can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are read once, when the view is created; later changes to the Dia25 fields do not
        // reach this screen.
        ejercicio = Dia25.ejercicio07;
        desc = Dia25.desc07;
        gif = Dia25.gif07;
        video = Dia25.video07;
        ejercicioNext = Dia25.ejercicio08;
        // Final copies let the info click listener below capture them for the intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it can't be opened, the IOException is
            // swallowed and the countdown still runs without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        // Marks the seventh slot of the exercise indicator row with the ic_tool_8 drawable and a
        // height of 100.
        ImageView imagenView = view.findViewById(R.id.ejer7);
        imagenView.setImageResource(R.drawable.ic_tool_8);
        imagenView.getLayoutParams().height = 100;
        imagenView.getLayoutParams().height = 100;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        // Opening the detail screen pauses the GIF and the countdown; nothing here resumes them on
        // return, so the user has to tap continue.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer, which aborts creating
        // the view.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView pausaButton = view.findViewById(R.id.continuar);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the countdown is running, so a second timer is never started
                // alongside the first.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not yet reached a tick and cancelled
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false; // Establece isPaused en false para reanudar la cuenta regresiva
                isCanceled = false; // Restablece la variable isCanceled a false

                // Iniciar un nuevo temporizador con el tiempo restante antes de la pausa
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer but counting down from timeRemaining,
                    // which it keeps updating so a later pause resumes correctly.
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador se reanudó o fue cancelado
                        if (!isPaused && !isCanceled) {
                            // Calcular el tiempo restante en segundos
                            long secondsRemaining = millisUntilFinished / 1000;
                            // Actualizar el texto del temporizador
                            textView.setText(String.valueOf(secondsRemaining));
                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante antes de la pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si se ha pausado
                            cancel();
                        }
                    }
                    // Skips navigation after a pause or skip, so only an uninterrupted countdown
                    // moves on from here.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Acciones al finalizar el temporizador
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();

                // Voice prompts are on by default when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources(). getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        // Only stops the GIF and sets the flag; the countdown halts on the timer's next tick, not
        // at once.
        ImageView detenerButton = view.findViewById(R.id.pausa);
        detenerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources(). getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        // Performs exactly the same pause as the button above.
        ImageView pausaRightButton = view.findViewById(R.id.left);
        pausaRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources(). getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        // Setting both flags makes the running timer cancel itself on its next tick and keeps its
        // onFinish from loading P8 a second time.
        ImageView atrasButton = view.findViewById(R.id.right);
        atrasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador y pasar al siguiente ejercicio
                isPaused = true; // Detener el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources(). getString(R.string.pausa);
                    ttsManager.initQueue(texto + ejercicioNext);
                }
                P8 fragment = new P8();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite edge as its value falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners above have been set; it is shut down again in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timeSerie of 20 gives 20000 ms.
        long totalTimeInMillis = duration * 1000;

        // Ticks every 100 ms. The displayed seconds are truncated, so with 4999 ms left the text
        // reads 4.
        CountDownTimer timer = new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador se reanudó o fue cancelado
                if (!isPaused && !isCanceled) {
                    // Calcular el tiempo restante en segundos
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(secondsRemaining));
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Scales the remaining milliseconds to 0–100: with duration 20 the divisor is
                    // 200, so 20000 ms left gives 100 and 5000 ms gives 25.
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante antes de la pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se ha pausado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Same guard as on the resumed timer: a paused or skipped countdown finishes
                // silently.
                if (isPaused || isCanceled) return;
                // Acciones al finalizar el temporizador
                onCountdownFinish();
            }
        };
        // Keeps the started timer so the first tap on continue can cancel it.
        countDownTimer = timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continue is tapped.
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
        // Because of this flag, leaving the screen halts the countdown on its next tick, and
        // coming back does not restart it.
        isPaused = true; // Establece isPaused en true para pausar la cuenta regresiva
    }


    /**
     * Empties the bar and plays the whistle when "pito" is on (the default). It then speaks the
     * R.string.pausa text followed by the next exercise name, and moves to P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz",true)) {
            String texto = getResources(). getString(R.string.pausa);
            ttsManager.initQueue(texto + ejercicioNext);
        }
        P8 fragment = new P8();
        loadFragment(fragment);

    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is made if the view is
        // created again.
        ttsManager.shutDown();
    }
}
