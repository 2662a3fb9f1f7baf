/*
 * Drives the timed screen for the exercise stored in the WEnt03 fields numbered 13: it shows its
 * name and GIF, counts down WEnt03.timeSerie seconds, then replaces the content area with a new
 * P14. The controls don't stop timers directly; they set isPaused or isCanceled, and the running
 * timer cancels itself on its next tick. timeRemaining records the milliseconds left at each live
 * tick, so Continue can start a replacement timer from there. Voice cues and the closing whistle
 * are gated by the "voz" and "pito" preferences, both true by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.WEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.p.P14;

public class M13 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Whole seconds per set, used for the first timer's length and as the scale of the progress
     * bar.
     */
    private int duration;
    /**
     * Raised by Pause, Back, Info, Next and onPause, and lowered only by Continue; a timer that
     * ticks while it is true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by Next, so the old timer neither ticks nor finishes into a second navigation.
     */
    private boolean isCanceled = false;
    /**
     * Last live remaining time in ms, the starting point for the Continue timer; it stays 0 until
     * the first tick records a value.
     */
    private long timeRemaining = 0;
    /**
     * Kept so Continue can cancel the current timer before replacing it, leaving one timer
     * updating the views.
     */
    private CountDownTimer countDownTimer;
    String ejercicioNext;
    String video;
    String desc;
    String gif;
    String ejercicio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static values read at each view creation; ejercicioNext is announced when leaving this
        // screen.
        ejercicio = WEnt03.ejercicio13;
        desc = WEnt03.desc13;
        gif = WEnt03.gif13;
        video = WEnt03.video13;
        ejercicioNext = WEnt03.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Loads the full GIF asset as bytes; on an IOException nothing is set and the rest of
            // the setup still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {

        }
        // Snapshots for the Info listener to capture, sent as they were at view creation.
        String tituloEj = ejercicio;
        String descripcion = desc;
        String g = gif;
        String video1 = video;
        // Only the ejer13 image is touched; the height value is set on its layout params, in
        // pixels.
        ImageView imageView1 = view.findViewById(R.id.ejer13);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        imageView1.getLayoutParams().height = 100;
        imageView1.getLayoutParams().height = 100;
        LinearLayout infoClic = view.findViewById(R.id.info);
        infoClic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Info pauses the countdown without a voice cue and opens DetailActCls with
                // titulo, desc, gif and video extras; after returning, Continue is needed to
                // resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloEj);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", g);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw NumberFormatException, ending view
        // creation.
        duration = Integer.parseInt(WEnt03.timeSerie);

        // Continuar
        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does nothing unless paused, so repeated taps can't start extra timers.
                if (!isPaused) return;
                // If no tick has run since the pause, the previous timer is still live and must be
                // cancelled first.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The replacement counts down from the saved remaining time, at 100 ms intervals.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el tiempo restante en milisegundos utilizando la variable millisUntilFinished
                            long secondsRemaining = millisUntilFinished / 1000;
                            // Actualiza el TextView
                            textView.setText(String.valueOf(secondsRemaining));
                            // Calcula el valor del Progress Bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Percent of the set left, e.g. duration 20 and 5000 ms remaining
                            // gives 5000 / 200 = 25; the seconds text truncates, so 4999 ms shows
                            // 4.
                            progressBar.setProgress(progress);

                            // Actualiza la variable de tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is where a flag set by Pause or Next actually stops the timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops a timer that expires after Pause or Next from loading P14 again or
                        // while paused.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
            }
        });
        // Pause
        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The animation halts now, but the countdown halts at its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // Back
        ImageView ejBack = view.findViewById(R.id.left);
        ejBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same effect as Pause; no previous screen is loaded.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        // Next
        ImageView ejNext = view.findViewById(R.id.right);
        ejNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the old timer cancel itself and skip its finish before
                // this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa text and the next exercise name are concatenated with no space
                    // added here.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the opposite side as progress drops to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Ready before any listener can run, because taps arrive only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened; 45 seconds becomes 45000 ms.
        long millisToCountdown = duration * 1000;
        // Starts counting immediately on view creation, with the same tick and finish rules as the
        // Continue timer.
        countDownTimer = new CountDownTimer(millisToCountdown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el tiempo restante en milisegundos utilizando la variable millisUntilFinished
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Actualiza el TextView
                    textView.setText(String.valueOf(secondsRemaining));
                    // Calcula el valor del Progress Bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza la variable de tiempo restante
                    timeRemaining = millisUntilFinished;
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the timer still waits for Continue.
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
        // Pausing here means a trip to DetailActCls or out of the app stops the countdown at its
        // next tick.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs only from a timer that ended with both flags clear: the bar is zeroed, the whistle
        // and voice play if enabled, and P14 takes over.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // The transaction is committed asynchronously and needs a non-null activity, so the
        // fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
