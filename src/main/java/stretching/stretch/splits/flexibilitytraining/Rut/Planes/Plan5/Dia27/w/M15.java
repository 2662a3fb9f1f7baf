/*
 * Shows the final exercise of the Dia27 routine: its title, a looping GIF, and a countdown of
 * Dia27.timeSerie seconds with a progress bar, plus pause, resume, skip and info controls.
 * onCreateView reads the exercise data from Dia27's static fields, wires the buttons and starts a
 * CountDownTimer. Each tick updates the text and the bar only while isPaused and isCanceled are
 * both false, and a tick that sees either flag cancels its timer. Resuming builds a fresh timer
 * from timeRemaining, the last value a tick stored. When an unpaused timer completes,
 * onCountdownFinish closes the hosting activity and opens Dia27.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.Dia27;

/**
 * Exercise 15 of Dia27, the last one: when its Dia27.timeSerie seconds run out or on skip
 * (right) it ends the workout as the workout activity's exit button does: the
 * activity finishes and Dia27 opens.
 */
public class M15 extends Fragment {
    /**
     * Exercise name, description, GIF asset path and video value, filled from Dia27's fields for
     * exercise 15 in onCreateView.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Dia27.timeSerie; it is also the base of the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Read by every listener and by both timers: a tick that finds either flag set cancels its
     * timer, and onFinish then does nothing. Only the skip button sets isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the resume button starts its new timer from
     * this value. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The live timer, replaced on each resume.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia27.ejercicio15;
        desc = Dia27.desc15;
        gif = Dia27.gif15;
        video = Dia27.video15;


        // Final local copies captured by the info listener for the extras it sends.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset named by gif into memory for the GIF view. An IOException is
            // swallowed, so a missing asset leaves the view without animation while the countdown
            // still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Exercise 15's icon gets ic_tool_8, and its layout params height is set to 100 px.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer15.getLayoutParams();
        params.height = 100;
        params.height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown. It stays paused after returning,
                // because onPause also sets isPaused and only the resume button clears it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView restart = view.findViewById(R.id.continuar);

        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so a running countdown is never doubled.
                if (!isPaused) return;
                // The old timer may not yet have reached the tick that cancels it; cancelling it
                // here leaves a single live timer.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Same tick and finish logic as the first timer, but it counts from timeRemaining
                // instead of the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 ms is one percent of the full time, so this gives 100 at
                            // the start and falls to 0. For example, duration 30 with 15000 ms
                            // left gives 15000 / 300 = 50, while the text shows 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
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

                // The voz preference, true when unset, gates every spoken cue.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView play = view.findViewById(R.id.pausa);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag. The timer stops itself on its next tick and keeps
                // timeRemaining from the tick before.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Behaves exactly like the pause button.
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
                // Setting both flags makes the running timer cancel on its next tick and ignore
                // onFinish, so it cannot end the workout a second time.
                isPaused = true;
                isCanceled = true;

                getActivity().finish();
                startActivity(new Intent(getActivity().getApplicationContext(), Dia27.class));
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so it empties in the mirrored direction as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created after the listeners are wired. They read the field only when clicked, so it is
        // set by then. It is shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened to long.
        final long startTime = duration*1000;

        countDownTimer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // A paused or skipped timer must not end the workout.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown is not resumed
        // here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown through the same flag the pause button sets.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick may leave a nonzero value. The whistle is gated by
        // pito, which is true when unset.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        getActivity().finish();
        startActivity(new Intent(getActivity().getApplicationContext(), Dia27.class));
    }

    /**
     * Puts the given fragment into content_main in place of whatever is there. The change is not
     * added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine started in onCreateView.
        ttsManager.shutDown();
    }
}
