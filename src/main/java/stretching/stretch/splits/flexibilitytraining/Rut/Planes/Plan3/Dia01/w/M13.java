/*
 * Runs the timed screen for exercise 13 of Dia01. onCreateView loads the exercise's name, GIF and
 * details from static Dia01 fields, wires the buttons and starts a countdown of timeSerie seconds.
 * The buttons reach the running timer only through the shared flags isPaused and isCanceled:
 * buttons set them, and each tick or finish checks them and stops itself. timeRemaining is saved
 * on every live tick, so continue can start a fresh timer from where the last one stopped. When an
 * unpaused timer finishes, or the right button is pressed, the host activity's content is replaced
 * with P14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia01.p.P14;

/**
 * Exercise 13 of this day. Shows its name and GIF, counts down timeSerie seconds, and hands
 * over to P14 when the count ends or the user skips ahead.
 */
public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by continue; a running timer
     * that sees it true cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button and cleared by continue; with isPaused it keeps a stopped
     * timer's onFinish from calling onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue uses it as the length of its new
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continue can cancel it before starting another.
     */
    private CountDownTimer activeTimer;
    String ejercicio, desc, ejercicioNext, gif, video;
    /**
     * Exercise length in whole seconds, parsed from Dia01.timeSerie; also the base of the
     * progress-bar divisor.
     */
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise 13 fields drive this screen. ejercicioNext holds exercise 14's name, which
        // is announced on the way to P14.
        ejercicio = Dia01.ejercicio13;
        desc = Dia01.desc13;
        gif = Dia01.gif13;
        video = Dia01.video13;
        ejercicioNext = Dia01.ejercicio14;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if the asset can't be opened or read, the
            // IOException is ignored and the view gets no GIF bytes, but the screen still builds.
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer13 = rootView.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ejer13.getLayoutParams().height = 100;
        ejer13.getLayoutParams().height = 100;

        LinearLayout cerrar = rootView.findViewById(R.id.info);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the detail activity pauses this exercise, and the count stays stopped
                // after returning until continue is pressed.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer such
        // as "30".
        duration = Integer.parseInt(Dia01.timeSerie);
        //Botones ---------------------------------------------------------------------------------
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts from a paused state, so pressing it while running can't start
                // a second timer.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled explicitly
                // before the new one takes over.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs only for the time left at the last live tick, ticking every
                // 100 ms like the first.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está en pausa
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration rather than timeRemaining as its base, so the
                            // bar resumes at the level it stopped at.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };

                activeTimer = countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is assigned later in onCreateView, but no click can arrive before
                    // onCreateView returns, so it is set by then.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Left does exactly what pause does: it stops the GIF, speaks the pause phrase and
                // sets isPaused, without navigating anywhere.
                isPaused = true;
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels on its next tick instead of
                // running on after P14 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.pausa);
                    // The pausa string is followed directly by the next exercise's name, with no
                    // separator added here.
                    String fraseFinal = frase + ejercicioNext;

                    ttsManager.initQueue(fraseFinal);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        //----------------------------------------------------------------------------------------

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the falling progress value empties the bar from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are registered but before the view is returned;
        // onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 converts seconds to milliseconds in int arithmetic, so 20 becomes 20000,
        // with a tick every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está en pausa
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 999 ms left shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full length: with duration 20 the
                    // divisor is 200, so 10000 ms left gives 50 and 2000 ms gives 10.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Only unpaused ticks update this, so after a pause it holds the last value
                    // shown.
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by a flag must not advance the workout.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        activeTimer = countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; a count stopped by onPause stays stopped until continue is
        // pressed.
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Setting isPaused makes the running timer cancel itself on its next tick, so leaving the
        // screen stops the count.
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Actualizar el estado de la actividad a pausado
        isPaused = true;
    }

    /**
     * Ends the exercise: empties the bar, whistles if "pito" is on, announces the next exercise,
     * then moves to P14.
     */
    private void onCountdownFinish() {
        // The last tick may leave the bar above zero, so it is emptied explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String frase = getResources().getString(R.string.pausa);
            String fraseFinal = frase + ejercicioNext;
            ttsManager.initQueue(fraseFinal);
        }

        // Asignación de un fragmento
        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached so getActivity() is non-null. The replace swaps
        // whatever sits in content_main for the given fragment, with no back-stack entry.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine created in onCreateView, so each view pairs one init with one
        // shutDown.
        ttsManager.shutDown();
    }

}
