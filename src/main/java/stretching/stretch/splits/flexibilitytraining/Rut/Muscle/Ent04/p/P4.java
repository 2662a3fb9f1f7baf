/*
 * Runs a countdown rest screen for the exercise whose name, description, GIF and video it reads
 * from static fields of M04Act. The screen shows a looping GIF, a seconds label and a progress
 * bar, all driven by a timer that ticks every 100 ms. The button listeners and lifecycle callbacks
 * share the isPaused and isCanceled flags with the running timer: when either flag is set, the
 * timer's next tick cancels it. timeRemaining keeps the last ticked value so that the continue
 * button can start a fresh timer from there. An uninterrupted finish can play a whistle and speak
 * the exercise name, depending on the "pito" and "voz" preferences, and then loads M4 through
 * loadFragment; the left and right buttons load M3 or M4 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.M04Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w.M4;

public class P4 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Copied from M04Act in onCreateView. The left button speaks ejercicio0Name; ejercicioName is
     * shown as the title and is spoken by the right button and on finish.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    /**
     * Rest length in whole seconds, parsed from M04Act.timePause; it sets the first timer's length
     * and the divisor of the progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause, and cleared only by continue.
     * A timer that sees it true on a tick cancels itself, and its onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right so that a timer still alive after navigation neither updates views nor
     * loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished saved by a live tick; continue starts its new timer with this
     * many milliseconds.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so that continue can cancel it before creating a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Asignar valores antes de usarlos en otras partes del código
        ejercicio0Name = M04Act.ejercicio03;
        ejercicioName = M04Act.ejercicio04;
        ejercicioDesc = M04Act.desc04;
        ejercicioGif = M04Act.gif04;
        ejercicioVideo = M04Act.video04;

        // title
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // GIF animation
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If the asset can't be opened, the IOException
            // is swallowed, the image stays without animation, and the rest of the screen still
            // builds.
            byte[] bytesGif = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytesGif);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        int color4 = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer4.setColorFilter(color4, PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels; it is set before the view is attached, so the first
        // layout already uses it.
        ejer4.getLayoutParams().height = 100; // altura de las imágenes

        // Obtener información del ejercicio
        String titleActivity = ejercicioName;
        // Effectively final locals, so the anonymous info listener can capture them.
        String descAct = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown like the pause button does, and
                // onPause keeps it paused, so after returning the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleActivity);
                intent.putExtra("desc", descAct);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // text pausa
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // Shared Preferences (voz y pito)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duración
        duration = Integer.parseInt(M04Act.timePause);

        // progressBar y textView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so its fill shrinks from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // inicializar TTSManager
        ttsManager = new TTSManager();
        // One TTS manager per view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // timer
        final long durationMillis = duration * 1000;

        //pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The live timer stops at its next tick, at most 100
                // ms later, and that tick does not save its time, so timeRemaining keeps the
                // previous tick's value.
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before loadFragment so that the old timer, still running
                // until its next tick, cancels itself instead of touching views or loading a
                // fragment.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String rest = ejercicio0Name;
                    ttsManager.initQueue(rest);
                }
                loadFragment(new M3());
            }
        });

        //siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        // Continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only after a pause; a tap while the timer runs does nothing.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here;
                // otherwise, once the flags are cleared, two live timers would drive the same
                // views.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time. For example, pausing with 7,300 ms left gives a
                // 7,300 ms timer, and because the progress formula still divides by the full
                // duration, the bar carries on from where it stopped.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress counts hundredths of the full rest: with duration 10,
                            // 10,000 ms left gives 10,000 / 100 = 100, and 4,500 ms gives 45.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Save the remaining time
                        } else {
                            cancel();  // Detener el temporizador si se pausa o cancela
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle, speaks nothing
                    // and does not reset the bar before loading M4.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // temporizador de la actividad
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Save the remaining time
                } else {
                    cancel();  // Detener el temporizador si se pausa o cancela
                }
            }

            public void onFinish() {
                // A finish after a pause or navigation is ignored, so only an uninterrupted rest
                // reaches the next screen on this path.
                if (isPaused || isCanceled) return;
                boolean playWhistle = sharedPref.getBoolean("pito", true);
                if (playWhistle) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, even while the countdown is
        // still paused.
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
        // Leaving the screen pauses the countdown, and it stays paused until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills content_main without a back stack entry, so this
        // fragment is torn down and Back does not return to it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView when the view goes away.
        ttsManager.shutDown();
    }
}
