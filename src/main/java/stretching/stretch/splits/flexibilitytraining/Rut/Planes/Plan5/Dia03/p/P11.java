/*
 * Shows the rest period before exercise 11 of day 3, plan 5. Its title, description, GIF and video
 * come from Dia03, and its length in seconds comes from Dia03.timePause. A 100 ms CountDownTimer
 * shows whole seconds left and fills the progress bar; at the end it optionally whistles, speaks
 * the exercise name and swaps in M11. Pausing, leaving the screen and navigating only set isPaused
 * or isCanceled, and each timer callback checks these flags and stops itself. The continue button
 * builds a new timer from the last recorded timeRemaining, while left and right jump to M10 or
 * M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w.M11;

public class P11 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * True whenever the countdown should be frozen; only the continue button sets it back to false
     * and restarts ticking.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated away with left or right, so a late tick or onFinish from the
     * old timer does nothing.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick and read by the continue button. Its initial 0 means a pause
     * before the first tick leads to an instant finish and a jump to M11.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03.ejercicio10;
        ejercicioName = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03.ejercicio11;
        ejercicioDesc = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03.desc11;
        ejercicioGif = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03.gif11;
        ejercicioVideo = stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03.video11;
        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset is ignored; the screen is built without the animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Colours the ejer11 icon red and sets its height to 100 pixels by changing its current
        // layout params in place.
        ImageView img = root.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = 100;
        // Copied into final locals for the info listener's anonymous class.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes both the GIF and the countdown; returning
                // requires the continue button.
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
        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest, for example "20" gives maxTime 20000 ms; a non-numeric timePause makes
        // parseInt throw and view creation fail.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar half a turn reverses the side it drains toward.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised once per view and shut down in onDestroyView.
        ttsManager.init(getContext());
        long maxTime = duration * 1000;
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference is treated as true when absent, so spoken cues are on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before replacing the fragment stops the current timer and
                // keeps its onFinish from loading M11 over M10. The previous exercise's name is
                // spoken.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps ahead to M11, speaking this exercise's name; the timer is stopped through
                // the same flags as the left button.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can be resumed; ignoring taps while running prevents a
                // duplicate timer.
                if (!isPaused) return;
                // The old timer may still be scheduled if it was paused but has not ticked since,
                // so it is cancelled before a new one replaces it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining. On completion this timer loads M11 directly, without
                // the whistle or spoken name the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration × 10 gives a 0–100 value:
                            // for duration 20, 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Flags are only checked here and in onFinish, so a pause takes effect
                            // on the next tick, within about 100 ms.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });
        // Full-length first countdown, started as soon as onCreateView runs.
        countDownTimer = new CountDownTimer(maxTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
                // If the user paused or navigated, the finish is dropped and their action
                // determines the next screen.
                if (isPaused || isCanceled) return;
                // The whistle is on unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the leftover value from the final tick before the transition.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on start; the timer stays stopped until continue is tapped.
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
        // Pausing the fragment pauses the countdown too, so any interruption leaves it waiting for
        // the continue button.
        isPaused = true;
    }

    /**
     * Swaps the content_main container in the host activity; it needs an attached activity, since
     * it runs from click and timer callbacks.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
