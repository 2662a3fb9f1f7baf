/*
 * Runs the slot-15 exercise, the last one this file's code chains to, with its texts and asset
 * names read from the WaEnt08 statics. It plays the GIF from assets and counts down timeSerie
 * seconds on a label and a progress bar. Pause, left, info and onPause set a shared isPaused flag
 * that the running timer obeys on its next tick. Continue rebuilds the timer from timeRemaining.
 * Unlike the earlier slots, finishing or skipping announces nothing next: both close the host
 * activity and start WaEnt08 instead of swapping fragments.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.w;

import static stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.WaEnt08.*;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.WaEnt08;

public class M15 extends Fragment {
    /**
     * Read by each tick of the active timer. When set, that timer cancels itself within one 100 ms
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by the skip control so a timer that is still pending cannot finish the activity a
     * second time. Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Saved on each unpaused tick and used as the new timer length on continue. It remains 0 if no
     * tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Most recent timer, cancelled before continue builds its replacement.
     */
    private CountDownTimer activeTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = ejercicio15;
        desc = desc15;
        gif = gif15;
        video = video15;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the GIF stays blank and the countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        final String titu = ejercicio;
        final String des = desc;
        final String gifName = gif;
        final String videoName = video;
        ImageView Ejer = (ImageView) view.findViewById(R.id.ejer15);
        Ejer.setImageResource(R.drawable.ic_tool_8);
        Ejer.getLayoutParams().height = 100;
        Ejer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown until continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a positive integer: parseInt throws on other text, and zero
        // breaks the division in onTick.
        duration = Integer.parseInt(timeSerie) ;
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which keeps two timers from running together.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 ms is one percent of the total. With duration 40,
                            // 10000 ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Stops a timer that was paused or skipped from ending the workout.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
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
                // Identical in effect to the pause control.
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
                // The flags stop the current timer at its next tick, and its onFinish returns
                // early.
                isPaused = true;
                isCanceled = true;
                // Closes the host activity and opens WaEnt08. Every getActivity call here needs
                // the fragment still attached.
                getActivity().finish();
                getActivity().startActivity(new Intent(getActivity().getApplicationContext(), WaEnt08.class));
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds become milliseconds: 40 gives 40000, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 9999 ms displays 9.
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
        };
        // Counting begins as soon as the view is created.
        activeTimer = countDownTimer.start();
        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown stays paused after returning until continue is tapped.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // The bar is set to 0 here, since the last tick may have left it above zero.
        progressBar.setProgress(0);
        // The whistle follows the pito preference, default on. No speech is queued here, because
        // no next exercise follows.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Same exit as the skip control: the host activity closes and WaEnt08 starts.
        getActivity().finish();
        getActivity().startActivity(new Intent(getActivity().getApplicationContext(), WaEnt08.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
