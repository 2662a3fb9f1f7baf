/*
 * Runs one timed exercise screen: it shows exercise 02 of Dia04 with its looping GIF and counts
 * down Dia04.timeSerie seconds with a text readout and a progress bar. When the countdown ends, it
 * whistles, announces the next exercise by voice and replaces itself with P3. Pause, left, info
 * and onPause all set isPaused; the running timer sees the flag on its next tick and cancels
 * itself, so timeRemaining keeps the last ticked value. Continue builds a fresh timer from
 * timeRemaining, and right skips straight to P3. The whistle and voice cues follow the "pito" and
 * "voz" preferences, which default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.p.P3;

/**
 * Exercise 2 of Dia04: counts down Dia04.timeSerie seconds, then hands over to P3
 * (pause before exercise 3).
 */
public class M2 extends Fragment {


    /**
     * Whole seconds left, written on each running tick as millisUntilFinished / 1000, so 14999 ms
     * shows 14.
     */
    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    /**
     * Exercise length in seconds. It also scales the bar: millisUntilFinished / (duration * 10)
     * runs from 100 down to 0, so for 30 s, 30000 / 300 = 100 and 15000 / 300 = 50.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Texts and asset names for this exercise, copied from Dia04's 02 fields, plus the title of
     * exercise 03 for the closing announcement.
     */
    String ejercicio, gif, ejercicioNext, desc, video;


    private TTSManager ttsManager = null;

    /**
     * isPaused makes a running timer cancel itself on its next tick and blocks onFinish; continue
     * clears it. isCanceled is set only by the right button, clears on continue, and silences both
     * callbacks the same way.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick taken while running; continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently; continue cancels it before starting a replacement, so the
     * old and new timers don't both run.
     */
    private CountDownTimer countDownTimer;


    /**
     * Builds the screen and starts the countdown immediately. The click handlers are attached
     * before ttsManager is assigned, and that is fine because they read it only when clicked,
     * after this method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04.ejercicio02;
        desc = Dia04.desc02;
        gif = Dia04.gif02;
        video = Dia04.video02;
        ejercicioNext = Dia04.ejercicio03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF asset into memory. If it can't be opened, the IOException is ignored
        // and the screen runs without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;
        // The ejer2 image gets the ic_tool_8 drawable and a layout height of 100 pixels.
        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;


        LinearLayout layout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the workout through isPaused, and nothing resumes it on
        // return, so the user must press continue.
        layout.setOnClickListener(new View.OnClickListener() {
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

        // Throws NumberFormatException unless Dia04.timeSerie holds a plain integer string.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause; pressing continue while running does nothing, so no
                // second timer is started.
                if (!isPaused) return;
                // Stops the previous timer in case it hasn't yet reached a tick that cancels it.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                    // New timer for just the time left, passing timeRemaining and 100, with the
                    // same tick and finish logic as the first timer.
                    CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                            @Override
                                public void onTick(long millisUntilFinished) {
                                 if (!isPaused && !isCanceled) {
                                   textView.setText(String.valueOf(millisUntilFinished / 1000));
                                   progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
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
                      countDownTimer = timer.start();
                            // Spoken resume cue, only when the "voz" preference is on.
                            if (sharedPref.getBoolean("voz", true)) {
                                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                            }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the GIF and speaks a cue; the countdown itself halts at the next
                // tick that sees isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }
        });


        // Left behaves exactly like pause: it stops the GIF, speaks the pause cue and sets
        // isPaused.
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }
        });


        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating, so the old timer cancels on its next
                // tick and its onFinish can't load P3 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P3());
            }
        });


        // Must be assigned before the first timer starts, since its callbacks draw here; rotated
        // 180 degrees, so the bar is drawn mirrored as it drains.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        // One speech manager per view; onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int and then widened to long: 30 seconds gives 30000 ms.
        long startTime = duration * 1000;

        CountDownTimer timer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that finds the screen paused or skipped cancels this timer instead of
                // drawing, leaving timeRemaining at the last shown value.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped countdown must not whistle or navigate.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer = timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continue is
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
        // Leaving the screen pauses the countdown the way the pause button does, but without a
        // voice cue.
        isPaused = true;
    }


    /**
     * Normal end of the exercise: it empties the bar, whistles if "pito" is on, and speaks the
     * pausa text followed by the next title if "voz" is on. It then swaps in P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P3());
    }


    /**
     * Replaces whatever fragment holds R.id.content_main and commits; this transaction is not
     * added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView, pairing each init with one shutdown
        // per view.
        ttsManager.shutDown();
    }


}
