/*
 * Runs one timed exercise screen. It shows the exercise name and GIF taken from Dia12, counts down
 * Dia12.timeSerie seconds on a text readout and a progress bar, and then replaces itself with P14
 * in content_main. The flags isPaused and isCanceled are shared by the buttons, the lifecycle
 * callbacks and the timer. Pausing never cancels the timer from outside; instead each tick checks
 * the flags and cancels itself, and onFinish then does nothing. Continuar cancels the old timer
 * and starts a fresh one from timeRemaining. Finishing and skipping both announce the next
 * exercise when the "voz" preference allows, then load P14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.p.P14;

/**
 * Exercise 13 of Dia12: counts down Dia12.timeSerie seconds, then hands over to P14
 * (pause before exercise 14).
 */
public class M13 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, left, info, skip and onPause, and read by every tick and by onFinish. A paused
     * countdown therefore halts within one 100 ms tick rather than being cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip, together with isPaused, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio13;
        desc = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.desc13;
        gif = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.gif13;
        video = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.video13;
        ejercicioNext = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.ejercicio14;

        TextView nombre = v.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF from the app assets at path gif. If the asset can't be opened or
            // read, the IOException is dropped and the screen runs with no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Final copies so the info listener below sends the values as they are now.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        // Marks this exercise's slot (ejer13) in the shared layout with the ic_tool_8 icon; the
        // height is in pixels.
        ImageView ejer13 = v.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ejer13.getLayoutParams().height = 100;
        ejer13.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and onPause sets the flag as
                // well; the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as a decimal int of seconds; a non-numeric timeSerie throws NumberFormatException
        // here, and no view is returned.
        duration = Integer.parseInt(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia12.Dia12.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the countdown is running, so a second timer is never started
                // alongside the first.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it has not yet cancelled
                // itself. Once isPaused is cleared below it would keep running next to the new
                // one, so it is cancelled here first.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Uses the same tick and finish logic as the first timer but starts at
                // timeRemaining; for example, paused with 12,300 ms left, the new timer runs 12.3
                // s.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // l / 1000 truncates, so 29,950 ms shows as 29.
                            textView.setText(String.valueOf(l / 1000));
                            // Gives the percent of the full duration still left, since l /
                            // (duration * 10) equals l * 100 / (duration * 1000). With duration 30
                            // and l = 15,000, progress = 15000 / 300 = 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true, so speech is on unless the user has
                // turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text;
                    text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        // Pause only raises the flag and stops the GIF; the running timer cancels itself on its
        // next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text;
                    text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        // Behaves exactly like the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text;
                    text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick and its
                // onFinish returns early instead of loading P14 again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text, text2;
                    text = getResources().getString(R.string.pausa);
                    text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }
                loadFragment(new P14());
            }
        });
        progressBar = v.findViewById(R.id.progressBar);
        // Drawn rotated 180 degrees, so its filled part sits at the opposite end from an unrotated
        // bar.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Created after the listeners, which touch ttsManager only when clicked, and before the
        // timer, whose finish path speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "30" gives 30 * 1000 = 30,000 ms, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that saw a pause or skip must not advance the workout; only an
                // uninterrupted run reaches onCountdownFinish.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown stays paused until continuar is tapped.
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
        // Leaving the screen, for example for the detail activity, halts the countdown through the
        // same flag the pause button uses.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle plays when "pito" is on, which is its default; the announcement joins the
        // pausa string directly to the next exercise name.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text, text2;
            text = getResources().getString(R.string.pausa);
            text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        loadFragment(new P14());
    }


    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps whatever fragment is in content_main for the given one; both the finish path and
        // the skip path use it.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager created in onCreateView once the view is gone.
        ttsManager.shutDown();
    }
}
