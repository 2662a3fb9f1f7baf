/*
 * Runs a single timed exercise screen. onCreateView reads the exercise strings from static Dia03
 * fields, plays the exercise's GIF from assets, wires five click listeners and starts a countdown
 * whose ticks refresh the seconds label and the progress bar. No listener stops a timer directly:
 * each sets isPaused, the next tick sees the flag and cancels itself, and timeRemaining holds the
 * last unpaused value for continue to restart from. When a countdown ends unpaused, or the right
 * button is pressed, the next fragment takes over content_main, and the next exercise is announced
 * if voz allows.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia03.p.P7;

/**
 * Exercise 6 of Plan4 Dia03. It counts down Dia03.timeSerie seconds, then hands over to P7.
 */
public class M6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the info, pausa, left and right buttons and by onPause, and cleared only by continue.
     * Ticks read it to cancel the running timer, and onFinish reads it to skip the hand-over.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so that a timer outliving the fragment replacement neither
     * updates the views nor hands over again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where continue restarts. It stays 0
     * until the first tick writes it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03.ejercicio06;
        desc = Dia03.desc06;
        gif = Dia03.gif06;
        video = Dia03.video06;
        ejercicioNext = Dia03.ejercicio07;

        TextView strTit = (TextView) view.findViewById(R.id.titulo);
        strTit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // gif names an asset path. If opening it fails, the IOException is swallowed and the
            // GIF view stays blank, but the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (
                IOException ex) {
        }

        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;
        // Marks this exercise's slot, ejer6, in the shared layout with ic_tool_8 at a height of
        // 100 pixels.
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer6);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout clickableLayout = view.findViewById(R.id.info);
        clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details pauses the exercise. Returning does not resume it; the
                // continue button must be pressed.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });
         sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain decimal
        // integer.
        duration = Integer.parseInt(Dia03.timeSerie);

        ImageView continu = (ImageView) view.findViewById(R.id.continuar);
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so repeated taps cannot start parallel timers. The
                // previous timer is cancelled as well, since it may not have ticked since the
                // pause.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisUntilFinished = timeRemaining;
                // The new timer covers only the remaining time, while progress still divides by
                // the full duration, so the bar picks up where it stopped. With duration 20 and a
                // pause at 8000 ms, the first tick gives 8000 / 200 = 40.
                countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration * 10 gives a value from 0 to
                            // 100. For example, 10000 ms left of 20 s gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // A timer that runs out after a pause or a stop must not move on to the
                        // next fragment.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }
                isPaused = true;
            }
        });

        ImageView volver = (ImageView) view.findViewById(R.id.left);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView stop = (ImageView) view.findViewById(R.id.right);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The flags go up before the replacement, so the old timer cancels on its next
                    // tick and its onFinish is skipped. That makes this click the only hand-over.
                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                    }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        countDownTimer = new CountDownTimer(duration * 1000, 100) {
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
            gifImageView.startAnimation();
        }

        @Override
        public void onStop() {
            super.onStop();
            gifImageView.stopAnimation();
        }

        @Override
        public void onPause(){
            super.onPause();
            gifImageView.stopAnimation();
            // Leaving the screen halts the countdown at its next tick. onStart later restarts only
            // the GIF, and the countdown waits for continue.
            isPaused = true;

        }

      private void onCountdownFinish() {
            progressBar.setProgress(0);

            // The pito and voz preferences both default to on when unset.
            if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
            }

          if (sharedPref.getBoolean("voz", true)) {
              // The spoken text is the pausa string with the next exercise name appended directly,
              // with no separator.
              ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
          }
            loadFragment(new P7());
        }

   public void loadFragment(Fragment fragment){
      // Puts the given fragment into content_main. getActivity must be non-null, so this works
      // only while the fragment is attached.
      FragmentManager manager = getActivity().getSupportFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.replace(R.id.content_main, fragment);
      transaction.commit();
   }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine that onCreateView built.
        ttsManager.shutDown();
    }
}
