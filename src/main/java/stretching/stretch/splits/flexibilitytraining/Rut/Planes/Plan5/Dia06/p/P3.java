/*
 * Shows the rest countdown before the exercise in Dia06's 03 fields, playing its animation from
 * assets and counting Dia06.timePause seconds down on a label and a progress bar with a 100 ms
 * timer. The isPaused and isCanceled flags are shared by every button, onPause and the timer
 * callbacks, and they are the only signal a running timer gets to stop. If the countdown finishes
 * with neither flag set, it whistles, announces the exercise and replaces itself with M3. Buttons
 * pause or resume the countdown, open details, or jump to M2 or M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M3;

public class P3 extends Fragment {
    /**
     * Read from Dia06 in onCreateView; ejercicio0Name holds the 02 exercise's name, spoken when
     * the left button loads M2.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are cleared only by the continue button; isPaused is also set by pause, info and
     * onPause, and isCanceled only by left and right.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag to track if the countdown is canceled

    /**
     * Whole seconds of rest, also used as the divisor scale for progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Updated on every live tick, so continue restarts from the last value seen; it is 0 before
     * any tick.
     */
    private long timeRemaining = 0;
    /**
     * Lets continue cancel the current timer before it starts another one.
     */
    private CountDownTimer activeTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio02;
        ejercicioName = Dia06.ejercicio03;
        ejercicioDesc = Dia06.desc03;
        ejercicioGif = Dia06.gif03;
        ejercicioVideo = Dia06.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A failed read leaves the view without an animation and is otherwise ignored.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ic = view.findViewById(R.id.ejer3);
        ic.setImageResource(R.drawable.ic_ejercicios);
        ic.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ic.getLayoutParams();
        int size = 100;
        // A pixel value, not dp, written into the icon's own params before it is laid out.
        params.height = size;

        // Captured by the listener below, so they must be effectively final locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoEj = view.findViewById(R.id.info);
        infoEj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Going to the details also pauses the countdown; nothing restarts it except
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so that falling progress shrinks the bar toward the other side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // An int product widened to long; 45 seconds becomes 45000 ms.
        long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Set isPaused to true when the countdown is paused

                // Spoken unless "voz" is stored false; the timer keeps running until its next tick
                // sees the flag.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set isPaused to true when the countdown is paused
                // With both flags set, the live timer cancels itself on its next tick and its
                // onFinish will not load M3 after M2.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set isPaused to true when the countdown is paused
                // Like left, but it announces this exercise and jumps ahead to M3.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused countdown can be resumed, which keeps two timers from running at
                // once.
                if (!isPaused) return;
                // The old timer may not have reached the tick that cancels it yet, so it is
                // stopped here.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Set isPaused to false when the countdown is resumed
                isCanceled = false; // Reset isCanceled flag

                // Resume the countdown timer from the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest still left: with duration 20, 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the countdown timer if it's paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When resumed, the countdown ends without the whistle or announcement and
                        // simply loads M3.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                };

                // The returned timer is kept so that another continue can cancel it.
                activeTimer = countDownTimer.start(); // Resume the countdown timer
            }
        });


        // Continue cancels this timer through activeTimer; otherwise it stops only when a 100 ms
        // tick finds isPaused or isCanceled set.
        activeTimer = new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Cancel the countdown timer if isPaused or isCanceled flag is true
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 2999 ms reads 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the countdown timer
                }
            }

            public void onFinish() {
                // Guards against a pause or jump made after the final tick, which would otherwise
                // whistle and navigate a second time.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on becoming visible; the countdown waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Any move away from the screen, such as opening the details activity, stops the countdown
        // at its next tick.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Set isPaused to true when the fragment goes into pause state
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment in content_main is swapped without a back stack entry, and the commit runs
        // after this method returns.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine from onCreateView; a new view creates its own.
        ttsManager.shutDown();
    }
}
