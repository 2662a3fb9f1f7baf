/*
 * Runs the final timed exercise screen from Dia05's exercise-15 fields: a GIF, a label and a
 * reversed progress bar count Dia05.timeSerie seconds down in 100 ms ticks. Pause, left, info and
 * onPause only raise isPaused, and a live tick that sees it cancels its own timer; continue starts
 * a fresh timer from timeRemaining. There is no next fragment: on finish or skip the hosting
 * activity is finished and Dia05 is started as a new activity. Only the whistle, gated by "pito",
 * marks the end, while voice cues for pause and resume play when "voz" is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia05.Dia05;

/**
 * Exercise 15 of Dia05, the last one: when its Dia05.timeSerie seconds run out or on skip
 * (right) it ends the workout as the workout activity's exit button does: the
 * activity finishes and Dia05 opens.
 */
public class M15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Set from Dia05's exercise-15 statics in onCreateView.
     */
    String desc, gif, video, ejercicio, ejercicioNext;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Raised by pause, left, info and onPause; the timer sees it on its next tick and cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by skip so that no tick or onFinish acts while the activity is being closed.
     */
    private boolean isCanceled = false;
    /**
     * Last live remaining time in ms; continue resumes from here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia05.ejercicio15;
        desc = Dia05.desc15;
        gif = Dia05.gif15;
        video = Dia05.video15;


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Loads the full GIF asset; on IOException the view stays blank and nothing else
            // changes.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Raw pixels, not dp.
        ejer.getLayoutParams().height = 100;
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);

        // Pauses the countdown before showing DetailActCls; it stays paused until continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Length in seconds; a non-integer timeSerie makes parseInt throw.
        duration = Integer.parseInt(Dia05.timeSerie);


        ImageView next = (ImageView) rootView.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No effect unless paused, so a run cannot be doubled.
                if (!isPaused) return;
                // Stops the previous timer outright before the field is replaced, in case it has
                // not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            long sec = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(sec));
                            // Share of the whole time left, in percent: duration 60 gives a
                            // divisor of 600, so 30000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Self-cancel on the first tick after a pause or skip.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag alone stops the countdown, one tick later.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;

            }
        });


        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Identical to the pause button.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;

            }
        });


        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flags go up first so the timer cannot also run onCountdownFinish and start Dia05
                // a second time.
                isPaused = true;
                isCanceled = true;

                // finish() only schedules the activity's end, so getActivity() still returns it on
                // the next line.
                getActivity().finish();
                startActivity(new Intent(getActivity().getApplicationContext(), Dia05.class));
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the full bar empties toward the other side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Set before the view is returned, so the handlers above see a ready manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to ms, e.g. 60 becomes 60000.
        int speedProgressMills = duration * 1000;

        // First run starts immediately; resumed runs use a new timer built by continue.
        countDownTimer = new CountDownTimer(speedProgressMills, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Keeps a paused or skipped run from closing the activity.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.

                start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts but a paused countdown does not.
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
        // Leaving the screen pauses the countdown, which continue resumes.
        isPaused = true;

    }

    /**
     * Reached from a live onFinish: zeroes the bar and whistles if "pito" is on, with no spoken
     * cue, then closes the workout activity and opens Dia05.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }

        getActivity().finish();
        startActivity(new Intent(getActivity().getApplicationContext(), Dia05.class));

    }

    /**
     * Replaces content_main's fragment without a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine when the view is destroyed.
        ttsManager.shutDown();
    }
}
