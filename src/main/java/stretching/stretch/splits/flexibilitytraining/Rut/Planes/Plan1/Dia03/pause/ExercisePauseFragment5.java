/*
 * Builds the pause screen for Dia03's fifth exercise and drives it with a chain of 100 ms
 * CountDownTimer instances. The first timer runs the full Dia03.timePause seconds, and each
 * continuar press replaces the current one with a timer over timeRemaining. The pause and skip
 * buttons, the info button and onPause stop nothing directly; they set isPaused or isCanceled, and
 * the active timer cancels itself on its next tick. runningTimer tracks which timer is active, the
 * left button loads ExerciseRestFragment4 and the right one jumps to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.exercise.ExerciseRestFragment4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M5;

/**
 * Countdown shown before Dia03's exercise 05: it names and animates that exercise, counts down
 * Dia03.timePause seconds, then replaces itself with M5.
 */
public class ExercisePauseFragment5 extends Fragment {
    /**
     * Name of the preceding exercise (Dia03.ejercicio04), announced when the left button is
     * pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * These two flags are the only stop signal for a running timer: each tick cancels the timer
     * when either is set, and onFinish then skips navigation.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every active tick; a resume counts down from it, so it must reflect the last
     * value shown before the pause.
     */
    private long timeRemaining = 0;
    /**
     * Assigned right after each start(); continuar cancels it so the old and new timers don't both
     * drive the progress bar.
     */
    private CountDownTimer runningTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads exercise 05's static data from Dia03, and exercise 04's name for the back prompt.
        ejercicio0Name = Dia03.ejercicio04;
        ejercicioName = Dia03.ejercicio05;
        ejercicioDesc = Dia03.desc05;
        ejercicioGif = Dia03.gif05;
        ejercicioVideo = Dia03.video05;

        TextView tv = (TextView)  rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // If the GIF asset can't be opened or read, the catch leaves the image empty and setup
        // goes on.
        try {
            byte[] videoBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(videoBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the GIF simply stays empty when the asset cannot be read
        }

        ImageView img = (ImageView) rootView.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height set here is in raw pixels and takes effect when the view is first laid out.
        img.getLayoutParams().height = 100;

        // The info listener captures these copies, so its extras describe exercise 05.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout btnDetailAct = (LinearLayout) rootView.findViewById(R.id.info);
        btnDetailAct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving for DetailActCls pauses the countdown; after returning, only continuar
                // restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView titulo = (TextView)  rootView.findViewById(R.id.textPausa);
        titulo.setText(R.string.preparate);

        // Spoken prompts depend on "voz" and the whistle on "pito"; a missing key reads as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless Dia03.timePause is an integer string.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned upside down so that falling progress values empty the bar from the other side.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        // Initialised here and shut down in onDestroyView, so it lives as long as the view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, 20 seconds becomes 20000 ms.
        long millisInFuture = duration * 1000;


                ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
                pausa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        // The active timer notices the flag on its next 100 ms tick and cancels
                        // itself, freezing timeRemaining.
                        isPaused = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }

                    }
                });

                ImageView left = (ImageView) rootView.findViewById(R.id.left);
                left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks the countdown cancelled first, so the active timer stops and its
                        // onFinish does nothing after the fragment is replaced.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicio0Name);
                        }

                        // Going back loads ExerciseRestFragment4.
                        loadFragment(new ExerciseRestFragment4());

                    }
                });

                ImageView right = (ImageView) rootView.findViewById(R.id.right);
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(ejercicioName);
                        }

                        // Skipping ahead goes to M5, the same target as a finished countdown.
                        loadFragment(new M5());

                    }
                });


        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is running, so a press cannot start a second
                // timer.
                if (!isPaused) return;


                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // The flags are cleared before the new timer is created, so its first tick updates
                // the view instead of cancelling.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                if (runningTimer != null) {
                    runningTimer.cancel();
                }
                // Starts from timeRemaining, not the full duration; its onFinish loads M5 with no
                // whistle or spoken name.
                CountDownTimer timer2 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left into a 0–100 value: with duration 20, 5000 ms
                            // left gives 5000 / 200 = 25.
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
                        loadFragment(new M5());
                    }
                };

                timer2.start();
                // Recorded as the active timer, so the next continuar can cancel it.
                runningTimer = timer2;



            }
        });

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows truncated seconds, so 1999 ms shows 1.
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
                // When paused or skipped in the final interval, no cues play and no fragment is
                // loaded.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before leaving for M5.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

        timer.start();
        runningTimer = timer;


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; the countdown's state is left as it was.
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
        // Pauses the countdown whenever the fragment leaves the foreground; continuar resumes it
        // from timeRemaining.
        isPaused = true;
    }




    public void loadFragment(Fragment fragment) {

        // Depends on the fragment still being attached for getActivity(); the commit schedules the
        // replacement of content_main rather than running it right away.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine created in onCreateView.
        ttsManager.shutDown();
    }


}
