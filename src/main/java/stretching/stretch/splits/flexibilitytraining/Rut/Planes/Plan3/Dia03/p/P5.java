/*
 * Drives the rest countdown before the fifth exercise of Dia03, matching P4 but shifted one step:
 * it reads ejercicio05, desc05, gif05 and video05, marks the ejer5 slot, steps back to M4 and
 * forward to M5. onCreateView loads the exercise data, starts one countdown of Dia03.timePause
 * seconds and wires pause, continue, info, back and next buttons. They coordinate through
 * isPaused, isCanceled and timeRemaining: setting a flag makes the active timer cancel itself on
 * its next tick, and continue starts a replacement from the remaining milliseconds. An
 * uninterrupted finish may whistle and announce the exercise, then swaps M5 into content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia03.timePause; the first timer runs duration * 1000 ms and every tick
     * divides by duration * 10 to get a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Previous exercise's name, used only by the back button; the four fields after it belong to
     * the exercise this pause leads into.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Paused keeps the remaining time for a later resume, while canceled marks that the user
     * navigated away and no callback should act any more.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a live tick; continuar restarts from this value, and it
     * is still 0 if no tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds the active timer so a resume can stop the previous one first.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read from Dia03 statics, which must be set before this view is created.
        ejercicio0Name = Dia03.ejercicio04;
        ejercicioName = Dia03.ejercicio05;
        ejercicioDesc = Dia03.desc05;
        ejercicioGif = Dia03.gif05;
        ejercicioVideo = Dia03.video05;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        //Cargar GIF
        try {
            // Loads gif05 fully into a byte array; a failed open leaves the GIF view empty and the
            // exception is dropped.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) { }

        // The ejer5 slot gets the exercise icon, a colorRojo tint and a 100 pixel layout height,
        // so each pause screen marks its own position.
        ImageView imageView5 = view.findViewById(R.id.ejer5);
        imageView5.setImageResource(R.drawable.ic_ejercicios);
        imageView5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView5.getLayoutParams().height = 100;

        // Copies for the anonymous listener, passed to DetailActCls as the extras titulo, desc,
        // gif and video.
        String title2 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String vid = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing details halts the countdown; when the user comes back continuar is
                // needed to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        TextView tv = view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: with timePause 20 the first countdown lasts 20000 ms.
        long timePause2 = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer notices this flag on its next tick, cancels itself and keeps
                // the last remaining time for resuming.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView backwardExercise = view.findViewById(R.id.left);
        backwardExercise.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the old timer and blocks its finish from loading a
                // fragment after M4 takes over.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView nextExercise = view.findViewById(R.id.right);
        nextExercise.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the fifth exercise before M5 replaces this pause screen.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing unless paused, which prevents two timers counting at once.
                if (!isPaused) return;
                // Stops the previous timer right away instead of waiting for its next tick to
                // notice the flags.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, so a pause at 7400 ms resumes with 7400 ms; on finish
                // it loads M5 without the whistle or speech the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 20 and 5000 ms left, 5000 / 200 = 25;
                            // the shown seconds truncate, so 5000 ms displays 5 and 4900 ms
                            // displays 4.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Initial countdown of the full pause, started once the view is built.
        CountDownTimer mCountDownTimer = new CountDownTimer(timePause2, 100) {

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
                // Leaves quietly if paused or canceled so no whistle, speech or navigation follows
                // a stop.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Bar cleared to 0 before M5 takes over.
                progressBar.setProgress(0);
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        };

        // The started timer is kept so continuar can cancel it.
        countDownTimer = mCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused stays set from onPause, so the countdown
        // waits for continuar.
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
        // Leaving the foreground pauses the countdown, and only continuar clears the flag.
        isPaused = true;
    }

    /**
     * Replace-commits the fragment into content_main, destroying this view and so triggering
     * onDestroyView; getActivity must be non-null, so the fragment has to be attached.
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
        // Frees the speech engine that onCreateView created.
        ttsManager.shutDown();
    }
}
