/*
 * Shows the rest countdown before one exercise of this day. onCreateView takes that exercise's
 * name, description, GIF, video and the pause seconds from Dia02's static fields, draws the screen
 * and starts a countdown that ticks every 100 ms. Each tick refreshes the seconds label and the
 * progress bar and records how many milliseconds are left. At the end, the fragment can whistle
 * and announce the name before it is replaced by M7. Buttons and lifecycle callbacks stop the
 * timers only by setting the shared isPaused and isCanceled flags, and continuar starts a new
 * timer from the recorded time.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M7;

public class P7 extends Fragment {

    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Comes from Dia02.ejercicio06 and is announced only when the left button returns to M6.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds; it sizes the first timer and is the divisor of every progress
     * value, so zero is not allowed.
     */
    private int duration;
    /**
     * Both flags are only read on the next timer tick and in onFinish. Once either one is set, the
     * running timer cancels itself rather than updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; a resumed timer starts
     * from here, so it is 0 if no such tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Always the latest timer, so continuar can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio06;
        ejercicioName = Dia02.ejercicio07;
        ejercicioDesc = Dia02.desc07;
        ejercicioGif = Dia02.gif07;
        ejercicioVideo = Dia02.video07;

        int drawable = R.drawable.ic_ejercicios;
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // If the GIF asset cannot be read the exception is dropped and the countdown runs without
        // animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView ejer= view.findViewById(R.id.ejer7);
        ejer.setImageResource(drawable);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, so 100 does not scale with screen density.
        ejer.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown; after coming back it resumes only when
                // continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeStr = Dia02.timePause;
        // NumberFormatException is thrown unless timePause is a plain decimal integer.
        duration = Integer.parseInt(timeStr);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar drain from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // For example, a 20 s pause gives a 20000 ms timer.
        long mTime = duration * 1000;

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Only the flag is set here; the timer cancels itself on its next tick, so timeRemaining
        // keeps the last displayed value.
        view.findViewById(R.id.pausa).setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        });

        view.findViewById(R.id.left).setOnClickListener(v -> {
            // Setting both flags before navigating stops the old timer on its next tick and keeps
            // its onFinish from loading another fragment.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }

            loadFragment(new M6());
        });

        view.findViewById(R.id.right).setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }

            loadFragment(new M7());
        });

        view.findViewById(R.id.continuar).setOnClickListener(v -> {
            // Does nothing unless paused, so extra taps cannot run two timers at once.
            if (!isPaused) return;
            // A paused timer cancels itself only when it ticks, so a tick may still be pending; it
            // is cancelled here first.
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Starts from the recorded remaining time instead of the full pause, with the same
            // per-tick logic.
            countDownTimer = new CountDownTimer(timeRemaining,100) {
                @Override
                public void onTick(long timeRemaining1) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(timeRemaining1/1000));
                        // Remaining ms over duration*10 is the percent left: with duration 20,
                        // 5000 ms left gives 5000/200 = 25, and the start gives 100.
                        int progress = (int) (timeRemaining1 / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = timeRemaining1;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // This timer goes on to M7 without the whistle or the announcement that the
                    // first timer gives.
                    if (isPaused || isCanceled) return;
                    loadFragment(new M7());
                }
            }.start();
        });

        countDownTimer = new CountDownTimer(mTime,100) {
            @Override
            public void onTick(long timeRemaining1) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 19900 ms is displayed as 19.
                    textView.setText(String.valueOf(timeRemaining1/1000));
                    int progress = (int) (timeRemaining1 / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = timeRemaining1;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Blocks the whistle, the speech and the navigation even when the pause or cancel
                // comes after the final tick.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused stays set, so the countdown waits for continuar.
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
        // The countdown stops at its next tick, so it cannot reach onFinish and move to M7 while
        // this screen is not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must not be null, so this only works while the fragment is attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace current fragment by this new one
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager that onCreateView creates each time the view is built.
        ttsManager.shutDown();
    }

}
