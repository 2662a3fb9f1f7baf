/*
 * Runs one timed exercise screen of day 13. onCreateView fills the shared exercise layout from
 * Dia13's static fields, wires the buttons and starts a countdown of Dia13.timeSerie seconds. Two
 * flags, isPaused and isCanceled, are shared by every button, lifecycle callback and timer. A
 * running timer reads them on each tick and cancels itself, and play is the only place that clears
 * them and starts a fresh timer from timeRemaining. When a timer finishes unpaused, or when next
 * is pressed, voice and whistle cues follow the preferences and P6 takes this fragment's place.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia13.p.P6;

/**
 * Exercise 5 of day 13. It counts down Dia13.timeSerie seconds, then replaces itself with P6
 * in the activity's content_main.
 */
public class M5 extends Fragment {
    /**
     * Set in onCreateView, started in onStart and by play, and stopped by pause, left, info,
     * onPause and onStop.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the exercise in whole seconds, parsed from Dia13.timeSerie; it is also the base of
     * the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Null until onCreateView creates it, and every use is in a handler or callback that runs
     * after that.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, left, info and next buttons and by onPause, and cleared only by play. A
     * running timer sees it on its next tick and cancels itself, so the countdown stops within one
     * tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by next and cleared only by play; every tick and onFinish test it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, used by play to resume. Before any tick it is 0, and
     * resuming with 0 finishes at once and moves to P6.
     */
    private long timeRemaining = 0;
    /**
     * Holds the newest timer so play can cancel it before starting another; the first one is
     * created at the end of onCreateView.
     */
    private CountDownTimer countDownTimer;
    /**
     * Filled in onCreateView from Dia13's fields for exercise 05, with ejercicioNext taken from
     * exercise 06 and spoken before moving on.
     */
    String ejercicio, ejercicioNext;
    String desc, gif, video;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtiene los datos del ejercicio
        ejercicio = Dia13.ejercicio05;
        desc = Dia13.desc05;
        gif = Dia13.gif05;
        video = Dia13.video05;
        ejercicioNext = Dia13.ejercicio06;

        // set an exercise
        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // set up the GIF and start the animation
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The gif string is an asset path; if it cannot be opened the IOException is dropped,
            // the view shows no animation and the rest of the setup still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // info button
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;
        // Only this icon of the shared layout gets the ic_tool_8 image and a height of 100 pixels
        // here.
        final ImageView ejer5 = view.findViewById(R.id.ejer5);

        // add exercise logo
        ejer5.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;
        final ViewGroup.LayoutParams params1 = ejer5.getLayoutParams();
        params1.height = 100;

        final LinearLayout botonIt = view.findViewById(R.id.info);
        botonIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown; on return, onStart restarts the GIF,
                // but the timer stays stopped until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        // set exercise time
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Nothing catches a NumberFormatException here, so Dia13.timeSerie must be a plain integer
        // string.
        duration = Integer.parseInt(Dia13.timeSerie);

        // continue = resume the countdown
        final ImageView btnPlay = view.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing play while the countdown runs does nothing, so no second timer is
                // stacked on the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                // The new timer runs for timeRemaining: paused at 12340 ms left, it runs 12340 ms
                // and the screen counts down from 12.
                isCanceled = false;
                // Each resume creates a new timer. The earlier one is cancelled above rather than
                // left to see isPaused on its next tick.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds left, rounded down: 12999 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the exercise left: with duration 30 the divisor is 300,
                            // so 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only on unpaused ticks, so after a pause it keeps the value
                            // from the last tick before the flag was seen.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause that lands between the last tick and the end keeps the screen
                        // here, and play can then finish the exercise from the stored
                        // timeRemaining.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // play again
                if (sharedPref.getBoolean("voz", true)) {
                    // The voice cue follows the "voz" preference, which counts as on when it was
                    // never set.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // pause = stop the countdown
        final ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // pause
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // pause the countdown
                isPaused = true;
            }
        });

        // Left acts exactly as pause: it stops the animation, speaks the pause cue and sets
        // isPaused, without changing screens.
        final ImageView Izq = view.findViewById(R.id.left);
        Izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // pause the countdown
                isPaused = true;
            }
        });

        // next button to stop the countdown and move on to the next exercise
        final ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pause the countdown
                isPaused = true;
                // isCanceled also stops the running timer at its next tick. P6 is loaded right
                // away, without waiting for that tick.
                isCanceled = true;
                // announce the next exercise and load the pause
                if (sharedPref.getBoolean("voz", true)) {
                    // The next exercise's name is appended straight after the pausa string, with
                    // no separator added here.
                    final String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P6());
            }
        });

        // initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors the side from which its filled part is drawn.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // initialize the TextToSpeech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // start the countdown timer
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer runs duration * 1000 ms, so 30 seconds gives 30000. As with the
                // resumed timer, a tick that sees either flag cancels it and leaves timeRemaining
                // as it was.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Restarts the GIF whenever the fragment is started again, for example after returning
        // from DetailActCls, without touching the countdown.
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
        // Leaving the screen also pauses the countdown, and nothing resumes it automatically: the
        // user must press play.
        isPaused = true;
    }

    /**
     * Shared end of an unpaused countdown. It zeroes the bar, plays the whistle if "pito" is on or
     * unset, announces the next exercise if "voz" is on or unset, and then swaps in P6.
     */
    private void onCountdownFinish() {
        // reset the progress bar and play the whistle sound
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            final String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new P6());
    }

    // cargar fragment
    public void loadFragment(Fragment fragment) {
        // Uses the same container as the activity, so P6 replaces this fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // getActivity must return the host here, so this works only while the fragment is
        // attached. commit schedules the replace rather than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine once the view goes away, which happens when loadFragment
        // replaces this fragment.
        ttsManager.shutDown();
    }
}
