/*
 * Runs the thirteenth exercise of the Dia12 routine as a timed screen. onCreateView copies the
 * exercise's title, description, GIF asset path and video id from static fields of Dia12, plays
 * the GIF, and starts a countdown of Dia12.timeSerie seconds. Each tick, requested every 100 ms,
 * updates the seconds text and the progress bar and stores the remaining millis in timeRemaining.
 * Pause, back, info and onPause only set isPaused, and the next tick then cancels the timer;
 * continue starts a fresh timer from timeRemaining. When time runs out, or next is pressed, a new
 * P14 replaces this fragment, with a spoken cue if the "voz" preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia12.p.P14;

public class M13 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise, parsed from Dia12.timeSerie; it also scales the remaining millis into
     * the progress value.
     */
    private int duration;
    /**
     * Ticks and onFinish read this flag, so a pause takes effect at the next tick rather than at
     * once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the next button, so the old timer neither updates the views nor causes a second
     * fragment change after leaving.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick; continue restarts from here, and it stays 0 until the
     * first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio13;
        desc = Dia12.desc13;
        gif = Dia12.gif13;
        video = Dia12.video13;
        ejercicioNext = Dia12.ejercicio14;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is dropped and no animation
        // shows, but the rest of setup still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // The detail-screen listener below reads these locals.
        String titulo = ejercicio;
        String ayuda = desc;
        String gifInfo = gif;
        String videoId = video;
        ImageView img = v.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so the icon is set to 100 px tall.
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The countdown stops at its next tick; timeRemaining keeps the position so
                // continue can resume after the detail screen closes.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc",ayuda);
                intent.putExtra("gif",gifInfo);
                intent.putExtra("video",videoId);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string, before any
        // timer starts.
        duration = Integer.parseInt(Dia12.timeSerie);


        ImageView btn = v.findViewById(R.id.continuar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only after a pause; without this, a press during a running countdown would
                // start a second timer beside it.
                if (!isPaused) return;
                // The paused timer may not have ticked since the flag was set, so it is cancelled
                // here; clearing isPaused next would otherwise let it keep running.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Same tick logic as the first timer, but it counts from timeRemaining. For
                // example, after a pause at 12,400 ms it restarts at 12,400, and the bar still
                // scales by the full duration.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share as a whole percentage: with duration 30, 15,000 ms
                            // left gives 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A flag set after the last tick still blocks the fragment change here.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Behaves exactly like pause and does not leave the screen.
        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching, so the still-running timer cancels at its
                // next tick and its onFinish is ignored.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pause string followed by the next exercise's name.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P14());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Mirrors the bar, so it fills from the opposite end.
        progressBar.setRotation(180f);

        textView = v.findViewById(R.id.timer);

        // Listeners only fire after onCreateView returns, so creating the TTS manager here still
        // precedes any click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30,000 ms counted down in 100 ms steps.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        // Started last, because ticks and onFinish use textView, progressBar and ttsManager, which
        // are all assigned above.
        countDownTimer = timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the foreground also pauses the countdown.
        isPaused = true;
    }


    /**
     * Reached only when a timer ends neither paused nor canceled. It zeroes the bar because the
     * last tick can leave it above 0: with duration 5, 120 ms left shows 2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // "pito" reads as true when never stored, as "voz" does.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);

        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever fragment is in content_main; getActivity() is used directly, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager made in onCreateView; a new one is made if the view is created
        // again.
        ttsManager.shutDown();
    }

}
