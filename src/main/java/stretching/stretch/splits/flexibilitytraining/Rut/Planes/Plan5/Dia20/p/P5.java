/*
 * Shows a timed rest screen for one exercise and then hands over to M5 in the content_main
 * container. The exercise's name, description, GIF and video come from static fields of Dia20, the
 * GIF plays, and Dia20.timePause seconds are counted down. The click listeners and both timers
 * coordinate through isPaused, isCanceled and timeRemaining. Pausing sets a flag, the running
 * timer cancels itself on its next tick, and continuar builds a new timer from the last recorded
 * remaining time. Back and next raise both flags, so no later-finishing timer navigates again.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia20.w.M5;

public class P5 extends Fragment {

    /**
     * Name of the preceding exercise, announced when the back button loads M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by the pause and info buttons and by onPause. Every timer tick checks it and cancels
     * that timer, and only continuar lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next. Any timer still alive after the fragment is replaced then
     * skips both the view updates and the navigation. Continuar lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent tick. Continuar seeds its new timer with this
     * value, which is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio04;
        ejercicioName = Dia20.ejercicio05;
        ejercicioDesc = Dia20.desc05;
        ejercicioGif = Dia20.gif05;
        ejercicioVideo = Dia20.video05;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read from assets. An IOException leaves the view without animation, while
            // the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        ImageView ejerImageView = view.findViewById(R.id.ejer5);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // Enviar informacion del ejercicio a la actividad de detalles
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout buttonPlay = view.findViewById(R.id.info);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details raises isPaused, so the countdown halts at its next tick and
                // must be resumed with continuar afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener referencias a los SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration of the pause in seconds
        duration = Integer.parseInt(Dia20.timePause);

        // Get references to progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation, so the fill shrinks toward the opposite end as the progress value
        // drops.
        progressBar.setRotation(180); // Rotar la barra de progreso
        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "20", for example, gives duration 20 and totalTime 20000 ms. The
        // Integer.parseInt above throws NumberFormatException if timePause is not a decimal
        // integer.
        final long totalTime = duration * 1000; // Convert seconds to milliseconds

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                // Pausar el temporizador cuando se hace clic en pausa
                gifImageView.stopAnimation();
                // Only the flag is set. The timer's next tick cancels it and leaves timeRemaining
                // at its last value.
                isPaused = true;
                // Spoken cues depend on the voz preference, which is treated as on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                // Raising isCanceled too makes every finish guard skip navigation, so only this
                // move to M4 happens.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                // Mirrors back, but speaks this fragment's own exercise and goes to M5 at once,
                // without waiting for the countdown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        // Boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so a running countdown is not replaced.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Reanudar el temporizador desde el punto donde se pausó
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está en pausa
                        if (isPaused || isCanceled) {
                            // Si está en pausa, cancelar el temporizador
                            cancel();
                            // A cancelled timer is never restarted. Continuar creates a new one.
                            return;
                        }

                        // Update the text view with the remaining time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same formula and same full duration as the initial timer, so the bar
                        // resumes at the level where it stopped.
                        int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressPercentage);

                        // Mantener el tiempo restante actualizado
                        timeRemaining = millisUntilFinished;
                    }

                    // This finish goes straight to M5, with no whistle and no spoken name, unlike
                    // the initial timer's finish.
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Time's up
                        loadFragment(new M5());
                    }
                }.start();

            }
        });

        // Iniciar el temporizador inicialmente
        countDownTimer = new CountDownTimer(totalTime, 100) {

            // Fires every 100 ms. Unless a flag is set, each tick updates the seconds label
            // (truncated, so 1999 ms shows 1), the bar and timeRemaining.
            @Override
            public void onTick(long millisUntilFinished) {

                // Verificar si el temporizador está en pausa
                if (isPaused || isCanceled) {
                    // Si está en pausa, cancelar el temporizador
                    cancel();
                    return;
                }

                // Update the text view with the remaining time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Gives the percent of the pause remaining. millisUntilFinished / (duration *
                // 1000) * 100 simplifies to millisUntilFinished / (duration * 10). With duration
                // 20 and 5000 ms left, that is 5000 / 200 = 25, truncated by integer division.
                int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progressPercentage);

                // Mantener el tiempo restante actualizado
                timeRemaining = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                // Returns early, with no whistle, voice or navigation, when the countdown was
                // paused or abandoned before finishing.
                if (isPaused || isCanceled) return;
                // Time's up

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Reset the progress bar when the timer is finished
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Only the GIF resumes when the fragment becomes visible again. The countdown waits for
        // continuar.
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
        // Treats leaving the screen as a pause, so the timer stops at its next tick rather than
        // navigating in the background.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one. It needs an attached
     * fragment because getActivity must be non-null, and the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction manLoad = getActivity().getSupportFragmentManager().beginTransaction();

        manLoad.replace(R.id.content_main, fragment);
        manLoad.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
