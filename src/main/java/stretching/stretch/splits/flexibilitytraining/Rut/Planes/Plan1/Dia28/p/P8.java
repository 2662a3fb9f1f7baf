/*
 * Shows a timed pause before exercise 8 of Dia28: it fills the title and GIF from Dia28 statics,
 * then counts down Dia28.timePause seconds on a text timer and progress bar, and at the end
 * whistles, speaks the exercise name and replaces itself with M8. The buttons and lifecycle
 * callbacks share the isPaused and isCanceled flags with the timer. They only set flags, and each
 * tick reads them and cancels its own timer. onFinish checks them again before navigating.
 * Continue builds a fresh timer from the last ticked remaining time, while left and right jump
 * straight to M7 or M8.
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia28.w.M8;

public class P8 extends Fragment {
    /**
     * Pause length in seconds, parsed from Dia28.timePause. It is also the base of the progress
     * divisor, so it must be nonzero or the integer division in onTick throws.
     */
    private int duration;
    /**
     * ejercicio0Name comes from Dia28.ejercicio07 and is spoken by the left button; the other four
     * describe exercise 8.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioVideo,ejercicioGif;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. Ticks and
     * onFinish read it to stop without navigating.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before they navigate, so a timer still running neither
     * writes to the views nor loads a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio07;
        ejercicioName=Dia28.ejercicio08;
        ejercicioDesc=Dia28.desc08;
        ejercicioGif = Dia28.gif08;
        ejercicioVideo = Dia28.video08;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the IOException is dropped and the screen builds
        // without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        // Final locals that the info listener captures for the detail intent.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details sets isPaused, so the countdown cancels itself on its next tick.
                // Back on this screen the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia28.timePause is not a decimal
        // integer.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar); // Initialize the ProgressBar
        // Rotated 180 degrees, so the fill shrinks toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // One TTS manager per view, released in onDestroyView.
        ttsManager.init(getContext());

        // Initialize the countdown timer for the pause
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the GIF and sets the flag. The timer cancels itself on its next tick,
                // so timeRemaining keeps the last ticked value. The pause phrase is spoken when
                // "voz" is true or unset.
                gifImageView.stopAnimation();
                isPaused = true; // Pause the countdown timer
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so a late tick or finish of the running
                // timer does nothing. The left button speaks ejercicio0Name, then swaps in M7.
                isPaused = true; // Pause the countdown timer
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: speaks exercise 8's name and loads M8 directly.
                isPaused = true; // Pause the countdown timer
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so repeated presses can't stack parallel timers.
                if (!isPaused) return;
                // Cancelling the old timer first keeps two timers from ticking and finishing
                // together.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // timeRemaining is the value from the last tick that ran before the pause, and 0
                // if no tick has run yet.
                // Start the countdown timer after the pause
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Progress stays relative to the full pause. Paused at 12000 ms of a
                            // 30 s pause, it resumes at 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer here
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Only the continue button stops the timer from outside. Each tick checks the flags and
        // cancels once either one is set.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Milliseconds left divided by duration times 10 gives the percent of the
                    // pause left. With duration 30 and 15000 ms left, that is 15000 / 300 = 50,
                    // and it runs from 100 down toward 0.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer here
                }
            }

            @Override
            public void onFinish() {
                // A paused or canceled timer that still reaches its end must not navigate, or a
                // second fragment would replace the screen.
                if (isPaused || isCanceled) return;
                // "pito" and "voz" default to true, so with no saved preference both the whistle
                // and the speech play.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle( getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small nonzero value, so the bar is zeroed before
                // leaving.
                progressBar.setProgress(0);
                // Load the next fragment here
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF each time the fragment becomes visible, paired with onStop. The
        // countdown is not resumed here.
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
        // Leaving the screen stops the countdown at its next tick, and it stays stopped until
        // continue.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main without adding to the back stack. It needs the fragment
     * attached, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView.
        ttsManager.shutDown();
    }
}
