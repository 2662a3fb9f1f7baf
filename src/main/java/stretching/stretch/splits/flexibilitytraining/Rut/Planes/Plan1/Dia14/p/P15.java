/*
 * Shows a countdown of Dia14.timePause seconds ahead of the exercise held in Dia14's fifteenth
 * fields, with its title, asset GIF and a detail button, then swaps in M15 at content_main. Click
 * handlers and the timer talk only through the isPaused, isCanceled and timeRemaining fields. A
 * handler sets a flag, the timer cancels itself on its next tick, and play starts a new timer from
 * the stored remainder. The left and right controls jump to M14 or M15, and voice and whistle cues
 * follow the "voz" and "pito" preferences, which default to true.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w.M15;

public class P15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, onPause and both navigation controls; only the play control lowers it
     * and restarts counting.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so a late tick or finish from the running timer does
     * nothing.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick, so it can trail the real remaining time by up to 100 ms; it
     * is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is current; play cancels it before assigning a new one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Name of the earlier exercise, announced when the left control returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from static fields of Dia14 when the view is built; later changes to those fields
        // are not seen.
        ejercicio0Name = Dia14.ejercicio14;
        ejercicioName = Dia14.ejercicio15;
        ejercicioDesc = Dia14.desc15;
        ejercicioGif = Dia14.gif15;
        ejercicioVideo = Dia14.video15;

        TextView titleView = root.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset as bytes; an IOException is silently ignored, leaving the
            // image view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView imageView = root.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolors every opaque pixel of the icon with colorRojo while keeping its outline.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Pixels, not dp, written into the params object the view already holds.
        params.height = 100;

        // Values captured for the info listener's extras as they stood when the view was created.
        String finalTitulo = ejercicioName;
        String finalDescripcion = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;

        LinearLayout botonInfo = root.findViewById(R.id.info);
        botonInfo.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Going to the detail screen pauses the countdown; returning does not resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDescripcion);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);

                startActivity(i);
            }
        });

        TextView tPausa = root.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause throws NumberFormatException; for example, "45" yields a 45 s
        // countdown.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned so the bar runs from the other end as the remaining time shrinks.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTimeInMillis = duration * 1000;

        // Initialize CountDownTimer and update progress bar
        countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // No handler cancels the timer itself; this branch does so on the first tick after
                // pause or navigation.
                if (!isPaused && !isCanceled) { // check if timer is not paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // set the textView text to remaining time in seconds
                    // The bar is given millis / (duration * 10), that is, remaining over total
                    // times 100; with duration 45 and 9000 ms left, 9000 / 450 = 20.
                    int progressPercentage = (int) ((millisUntilFinished) / (duration*10)); // set the progress bar percentage
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished; // update the remaining time
                } else {
                    cancel(); // cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // A finish after pausing or leaving must not trigger cues or a second fragment
                // load.
                if (isPaused || isCanceled) return;
                // timer has finished, call the fragment method
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M15());

            }
        }.start();

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(final View v) {
                gifImageView.stopAnimation();
                // The spoken cue starts immediately, while the timer halts on its next tick,
                // within about 100 ms.
                isPaused = true;
                // pause Timer
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Setting both flags stops the old timer on its next tick and stops its onFinish
                // from loading over M14.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(final View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Ends the pause early and opens the same fragment the timer would have opened.
                loadFragment(new M15());
            }
        });

        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Does nothing while running, so extra presses cannot stack timers.
                if (!isPaused) return;
                // Cancels directly because the old timer may not have ticked since the pause flag
                // was set.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume Timer
                // The new timer counts down from timeRemaining, the value stored by the last tick
                // before the pause.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // 100 ms interval for smooth progress bar animation
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // check if timer is not paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // set the textView text to remaining time in seconds
                            // Still divided by the full duration, so the bar resumes at its paused
                            // level rather than restarting at full.
                            int progressPercentage = (int) ((millisUntilFinished) / (duration*10)); // set the progress bar percentage
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished; // update the remaining time
                        } else {
                            cancel(); // cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer ends by loading M15 with no whistle or spoken name.
                        if (isPaused || isCanceled) return;
                        // timer has finished, call the fragment method
                        loadFragment(new M15());

                    }
                }.start();
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown still waits for play after onPause.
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
        // Moving to the background pauses counting through the same flag the pause control uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is null after detach; commit schedules
        // the transaction rather than running it immediately.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager built in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }
}
