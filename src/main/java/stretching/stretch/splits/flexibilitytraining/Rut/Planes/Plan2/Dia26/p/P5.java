/*
 * Shows a get-ready countdown before the exercise stored in the 05 fields of Dia26 and moves on to
 * M5 when it reaches zero. A timer, the buttons and the lifecycle callbacks coordinate through
 * isPaused, isCanceled and timeRemaining. Each tick checks the flags and cancels the timer once
 * either is set. Continue builds a new timer from the saved remaining milliseconds. The left
 * button returns to M4 and the right skips ahead to M5, with optional speech and whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M5;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause; the countdown stops on its following tick,
     * not at once.
     */
    private boolean isPaused = false;
    /**
     * Prevents a timer's onFinish from navigating after a button has already replaced this
     * fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and used as the length of the resumed countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Previous exercise's name, announced when going back with the left button.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 04 fields describe the exercise before this one and the 05 fields this screen's own
        // exercise.
        ejercicio0Name = Dia26.ejercicio04;
        ejercicioName = Dia26.ejercicio05;
        ejercicioDesc = Dia26.desc05;
        ejercicioGif = Dia26.gif05;
        ejercicioVideo = Dia26.video05;

        ((TextView)root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is ignored, leaving the GIF view empty while
            // everything else works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Marks the fifth indicator (ejer5) red and 100 pixels tall to show the current position.
        ImageView statusPoint = root.findViewById(R.id.ejer5);
        statusPoint.setImageResource(R.drawable.ic_ejercicios);
        statusPoint.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        statusPoint.getLayoutParams().height = 100;

        final String finalEjercicioName = ejercicioName;
        final String finalEjercicioDesc = ejercicioDesc;
        final String finalEjercicioGif = ejercicioGif;
        final String finalEjercicioVideo = ejercicioVideo;

        ((LinearLayout) root.findViewById(R.id.info)).setOnClickListener(v -> {
            gifImageView.stopAnimation();
            // Pausing before leaving for the details screen keeps the countdown from expiring in
            // the background.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", finalEjercicioName);
            intent.putExtra("desc", finalEjercicioDesc);
            intent.putExtra("gif", finalEjercicioGif);
            intent.putExtra("video", finalEjercicioVideo);
            startActivity(intent);
        });

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; a non-numeric string throws here and the view is not created.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised per view and shut down in onDestroyView.
        ttsManager.init(getContext());

        // E.g. a pause of 20 seconds becomes 20000 ms.
        long DURATION = duration * 1000;

        ((ImageView) root.findViewById(R.id.pausa)).setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true; // Pause the timer
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        });

        ((ImageView) root.findViewById(R.id.left)).setOnClickListener(v -> {
            isPaused = true;
            // Flags first, so the old timer cancels itself instead of later loading M5 over the M4
            // just shown.
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M4());
        });

        ((ImageView) root.findViewById(R.id.right)).setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M5());
        });

        ((ImageView) root.findViewById(R.id.continuar)).setOnClickListener(v -> {
            // Ignored unless paused, so repeated taps cannot stack timers.
            if (!isPaused) return;
            // The old timer normally cancelled itself on its last tick; cancelling again covers a
            // pause before any tick ran.
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
            gifImageView.startAnimation();
            isPaused = false; // Resume the timer
            isCanceled = false; // Resume the timer
            // Resumes from the last recorded remaining time; on finishing it only loads M5,
            // without the whistle and name announcement.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Actualizar el contador con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage, e.g. duration 20 and 5000 ms left give
                        // 5000 / 200 = 25.
                        int progreso = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                        progressBar.setProgress(progreso); // Actualiza el progreso de la ProgressBar
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    loadFragment(new M5());
                }
            }.start();
        });

        // Create a new CountDownTimer instance with the total duration
        countDownTimer = new CountDownTimer(DURATION, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                    progressBar.setProgress(progreso); // Actualiza el progreso de la ProgressBar
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A paused or cancelled timer must not navigate, or two fragment replacements
                // would happen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves the bar empty, since the final tick rarely lands on zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown still needs continue.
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
        // Stops the countdown on its next tick whenever the fragment leaves the foreground.
        isPaused = true; // Pause the timer
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container of the host activity and needs an attached fragment
        // for getActivity().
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
