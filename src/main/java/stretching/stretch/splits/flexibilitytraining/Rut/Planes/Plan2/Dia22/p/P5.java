/*
 * Runs the rest countdown before exercise 5 of the Dia22 routine and then moves on to M5.
 * onCreateView takes the names, description, GIF and video path from Dia22's static fields, fills
 * the pause layout and starts a CountDownTimer of Dia22.timePause seconds ticking every 100 ms.
 * The buttons and onPause never stop that timer directly; they set isPaused or isCanceled, which
 * the timer checks on each tick. Continuar starts a fresh timer for timeRemaining, the arrows load
 * M4 or M5, and the TTSManager built here is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia22.w.M5;

public class P5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the exercise before this rest, announced on going back; the rest
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Shared between listeners and timer callbacks: isPaused halts counting, and isCanceled
     * additionally marks that the screen is being left.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each accepted tick, then used by continuar as the new timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Lets continuar cancel the current timer before starting another.
     */
    private CountDownTimer activeTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Suffix 04 names the previous exercise and 05 the next one.
        ejercicio0Name = Dia22.ejercicio04;
        ejercicioName = Dia22.ejercicio05;
        ejercicioDesc = Dia22.desc05;
        ejercicioGif = Dia22.gif05;
        ejercicioVideo = Dia22.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The asset is loaded fully into a byte array for the GIF view; an IOException is
            // swallowed, leaving no animation while the countdown proceeds.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Highlights the fifth step marker in red at a fixed 100-pixel height.
        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final locals captured by the info listener for the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown through the flag; coming back does not
                // resume it until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Preferences queried at each use: "voz" gates speech and "pito" gates the whistle, both
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric Dia22.timePause throws NumberFormatException here; "15", for example,
        // gives 15 seconds and durationMillis 15000.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the draining bar flipped.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees this flag and cancels within one tick, leaving
                // timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the old timer neither ticks on nor lets its onFinish load a
                // fragment over the one chosen here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Left returns to M4 announcing the previous exercise; right skips ahead to M5
                // announcing the next one.
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while counting, which keeps two timers from running at once.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts only what was left, yet still divides by the full duration for the bar;
                // finishing here goes to M5 with no whistle or announcement.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, so the bar resumes at
                            // the level where it paused.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continuar stops the timer from outside. The other click handlers and onPause
                // only raise a flag, and the timer cancels itself within one 100 ms tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percent remaining: duration 15 gives a divisor of 150, so
                    // 7500 ms shows 50. The seconds above are truncated, so 14999 ms reads 14.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and name cue happen only when this initial timer completes without a
                // pause or skip.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the final tick may not reach zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        // Started once all views and listeners the callbacks use are ready.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override public void onStart() {
        super.onStart();
        // Resumes the animation on becoming visible; the countdown itself waits for continuar.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, for example to open DetailActCls, always pauses the countdown.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity, which requires the fragment to
     * be attached; commit queues the transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine set up in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }

}
