/*
 * Runs a timed rest screen before the exercise held in Dia28.ejercicio12 and its desc12, gif12 and
 * video12 fields. It shows that exercise's title and looping GIF, and counts down Dia28.timePause
 * seconds on a text view and a progress bar. The countdown is a CountDownTimer with a 100 ms step
 * that writes the shared field timeRemaining on each live tick. The pause, info, left and right
 * handlers only set the isPaused and isCanceled flags, and the timer cancels itself on its next
 * tick once it sees them; continue starts a fresh timer from timeRemaining. When a timer finishes
 * with both flags clear, or the right button is pressed, a new M12 replaces this fragment, while
 * the left button loads a new M11.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M12;

public class P12 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name takes Dia28.ejercicio11 and is only queued for speech by the left button; the
     * other four describe the upcoming exercise and feed the title, the GIF asset and the info
     * intent.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    // State flag to track whether the timer is paused
    private boolean isPaused = false;
    /**
     * Set, together with isPaused, only by the left and right buttons and cleared by continue; it
     * stops a finishing timer from loading a fragment after the user has already navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Written only on ticks where neither flag is set, so it holds the last remaining time seen
     * before a pause; it stays 0 if no such tick has run.
     */
    private long timeRemaining = 0; // Store the time remaining
    /**
     * Keeps the latest timer so the continue handler can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Pause length in seconds, parsed once in onCreateView; it sets both the first timer's total
     * and the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, loads the GIF, wires the five click handlers and starts the first
        // countdown; every handler and timer callback reads the fields assigned in this method.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia28.ejercicio11;
        ejercicioName = Dia28.ejercicio12;
        ejercicioDesc = Dia28.desc12;
        ejercicioGif = Dia28.gif12;
        ejercicioVideo = Dia28.video12;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // The whole asset is read into a byte array because GifImageView is given its frames
            // through setBytes, not through a stream.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView icEjercicio = (ImageView) view.findViewById(R.id.ejer12);
        icEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with colorRojo.
        icEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params1 = icEjercicio.getLayoutParams();
        // Changes the height to the specified *pixels*
        params1.height = 100;

        LinearLayout back = (LinearLayout) view.findViewById(R.id.info);
        // capture variables into final variables
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail activity stops the GIF and pauses the countdown; on return
                // only the GIF restarts (in onStart), so the countdown waits for the continue
                // button.
                gifImageView.stopAnimation();
                // Pause the timer
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" and "pito" keys are always read with a default of true, so voice and whistle
        // are on until the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Timer show
        // Dia28.timePause must be a whole number of seconds above zero. parseInt throws on any
        // other text, and the progress step divides by duration * 10.
        duration = Integer.parseInt(Dia28.timePause); // seconds
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar's fill from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Each created view gets its own TTSManager, which onDestroyView shuts down.
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms.
        long timeInMilliseconds = duration * 1000;

        // Pause
        ImageView buttonPausa = (ImageView) view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the running timer cancels itself on its next tick,
                // leaving timeRemaining at the last value it wrote.
                gifImageView.stopAnimation();
                // Pause timer
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });

        // Left
        ImageView buttonLeft = (ImageView) view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the running timer
                isPaused = true;
                // isCanceled is set as well as isPaused so that neither timer's onFinish loads a
                // fragment after this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        // Right ejercicio 12
        ImageView buttonRight = (ImageView) view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the running timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        // Continue timer when pause
        ImageView buttonContinue = (ImageView) view.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, so a second press cannot start an extra
                // timer.
                if (!isPaused) return;
                // The old timer must be cancelled first: once the flags are cleared below, it
                // would pass its own check again and could tick and finish alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // If paused, create a new timer with the remaining timeRemaining time
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remaining time with the same divisor, so the bar carries
                // on where it stopped. For example, pausing at 12400 ms with a duration of 30
                // restarts the bar at 12400 / 300 = 41.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 15999 ms left shows as 15.
                            textView.setText(String.valueOf(millisRemaining / 1000L));
                            // Update the progress bar
                            int progress = (int) (millisRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the timeRemaining
                            timeRemaining = millisRemaining;
                        } else {
                            // Cancel the timer when canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle, queues no
                        // speech and does not zero the bar before loading M12.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }

                }.start();
            }
        });

        // Start the timer
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (!isPaused && !isCanceled) {
                    // Update the text view with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer when paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The flags are checked again here because a pause or navigation can land after
                // the last tick.
                if (isPaused || isCanceled) return;
                // Tiempo termino
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small value on the bar, so it is cleared before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        // Called at the start of the visible lifetime.
        super.onStart();
        // Only the GIF restarts here; the countdown resumes solely through the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Called when the fragment is no longer visible.
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation
        gifImageView.stopAnimation();
        // Pause the timer
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The transaction replaces whatever is in content_main and is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This shuts down the TTSManager created for this view; a later onCreateView builds a new
        // one.
        ttsManager.shutDown();
    }
}
