/*
 * Runs a timed rest before an exercise of the day-19 plan. onCreateView reads the exercise's name,
 * description, gif and video from static fields of Dia19, loads the gif from assets, wires the
 * buttons and starts a timer lasting Dia19.timePause seconds. The timer callbacks and the click
 * handlers coordinate only through isPaused, isCanceled and timeRemaining. A handler that pauses
 * or leaves sets a flag, the next tick sees it and cancels the timer, and onFinish then returns
 * instead of navigating. Resuming builds a fresh timer from the last remaining time, and every
 * move to another screen goes through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.w.ExerciseFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.w.M2;

/**
 * Pause screen shown before exercise 02 of Dia19. Left goes back to ExerciseFragment; right, or the countdown
 * running out, goes on to M2.
 */
public class P2 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Name of the exercise before this one, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set by pause, info, left, right and onPause, and read by every tick and onFinish of
     * whichever timer is running.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen, and cleared again when continuar
     * resumes.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick; continuar restarts from this value, so it stays
     * 0 if pressed before any tick ran.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the running timer so continuar can cancel it before replacing it with a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from Dia19's static fields each time the view is created; the 01 name is the
        // previous exercise and the 02 fields are this one.
        ejercicio0Name = Dia19.ejercicio01;
        ejercicioName = Dia19.ejercicio02;
        ejercicioDesc = Dia19.desc02;
        ejercicioGif = Dia19.gif02;
        ejercicioVideo = Dia19.video02;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // get input stream
            InputStream ims = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(ims);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        }
        catch(IOException ex) {
        }

        // Marks this exercise's slot in the progress row: the icon is tinted colorRojo with SRC_IN
        // and its height is set to 100 pixels.
        ImageView ivz = (ImageView) view.findViewById(R.id.ejer2);
        ivz.setImageResource(R.drawable.ic_ejercicios);
        ivz.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ivz.getLayoutParams().height = 100;

        // Effectively final locals so the anonymous info listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifName = ejercicioGif;
        String videoName = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView tv1 = (TextView) view.findViewById(R.id.textPausa);
        tv1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as an integer, otherwise parseInt throws NumberFormatException and
        // the view is never returned.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example a timePause of 10 gives 10000.
        long totalTime = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the still-running timer cancels and its
                // onFinish cannot replace the fragment a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                ExerciseFragment m1 = new ExerciseFragment();
                loadFragment(m1);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M2 siguiente = new M2();
                loadFragment(siguiente);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // When this resumed timer ends it opens M2 straight away, without the whistle
                    // or spoken name that the first timer gives.
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M2 siguiente = new M2();
                        loadFragment(siguiente);
                    }
                }.start();
            }
        });

        // Ticks every 100 ms. Each accepted tick shows whole seconds left (4999 ms shows 4) and
        // sets progress to millisUntilFinished / (duration * 10), the percentage of the pause
        // still left; with duration 10 and 5000 ms left that is 5000 / 100 = 50.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or canceled state stops the timer from inside its own callback, and
                    // timeRemaining keeps the last accepted value.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Runs only when the pause ran out untouched. The whistle ("pito") and the spoken
                // exercise name ("voz") each default to on, then the bar is emptied and the
                // exercise fragment replaces this one.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M2 siguiente = new M2();
                loadFragment(siguiente);
            }
        }.start();

        return view;
    }

    /**
     * The gif restarts on every start, but the countdown does not, because onPause left isPaused
     * set.
     */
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

    /**
     * Leaving the foreground freezes the countdown through the flag; only continuar restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; getActivity() must be
     * non-null, so it must be called while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTSManager that onCreateView creates once per view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
