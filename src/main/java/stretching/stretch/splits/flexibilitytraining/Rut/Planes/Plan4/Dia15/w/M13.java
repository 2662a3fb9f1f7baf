/*
 * Runs one timed exercise screen: onCreateView shows this step's title and looping GIF, starts a
 * countdown of timeSerie seconds and wires the info, continue, pause, left and right buttons.
 * These buttons work together through isPaused and isCanceled. The pause paths only set flags, and
 * each running timer cancels itself on its next tick once it sees them. timeRemaining keeps the
 * last seen value, and continue restarts from it. A finish while unpaused, or the right button,
 * speaks the next exercise name when voice is on and replaces this fragment in content_main; only
 * the natural finish can whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.p.P14;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.Dia15.*;

/**
 * Exercise 13 of Plan4 Dia15. It counts down Dia15.timeSerie seconds, then hands over to P14.
 */
public class M13 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Counts down from 100 to 0 as a share of the full duration and is drawn rotated by 180
     * degrees.
     */
    private ProgressBar progressBar;
    /**
     * Preferences are read at each use, so toggling voice or whistle takes effect mid-exercise.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Exercise length in seconds, used both for the start time and as the progress divisor.
     */
    private int duration;
    /**
     * Set by pause, left, info, right and onPause; cleared only by continue, which also requires
     * it to be set.
     */
    private boolean isPaused = false;
    /**
     * Set only by right, so a skipped screen's timers stop and its finish cannot load the next
     * fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by an unpaused tick; stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer; continue cancels it before creating the replacement, so only one timer drives
     * the display.
     */
    private CountDownTimer countDownTimer;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The index 13 values describe this screen; index 14 is only the name announced before
        // moving on.
        ejercicio = ejercicio13;
        desc = desc13;
        gif = gif13;
        video = video13;
        ejercicioNext = ejercicio14;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory; if it cannot be opened, the exception is
            // dropped and the screen runs without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView iEjer1 = (ImageView) view.findViewById(R.id.ejer13);
        iEjer1.setImageResource(R.drawable.ic_tool_8);
        iEjer1.getLayoutParams().height = 100;
        iEjer1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details pauses the countdown without a spoken prompt; the user resumes with
        // continue after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not integer text, before
        // any timer is started.
        duration = Integer.parseInt(timeSerie);

        ImageView iContinue = (ImageView) view.findViewById(R.id.continuar);
        iContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Restarts from timeRemaining with the full duration still as divisor, so with 30
                // s and 12000 ms left the bar resumes at 40, not 100.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished) / 1000));

                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                boolean hintsActive = sharedPref.getBoolean("voz", true);
                if(hintsActive){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView iPause = (ImageView) view.findViewById(R.id.pausa);
        iPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only flags the pause; the timer keeps running until its next tick sees the flag
                // and cancels.
                gifImageView.stopAnimation();
                boolean hintsActive = sharedPref.getBoolean("voz", true);
                if(hintsActive){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                boolean hintsActive = sharedPref.getBoolean("voz", true);
                if(hintsActive){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the old timer neither updates this view
                // nor fires onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                boolean hintsActive = sharedPref.getBoolean("voz", true);
                if(hintsActive){
                    String aufforderung = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(aufforderung);
                }
                loadFragment(new P14());

                }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners are attached but before the view is returned, so any click
        // already finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long currentTimeRemaining = duration*1000;

        countDownTimer = new CountDownTimer(currentTimeRemaining, 100) {

            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 12999 ms left shows 12.
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));

                    // duration*10 is one percent of the total in milliseconds: with 30 s, 15000 /
                    // 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is how a pause or skip actually stops this
                    // timer.
                    cancel();
                }

            }

            public void onFinish() {
                // Skips the hand-over if a pause or skip happened after the last tick.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
                 }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();

        // Leaving the foreground pauses the countdown, which then waits for continue.
        isPaused = true;

    }

    private void onCountdownFinish(){
        progressBar.setProgress(0);

        boolean soundActive = sharedPref.getBoolean("pito", true);
        if(soundActive){
            SoundPool.playWhistle(getContext());
        }

        boolean hintsActive = sharedPref.getBoolean("voz", true);
        if(hintsActive){
            // The pausa string and the next exercise name are joined with no separator.
            String aufforderung = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(aufforderung);
        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment){
        // Needs the fragment attached to an activity, since it goes through getActivity(); replace
        // removes this screen from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with init in onCreateView; each recreated view gets a fresh TTSManager.
        ttsManager.shutDown();
    }

}
