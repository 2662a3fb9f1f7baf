/*
 * Shows exercise 14 of the Dia24 routine: the title, a looping asset GIF, a seconds label and a
 * progress bar, all fed by a countdown timer that onCreateView starts. Pausing by any route (the
 * pause, left or info handlers, or onPause) only sets isPaused. The live timer then cancels itself
 * on its next tick and leaves timeRemaining at the last value shown. Resume starts a new timer
 * from that value. The timer's end, or a tap on the right button, replaces this fragment with P15,
 * announcing the next exercise when "voz" is on and whistling on a natural end when "pito" is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.p.P15;

/**
 * Exercise 14 of the day. It counts down Dia24.timeSerie seconds, then replaces itself with P15
 * in the activity's content_main.
 */
public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds from Dia24.timeSerie. Every progress value is scaled by it,
     * including those after a resume.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    String ejercicioNext;
    /**
     * Read by both timers and written by the handlers. Once it is true, the running timer cancels
     * on its next tick and its onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Only the right button sets it, so a timer left ticking after P15 takes over neither touches
     * the views nor starts another transition. Resume resets it.
     */
    private boolean isCanceled = false;
    /**
     * The millisecond count from the last tick that updated the views, used as the starting length
     * of the resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so resume can stop it before creating another.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data comes from the static 14 fields of Dia24, and the title of exercise 15 is
        // used for the spoken hand-over.
        ejercicio=Dia24.ejercicio14;
        desc = Dia24.desc14;
        gif=Dia24.gif14;
        video = Dia24.video14;
        ejercicioNext = Dia24.ejercicio15;
        TextView ejercicios = view.findViewById(R.id.titulo);
        ejercicios.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is opened as an asset by name. An IOException is swallowed, leaving the view
            // without bytes while the screen and timer still come up.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Snapshots passed as extras by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView tool = view.findViewById(R.id.ejer14);
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;
        tool.getLayoutParams().height = 100;
        LinearLayout parent = view.findViewById(R.id.info);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is paused while the details are shown, so the user returns to a
                // stopped timer and presses resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });
        // Set before any listener or timer can use it to check "voz" or "pito".
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws unless timeSerie is a decimal integer. A zero value would also make the
        // per-tick division by duration * 10 fail.
        duration = Integer.parseInt(Dia24.timeSerie);

// While Resume Button clicked.
        ImageView butt2 = view.findViewById(R.id.continuar);
        butt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while already running is ignored, which keeps two timers from counting at
                // once.
                if (!isPaused) return;
                // The old timer would only cancel on its next paused tick. Since isPaused is
                // cleared just below, it is stopped explicitly here first.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new run continues from the last shown time. For example, 8700 ms left with
                // duration 20 shows 8 and sets the bar to 8700 / 200 = 43.
                long timeRemainingLocal = timeRemaining; // read timeRemaining
                CountDownTimer countDownTimerLocal = new CountDownTimer(timeRemainingLocal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Left time as a percentage of the full exercise: with duration 20,
                            // 10000 ms gives 10000 / 200 = 50. Using the full duration after a
                            // resume keeps the bar continuous.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or skip just before the end must not also trigger the move to
                        // P15.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimerLocal.start();
                if (sharedPref.getBoolean("voz", true)) {
                    final String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }

        });
        ImageView butt3 = view.findViewById(R.id.pausa);
        butt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone pauses; the timer cancels itself at its next tick and
                // timeRemaining keeps the resume point.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Identical to the pause button.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer stop updating views once P15 has taken
                // over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The next title is appended directly to the pausa string.
                    final String texto = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(texto);
                }
                // Skipping moves on without the whistle that a natural end plays.
                loadFragment(new P15());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar empty toward the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // One speech engine per created view, released in onDestroyView. It is ready before the
        // first timer can finish and queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The initial run lasts duration * 1000 ms; for example, 20 seconds is 20000.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // check isPaused variable
                    // Whole seconds by truncation, so 19999 ms shows as 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This timer is now finished for good; continuing requires resume, which
                    // creates a new timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        // Kept so the resume handler can cancel it.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on becoming visible; the countdown stays paused until
        // resume.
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
        // Leaving the screen pauses the countdown, so the user must tap resume on return.
        isPaused = true;
    }

    /**
     * Runs when a timer ends. It empties the bar, plays the whistle if "pito" is enabled (default
     * true), announces the next exercise if "voz" is enabled, then moves to P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Each cue is checked separately, so the whistle and speech can be turned off
        // independently.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            final String texto = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(texto);
        }
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // This uses the activity's manager, so P15 replaces this fragment in the same content_main
        // container.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The transaction is scheduled by commit(), not run immediately.
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine made in onCreateView.
        ttsManager.shutDown();
    }
}
