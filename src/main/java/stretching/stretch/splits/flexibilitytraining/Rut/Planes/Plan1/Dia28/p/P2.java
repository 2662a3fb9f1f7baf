/*
 * Runs the timed rest screen shown before the second exercise of this day. It reads that
 * exercise's name, description, GIF asset and video from static fields of Dia28, plays the GIF,
 * and counts down Dia28.timePause seconds in 100 ms ticks. Every control and both timers share the
 * isPaused and isCanceled flags: setting either one makes the running timer cancel itself on its
 * next tick and stops its onFinish from navigating. When the countdown ends unpaused, the screen
 * may whistle and speak the exercise name, then it is replaced by M2. The side arrows jump to M1
 * or M2 instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Set by the pause button, the info panel, onPause and both arrows; the continue button only
     * acts while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so that a timer still scheduled after navigation neither updates
     * views nor navigates again; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, as stored by the last unpaused tick; continue restarts from this value,
     * so it is still 0 if the pause came before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Rest length in seconds; it also scales the progress value, so it must be nonzero once ticks
     * run.
     */
    private int duration;

    String ejercicioName,ejercicioVideo,ejercicioDesc,ejercicioGif,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise, which is spoken when the left arrow goes
        // back.
        ejercicio0Name = Dia28.ejercicio01;
        ejercicioName = Dia28.ejercicio02;
        ejercicioDesc = Dia28.desc02;
        ejercicioGif = Dia28.gif02;
        ejercicioVideo = Dia28.video02;


        TextView titulo2 = (TextView) view.findViewById(R.id.titulo);
        titulo2.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened, the exception is dropped and the screen runs without the
        // animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks this step's indicator, ejer2, with the exercise icon tinted colorRojo and a height
        // of 100 pixels.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Copies captured by the info listener below.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif =  ejercicioGif;
        String video =  ejercicioVideo;

        //Intent detalle de ejercicio:
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because this pauses the countdown, it stays stopped after returning from the
                // detail screen until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titulo);
                detalle.putExtra("desc", desc);
                detalle.putExtra("gif", gif);
                detalle.putExtra("video", video);
                startActivity(detalle);

            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed from a string; a non-numeric value throws NumberFormatException out of
        // onCreateView.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialized TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives 20 * 1000 = 20000 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag, calls cancel() and
                // leaves timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before navigating, so the old timer stops on its next tick
                // and its onFinish returns early.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // The right arrow announces this fragment's own exercise and skips the rest, going
                // straight to M2.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while the countdown is already running, so repeated taps cannot start a
                // second timer.
                if (!isPaused) return;
                // Cancelling the previous timer first keeps two timers from writing to the same
                // views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long countDownInt = 100;

                    // Resumes from the saved remainder; unlike the first timer, its finish goes to
                    // M2 without the whistle or the voice.
                    countDownTimer = new CountDownTimer(timeRemaining, countDownInt) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Progress is the remaining share in percent: with duration 20 and
                                // 5000 ms left, 5000 / (20 * 10) = 25.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);

                                // Guarda el tiempo restante, siempre como milisegundos
                                timeRemaining = millisUntilFinished;
                            } else {
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (isPaused || isCanceled) return;

                            loadFragment(new M2());
                        }

                    }.start();
            }
        });

        // The first countdown starts as soon as the view is built.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante, siempre como milisegundos
                    timeRemaining = millisUntilFinished;
                } else {
                    // Self-cancel path, taken on the first tick after any pause or navigation.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" and "voz" both default to true if the preferences were never written.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may leave a nonzero value, so the bar is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused stays set from onPause, so the countdown still
        // waits for continue.
        gifImageView.startAnimation(); // Reinicia la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detén la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detén la animación del GIF
        // Leaving the screen pauses the countdown through the same flag that the pause button
        // uses.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity; the fragment must be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView when the view is torn down.
        ttsManager.shutDown();
    }
}
