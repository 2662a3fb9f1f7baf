/*
 * Runs one timed exercise screen. It shows a title and an animated GIF read from app assets, then
 * counts down a set number of seconds. When the count reaches zero it can play a whistle and speak
 * the next exercise's name, then it puts a P13 fragment in its place. The pause, continue, info
 * and next buttons share the isPaused and isCanceled flags, and every timer checks those flags on
 * each tick and on finish. A pause never stops a timer directly: the timer cancels itself on its
 * next tick and leaves the time still to run in timeRemaining, and continue starts a new timer
 * from that value.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.FlexEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.Ent03.p.P13;

public class M12 extends Fragment  {
    String ejercicio;
    String desc;
    String gif;
    /**
     * Name of the following exercise. It is spoken after the pausa string when this exercise ends
     * or is skipped.
     */
    String ejercicioNext;
    String video;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds. It sets the first timer's length and scales the progress
     * calculation.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, left, info and next buttons and by onPause. A running timer that sees it
     * true cancels itself on its next tick and skips onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by the next button, so the old timer stops and cannot also navigate through
     * onCountdownFinish. Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue uses it as the length of the
     * replacement timer.
     */
    private long timeRemaining = 0;
    /**
     * The timer that is counting now. Continue cancels it before assigning a new one, so two
     * timers never update the views at once.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are read from FlexEnt03's static fields each time the view is created: entry 12
        // for this screen and entry 13's name for the announcement.
        ejercicio = FlexEnt03.ejercicio12;
        desc = FlexEnt03.desc12;
        gif = FlexEnt03.gif12;
        video = FlexEnt03.video12;
        ejercicioNext = FlexEnt03.ejercicio13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The whole GIF asset is read into memory and passed to the view. If the asset cannot be
        // opened, the IOException is caught and the screen builds without the animation.
        try {
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) {
        }

        // Final copies let the anonymous info listener capture the values that were just assigned.
        final String titleData = ejercicio;
        final String descData = desc;
        final String gifData = gif;
        final String videoData = video;
        ImageView tool01 = (ImageView)  view.findViewById(R.id.ejer12);
        tool01.setImageResource(R.drawable.ic_tool_8);
        tool01.getLayoutParams().height = 100;
        tool01.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details pauses the countdown first, and on return the user has to press
        // continue to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleData);
                intent.putExtra("desc", descData);
                intent.putExtra("gif", gifData);
                intent.putExtra("video", videoData);
                startActivity(intent);
            }
        });

        // The default shared preferences hold the "voz" and "pito" switches. Both are read with
        // true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which ends view creation.
        duration = Integer.parseInt(FlexEnt03.timeSerie);
        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless a pause happened, so tapping it while the timer
                // runs cannot start a second timer.
                if (!isPaused) return;
                // The old timer is cancelled here because it may not have ticked since the pause,
                // and so may not have cancelled itself yet.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long countDownInterval = 100;
                // The new timer starts from the saved remainder. For example, a pause at 12400 ms
                // left resumes from 12400 ms, not from the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // duration * 10 is the number of milliseconds per percent, so this
                            // gives the percent still to run. With duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A paused or skipped timer must not move the workout forward. Only a
                        // timer that runs to zero without a pause navigates.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView btnPausa =(ImageView) view.findViewById(R.id.pausa);
        // The pausa and left buttons do the same thing: stop the GIF, speak the pause cue if "voz"
        // is on, and set isPaused.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView btnPausa2 =(ImageView) view.findViewById(R.id.left);
        btnPausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        final ImageView btnNext =(ImageView) view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the old timer cancels
                // itself and skips onCountdownFinish, and P13 loads only once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached, but before any of them can run, because clicks
        // only arrive after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the full duration in milliseconds and ticks every 100 ms. Integer
        // division on each tick turns, for example, 2900 ms into the label 2.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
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
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    /**
     * Restarts only the GIF. The countdown stays paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, including going to the detail activity, pauses the countdown the same
     * way the pause buttons do.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs only when an unpaused timer reaches zero. It empties the bar, whistles if "pito" is on,
     * speaks pausa plus the next name if "voz" is on, then shows P13.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P13());
    }
    /**
     * Replaces the contents of R.id.content_main in the host activity. It relies on getActivity(),
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Releases the TTSManager made in onCreateView, so each view has one init and one shutDown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
