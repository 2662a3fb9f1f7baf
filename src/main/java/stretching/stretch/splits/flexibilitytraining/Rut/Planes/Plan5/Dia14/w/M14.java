/*
 * Runs one timed exercise screen. onCreateView reads the exercise's name, text, GIF and video
 * paths from static Dia14 fields, plays the GIF from assets and starts a countdown of
 * Dia14.timeSerie seconds. The timers, the click listeners and the lifecycle callbacks share the
 * isPaused and isCanceled flags and timeRemaining. Pausing only sets a flag, so the running timer
 * cancels itself on its next tick, and continuar starts a fresh timer from the saved time. A
 * natural finish and the right button both announce the next exercise and replace this fragment
 * with P15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia14.p.P15;

/**
 * Exercise 14 of Dia14: counts down Dia14.timeSerie seconds, then hands over to P15
 * (pause before exercise 15).
 */
public class M14 extends Fragment {

    /**
     * Shows the whole seconds left; it is written on every live tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia14.timeSerie. It sets the first timer's length and is also the
     * divisor in the progress formula, so it must stay the full length even after a resume.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    /**
     * Created in onCreateView before the first timer starts, and shut down in onDestroyView; every
     * voice prompt goes through it in between.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by continuar. Each timer
     * checks it on every tick and stops itself, instead of being cancelled by the button.
     */
    private boolean isPaused = false;
    /**
     * Set only by right, so that a timer still running neither keeps ticking nor triggers a second
     * onCountdownFinish after the fragment has already been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, which continuar uses as the new timer's length.
     * Example: a pause at 12,300 ms left leaves 12,300 here, give or take one 100 ms tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static Dia14 fields must already be filled before the fragment builds its view,
        // since nothing here loads them.
        ejercicio = Dia14.ejercicio14;
        desc = Dia14.desc14;
        gif = Dia14.gif14;
        video = Dia14.video14;
        ejercicioNext = Dia14.ejercicio15;

        final TextView nombre = v.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory. If the asset can't be opened or read, the
            // exception is swallowed and the screen works without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Final locals fix the values that the info listener puts into the detail Intent.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        // Marks this exercise's slot (ejer14) in the shared layout with the ic_tool_8 icon and a
        // height of 100 pixels.
        ImageView e1 = v.findViewById(R.id.ejer14);
        e1.setImageResource(R.drawable.ic_tool_8);
        e1.getLayoutParams().height = 100;
        e1.getLayoutParams().height = 100;

        LinearLayout i1 = v.findViewById(R.id.info);
        i1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the details pauses the workout. The timer stops at its next tick, and on
                // return the user must press continuar, because onPause has also set isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie isn't a plain integer string,
        // and this happens before any timer exists.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while running, so a tap can't start a second timer alongside the first.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause. Without this cancel it would
                // see isPaused false again and run in parallel, and both timers would reach
                // onCountdownFinish.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time with the same 100 ms tick. The body matches the
                // first timer, so any change to one must be made in both.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full length still left. Example: with duration 30
                            // the divisor is 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A timer that was paused or skipped must not move on to P15 a second
                        // time.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the flag changes here. The timer cancels itself within about 100 ms, and
                // timeRemaining keeps its last live value for continuar.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        // Behaves exactly like pausa; it does not go back to an earlier exercise.
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops the running timer and blocks its onFinish. The
                // announcement and the P15 switch then match a natural finish, but without the
                // whistle or the progress reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P15());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the bar fills and shrinks from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int timerDuration = duration * 1000;

        // Starts as soon as the view is built, ticking about every 100 ms. A timer keeps running
        // until a tick sees isPaused or isCanceled set.
        countDownTimer = new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a paused countdown stays paused until continuar is pressed.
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
        // Any time the fragment leaves the foreground, the countdown stops at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, plays the whistle unless the "pito" preference is false, speaks the
        // pausa string joined directly to the next exercise's name when "voz" allows it, and then
        // switches to P15.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P15());
    }

    /**
     * Replaces whatever is in the activity's content_main container. No back stack entry is added,
     * so Back does not return to this exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
