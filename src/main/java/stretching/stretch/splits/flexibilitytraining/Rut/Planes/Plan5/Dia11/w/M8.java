/*
 * Runs the timed screen for exercise 8 of Dia11: it shows the exercise name and GIF, counts
 * Dia11.timeSerie seconds down on a label and progress bar, then replaces itself with P9. The
 * pause, left, info and skip buttons and onPause never stop the timer directly; they set isPaused
 * or isCanceled, and each tick and the finish callback check these flags first. The continue
 * button starts a new timer from timeRemaining, the last remainder recorded by an unpaused tick.
 * The "voz" and "pito" preferences, both true by default, gate speech and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.p.P9;

/**
 * Exercise 8 of Dia11: counts down Dia11.timeSerie seconds, then hands over to P9
 * (pause before exercise 9).
 */
public class M8 extends Fragment {

    /**
     * Built in onCreateView before the first countdown and shut down in onDestroyView; every
     * spoken cue in the handlers and in onCountdownFinish goes through it.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, left, info, skip and onPause; only the continue button lowers it, and that
     * is also the only place a stopped countdown is restarted.
     */
    private boolean isPaused = false;
    /**
     * Raised only by skip, so the timer that was running cannot also reach onCountdownFinish and
     * load P9 again.
     */
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds saved on each unpaused tick; the continue button resumes from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Length in seconds, used both for the starting milliseconds and as the divisor of the
     * progress percentage.
     */
    private int duration;
    String ejercicio;
    String desc;
    String ejercicioNext;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Taken from Dia11's static fields on every view creation; ejercicioNext names exercise 9
        // in the spoken handover.
        ejercicio = Dia11.ejercicio08;
        desc = Dia11.desc08;
        gif = Dia11.gif08;
        video = Dia11.video08;
        ejercicioNext = Dia11.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // An IOException from opening or reading the asset is caught and ignored, leaving the GIF
        // view blank while the rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Local copies give the anonymous info listener the values as they stood when the view was
        // built.
        String titu = ejercicio;
        String des = desc;
        String gi = gif;
        String vide = video;

        // Marks the ejer8 image of the shared layout with ic_tool_8 and a layout height of 100
        // pixels.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ejer8.getLayoutParams().height = 100;
        ejer8.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // The detail activity is opened in a paused state, so the countdown halts on its next tick
        // and needs continue after the user returns.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gi);
                i.putExtra("video", vide);
                startActivity(i);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie that is not a plain integer string makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia11.timeSerie);


        ImageView forward = view.findViewById(R.id.continuar);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping continue while running never starts a second
                // timer.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not ticked since the pause, leaving
                // one timer in charge of the views.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from what was left: paused with 8300 ms remaining, the new timer counts
                // 8300 ms down in 100 ms ticks.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 20, 5000 ms remaining gives
                            // 5000 / 200 = 25.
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

                // The spoken continue cue is queued once the timer is already running.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the countdown only through the flag; the timer cancels itself on its next tick and
        // timeRemaining keeps the resume point.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;


            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Identical to the pause button: it stops the GIF, speaks the pause cue and sets isPaused
        // without leaving this exercise.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;


            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up before the switch so the old timer stops drawing and never
                // calls onCountdownFinish.
                isPaused = true;
                isCanceled = true;


                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String audio = getResources().getString(R.string.pausa);

                    // The pause phrase is followed directly by exercise 9's name, with no
                    // separator added here.
                    String cadenaConcatenada = audio + ejercicioNext;

                    ttsManager.initQueue(cadenaConcatenada);
                }


                loadFragment(new P9());


            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar, fed the shrinking percentage, empty from the opposite
        // side to its default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Prepared before the first timer starts, since onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Whole length in milliseconds: a timeSerie of "20" gives 20000.
        long millis = this.duration * 1000;

        // Initial countdown, started as soon as the view exists; its logic mirrors the resumed
        // timer in the continue handler.
        countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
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
        // Restarts the animation only; isPaused is untouched, so a paused countdown still waits
        // for continue.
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
        // Leaving the screen pauses the exercise; resuming requires the continue button.
        isPaused = true;
    }

    /**
     * Runs only when a timer finishes with neither flag set: empties the bar, plays the whistle
     * and speech if enabled, then loads P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pitido = sharedPref.getBoolean("pito", true);
        if (pitido) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String audio = getResources().getString(R.string.pausa);

            String cadenaConcatenada = audio + ejercicioNext;

            ttsManager.initQueue(cadenaConcatenada);
        }

        loadFragment(new P9());
    }


    /**
     * Puts the given fragment in place of the one in content_main; commit schedules the
     * transaction instead of running it at once.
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
        // Frees the speech engine along with the view that created it.
        ttsManager.shutDown();
    }

}
