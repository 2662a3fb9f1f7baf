/*
 * Runs one timed exercise step. It presents Dia22's ejercicio12, desc12, gif12 and video12 with an
 * animated GIF, counts Dia22.timeSerie seconds down on a text timer and a progress bar, then
 * whistles, says ejercicioNext and replaces itself with P13. onCreateView wires all controls and
 * starts the first countdown. Listeners, timers and lifecycle methods share only isPaused,
 * isCanceled and timeRemaining. The pause controls never cancel a timer directly: they set a flag,
 * the timer cancels itself on its next tick, and continue starts a new timer from the last
 * remaining time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.p.P13;

public class M12 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Step length in seconds from Dia22.timeSerie; scales the first timer (×1000 ms) and the
     * progress divisor (×10).
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, right and onPause; a running timer cancels itself on the next tick
     * that sees it, and onFinish then skips its work.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so the timer still running after navigation neither updates
     * the view nor calls onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from it, so a pause at 5 600
     * ms resumes with a 5 600 ms timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String gif;
    String video;
    String desc;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Content is read once from Dia22's static fields; ejercicioNext is used only when
        // announcing the move to P13.
        ejercicio = Dia22.ejercicio12;
        desc = Dia22.desc12;
        gif = Dia22.gif12;
        video = Dia22.video12;
        ejercicioNext = Dia22.ejercicio13;
        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        //GIF
        GifImageView gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        this.gifImageView = gifImageView; // Asigna el gifImageView a la variable miembro

        // Loads the full asset named by gif into memory; if opening or reading fails, the
        // exception is dropped and the step continues without animation.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // The ejer12 view in the shared layout gets the ic_tool_8 icon and a 100 px height.
        ImageView ejer12 = (ImageView) root.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        ejer12.getLayoutParams().height = 100;
        ejer12.getLayoutParams().height = 100;
        // Copies captured by the info listener, so the detail screen gets the values from
        // view-creation time.
        final String tituloFinal = ejercicio;
        final String descFinal = desc;
        final String gifFinal = gif;
        final String videoFinal = video;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF
                gifImageView.stopAnimation();
                // Flagging a pause makes the running timer cancel on its next tick, so the count
                // holds while DetailActCls is open; only continue restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia22.timeSerie must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException and view creation fails.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView buttonContinuar = root.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping during a running count cannot start a second
                // timer.
                if (!isPaused) return;
                // Stops the old timer in case it has not yet ticked since the pause and cancelled
                // itself.
                if (countDownTimer != null) countDownTimer.cancel();
                // Reanudar el GIF
                gifImageView.startAnimation();
                isPaused = false; // Actualiza el estado de pausa
                isCanceled = false;
                // Resumes from the saved remainder with the same tick logic; with duration 40 and
                // 30 000 ms left, the bar resumes at 30000 / 400 = 75.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped timer that still finishes exits here, so it neither
                        // whistles nor navigates.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView buttonPausa = root.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF
                gifImageView.stopAnimation();

                // The timer is not cancelled here; it cancels itself on its next tick, preserving
                // timeRemaining for continue.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true; // Actualiza el estado de pausa
            }
        });
        // Acts exactly like pause; there is no step back.
        ImageView buttonLeft = root.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true; // Actualiza el estado de pausa
            }
        });
        ImageView buttonRight = root.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags keep the still-running timer from updating the view or reaching
                // onCountdownFinish once P13 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Same announcement as a normal finish, without the whistle.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                // Navegar a P13
                loadFragment(new P13());
            }
        });
        // Assigned before the first timer starts below, because its onTick writes to these views.
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other side as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created after the listeners are set; they read the field only on click, after
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 40 gives a 40 000 ms timer.
        long timeToStart = duration * 1000;
        // Each unpaused tick shows whole seconds (39 900 ms shows 39) and sets progress to millis
        // / (duration × 10), falling from 40000 / 400 = 100 to 0.
        countDownTimer = new CountDownTimer(timeToStart, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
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
        // Restarts the GIF on becoming visible again, for example back from the detail screen; the
        // countdown stays held until continue.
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
        // Pausar el GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the screen, including opening the detail screen, holds the countdown from its
        // next tick.
        isPaused = true; // Actualiza el estado de pausa
    }

    /**
     * Empties the bar, whistles if "pito" is on, speaks pausa and the next exercise name if "voz"
     * is on, then swaps in P13; both keys default to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);

        }
        // Navegar a P13
        loadFragment(new P13());
    }

    /**
     * Replaces the fragment in R.id.content_main; commit() schedules the swap rather than running
     * it at once, and getActivity() must be non-null, so call this only while attached.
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
        // Releases the speech engine made in onCreateView; a rebuilt view creates a new one.
        ttsManager.shutDown();
    }

}
