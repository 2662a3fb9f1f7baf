/*
 * Runs a countdown before the next exercise, showing it as whole seconds and a progress bar, then
 * swaps in the exercise screen through loadFragment. onCreateView reads the exercise data from
 * static fields of Dia08, wires the buttons and starts the first timer. After that, the buttons
 * and lifecycle callbacks steer the timer only through the shared isPaused and isCanceled flags
 * and the saved timeRemaining. Continue builds a fresh timer from timeRemaining, because a stopped
 * timer is never restarted. The left and right arrows leave early for M13 or M14, with both flags
 * set so no pending finish loads a second screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia08.w.M14;

/**
 * Pause screen shown before ejercicio14. It counts down Dia08.timePause seconds and then replaces
 * itself with M14. Only continue cancels a running timer from outside: each tick checks isPaused
 * and isCanceled, and the timer cancels itself when either is set.
 */
public class P14 extends Fragment {
    private TextView textView;
    /**
     * Pause length in whole seconds. Both timers divide by duration * 10, so it must be above
     * zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. While it is true,
     * the next tick cancels its timer and onFinish does nothing.
     */
    private  boolean isPaused = false;
    /**
     * Set together with isPaused by left and right, so a leftover timer neither ticks on nor loads
     * a screen after navigation. Continue clears it.
     */
    private  boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continue can cancel it before starting the next one.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the left arrow returns to M13.
        ejercicio0Name = Dia08.ejercicio13;
        ejercicioName = Dia08.ejercicio14;
        ejercicioDesc = Dia08.desc14;
        ejercicioGif = Dia08.gif14;
        ejercicioVideo = Dia08.video14;

        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicioName);

        gifImageView =  view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into memory. If it cannot be opened, the IOException is
        // dropped and the screen stays without the animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        final ImageView exerciseImage = view.findViewById(R.id.ejer14);
        exerciseImage.setImageResource(R.drawable.ic_ejercicios);
        int vectorColor = ContextCompat.getColor(getContext(), R.color.colorRojo); // resolve color
        exerciseImage.setColorFilter(vectorColor, PorterDuff.Mode.SRC_IN); // apply tint
        exerciseImage.getLayoutParams().height = 100;  // This is in pixels, obviously

        // Final copies for the info listener, holding the values set above at view creation.
        final String titu = ejercicioName, des = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the countdown at its next tick. It stays stopped
                // on return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Source of the "voz" flag, which gates speech, and the "pito" flag, which gates the
        // whistle. Both count as on when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless Dia08.timePause holds a plain integer; for example,
        // "15" gives 15.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // A new speech engine is created for each view, and onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a duration of 15 this is 15000 ms.
        final long timeInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises isPaused. The running timer cancels itself at its next tick, at most
                // 100 ms later, and timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before loading, so the old timer cancels on its next tick and
                // its onFinish returns without replacing M13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left arrow, but it skips ahead to M14, so the pause's own onFinish
                // never fires a second load.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());
            }
        });
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so a second timer is never started beside the
                // active one.
                if (!isPaused) return;
                // Cancels the stopped timer so that only the new one can tick or finish.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed; the old one is cancelled above. The saved time lags the
                // moment of pausing by at most one 100 ms tick.

                CountDownTimer countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause still left. For a duration of 15, 7500 ms / 150
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else
                            cancel();
                    }

                    public void onFinish() {
                        // A resumed countdown that reaches zero loads M14 directly, with no
                        // whistle or speech.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                };

                activeTimer = countDownTimer.start();
            }
        });

        // First countdown over the full pause, ticking every 100 ms. The text shows whole seconds,
        // so 14950 ms displays as 14.
        CountDownTimer countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else
                    cancel();
            }
            // Runs only if neither flag was set. It plays the whistle and speaks the exercise name
            // when enabled, empties the bar and moves on to M14.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        };

        // Stored so that continue can cancel it.
        activeTimer = countDownTimer.start();

        return view;    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, but a countdown stopped by onPause still
        // waits for continue.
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
        // Leaving the foreground stops the countdown at its next tick. Only continue resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity. It uses getActivity()
     * directly, so the fragment must be attached.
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
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
