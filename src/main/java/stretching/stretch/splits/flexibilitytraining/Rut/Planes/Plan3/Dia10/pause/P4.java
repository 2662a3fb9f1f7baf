/*
 * Runs the rest countdown shown before the exercise that Dia10 stores as ejercicio04, and previews
 * that exercise's title, looping GIF and detail screen. onCreateView builds the view and starts a
 * countdown of Dia10.timePause seconds. Each tick redraws the seconds text and the progress bar;
 * when the countdown runs out it may whistle and speak the exercise name, then swaps in M4. The
 * pause, continue, left and right buttons and the lifecycle callbacks steer that countdown through
 * the shared isPaused and isCanceled flags, timeRemaining and countDownTimer. Continue does not
 * restart the halted timer; it replaces it with a new one started from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M4;

public class P4 extends Fragment {

    /**
     * Exercise strings copied from Dia10 in onCreateView; ejercicio0Name is the preceding
     * exercise, spoken when the left button goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia10.timePause; it sets the first timer's length and is
     * the base of the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Set by the pause and info buttons and by onPause; a tick that sees it cancels its own timer,
     * and the continue button only acts while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before they swap fragments, so a timer still ticking
     * stops and its onFinish loads nothing more.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, either the first one or the one made by the latest continue, kept so
     * continue can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio03;
        ejercicioName = Dia10.ejercicio04;
        ejercicioDesc = Dia10.desc04;
        ejercicioGif = Dia10.gif04;
        ejercicioVideo = Dia10.video04;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory for the view; an IOException is ignored, which
        // leaves the screen without an animation instead of failing.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape from its alpha but fills it with the solid colorRojo
        // colour.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100; // You can change 100 to your preferred height in pixels

        // These locals are captured by the info listener, so the detail screen gets the values as
        // they stood when the view was built.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Halts the countdown before opening the detail activity, because isPaused makes the next
        // tick cancel the timer. onStart does not clear the flag, so after returning the rest
        // stays halted until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain decimal integer.
        duration=Integer.parseInt(Dia10.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws it mirrored, so the filled part shrinks from the other
        // side as the remaining time falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // A new TTSManager is made for each view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives 20000 ms, counted down in 100 ms steps.
        final long millisInFuture = duration * 1000;
        final long countDownInterval = 100; // Update the progress every 100 milliseconds

        ImageView ponerpause = rootView.findViewById(R.id.pausa);
        // Only sets the flag and stops the GIF; the timer is cancelled by its own next tick, so
        // timeRemaining keeps the last value shown.
        ponerpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Goes back to M3 and announces the preceding exercise. Both flags are set first so the
        // running timer neither updates the view nor fires its onFinish.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skips the rest of the pause, announces the upcoming exercise and moves on to M4 at once.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView quitarpause = rootView.findViewById(R.id.continuar);
        // Resumes by replacing the timer. The early return stops repeated taps from stacking
        // timers, the old timer is cancelled, and a fresh one counts down timeRemaining with the
        // same tick logic.
        quitarpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long countDownInterval = 100; // Update the progress every 100 milliseconds
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Convert the time to seconds
                            long secondsUntilFinished = millisUntilFinished / 1000;

                            // Set the time text in the TextView
                            textView.setText(String.valueOf(secondsUntilFinished));

                            // Calculate the progress as a percentage of the total time
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Set the progress bar value
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A tick that finds the fragment paused or left ends this timer here,
                            // since the buttons never cancel it themselves.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish loads M4 without the whistle, the
                        // spoken name or a reset of the bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown, started as soon as the view is created.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the remaining share of the whole rest in percent: with duration 20
                // and 15000 ms left, 15000 / 200 gives 75.
                if (!isPaused && !isCanceled) {
                    // Convert the time to seconds
                    long secondsUntilFinished = millisUntilFinished / 1000;

                    // Set the time text in the TextView
                    textView.setText(String.valueOf(secondsUntilFinished));

                    // Calculate the progress as a percentage of the total time
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Set the progress bar value
                    progressBar.setProgress(progress);
                    // Recorded only on active ticks, so a resume continues from the last time
                    // displayed.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns if the rest was paused or the user already navigated, so no second
                // fragment is loaded.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences count as true when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Set the progress bar to 0% when the countdown is finished
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment becomes visible again, but leaves isPaused
        // unchanged, so a halted countdown stays halted.
        super.onStart();

        // Start the animation of the GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the animation of the GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the animation of the GifImageView
        gifImageView.stopAnimation();
        // Leaving the screen, for example for the detail activity, counts as a pause: the next
        // tick cancels the timer.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever fills content_main. getActivity() must be
     * non-null, so the fragment has to be attached. commit schedules the transaction rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView, tying its life to this view.
        ttsManager.shutDown();
    }
}
