/*
 * Runs the last timed exercise screen of the Dia25 routine. onCreateView loads exercise 15's
 * title, description, GIF and video from Dia25's static fields, wires the buttons and starts a
 * countdown of Dia25.timeSerie seconds. Pausing only sets isPaused, and each timer tick checks it
 * and cancels its own timer; resuming starts a fresh timer from timeRemaining. When the countdown
 * ends unpaused, or the skip button is pressed, finishWorkout closes the hosting activity and
 * opens Dia25. No next exercise is announced.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.w;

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

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia25.Dia25;

/**
 * Exercise 15 step of Dia25. It shows ejercicio15 with its GIF and runs a countdown of
 * timeSerie seconds, then ends the workout.
 */
public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Filled from Dia25's static fields in onCreateView and sent to the detail screen on an info
     * tap.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds from Dia25.timeSerie; it sets the first timer's length and is the
     * base of the progress value.
     */
    private int duration;

    /**
     * Either flag makes a running timer cancel itself on its next tick. isCanceled is set only
     * when the workout ends on skip.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick, the start point for continuar's new timer. If a
     * pause comes before any tick it is still 0, and resuming starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia25.ejercicio15;
        desc = Dia25.desc15;
        gif = Dia25.gif15;
        video = Dia25.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes = null;
        try {
            // A missing or unreadable asset is swallowed by the catch below, which leaves the view
            // without a GIF while the timer still runs.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        }
        catch (IOException ignored) {
        }



        // Final copies captured by the info listener; they hold the values from when the view was
        // created.
        final String titu = ejercicio, des = desc, g = gif, v = video;


        // Sets the ejer15 view to the ic_tool_8 image, 100 px high.
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is open and stays paused afterwards
                // until continuar is pressed.
                isPaused = true;
                Intent intentDet = new Intent(getContext(), DetailActCls.class);
                intentDet.putExtra("titulo", titu);
                intentDet.putExtra("desc", des);
                intentDet.putExtra("gif", g);
                intentDet.putExtra("video", v);
                startActivity(intentDet);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing it while running never adds a second timer.
                if (!isPaused) return;
                // The paused timer may still be scheduled if no tick has come since the pause, so
                // it is cancelled explicitly.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored value: with 8200 ms left at the pause, the new timer
                // counts down from 8200.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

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
                        // After a pause or a skip, a timer that runs out must not call
                        // finishWorkout again.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }

                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        // Pause and left are identical: stop the GIF, queue the pause cue if "voz" is on (default
        // true), and set isPaused so the timer cancels on its next tick.
        ImageView ImageViewPausa = view.findViewById(R.id.pausa);
        ImageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Setting both flags stops the running timer so it cannot call onCountdownFinish
                // and end the workout a second time.
                isPaused = true;
                isCanceled = true;

                finishWorkout();
            }
        });

        // Assigned before the first timer starts, so onTick can use them from the first call.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the handlers that use it, which works because no click can arrive before
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full length in ms: duration 20 gives 20000.
        long millisInFuture = duration * 1000;
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share in hundredths: with duration 20 and 5000 ms left, 5000 / 200
                    // = 25. The label truncates to whole seconds, so 4999 ms shows 4.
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

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused after onPause until continuar is
        // pressed.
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
        // Leaving the screen pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick can leave it above 0.
        progressBar.setProgress(0);
        // The whistle plays only if "pito" is on, which is the default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        finishWorkout();
    }

    /**
     * Ends the workout the way the exit button of ActivityFrags does: closes the workout and
     * opens Dia25 again.
     */
    public void finishWorkout() {
        // finish() only schedules the activity's closing, so the startActivity call that follows
        // still runs from this context.
        getActivity().finish();
        startActivity(new Intent(getContext(), Dia25.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each new view makes its own.
        ttsManager.shutDown();
    }
}
