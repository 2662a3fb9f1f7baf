/*
 * Shows a timed rest before the exercise whose name, description, GIF and video come from
 * WaEnt01's 07 fields, then counts WaEnt01.timePause seconds down and replaces itself with M7. The
 * listeners and timer callbacks share two boolean flags. Pausing, opening the info screen and
 * onPause set isPaused, and the arrow buttons also set isCanceled. Each tick checks both flags
 * before it draws. The continue button restarts the count from timeRemaining, the last millisecond
 * value an unpaused tick saved. Voice and whistle cues depend on the "voz" and "pito" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.WaEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est01.w.M7;

public class P7 extends Fragment{
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from WaEnt01.timePause. It is also the base of the
     * progress divisor in onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continuar. While it is
     * true, each tick cancels its timer and onFinish returns without navigating.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave this screen, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set. Continuar starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the running timer so continuar can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the 06 entry's name, which the left arrow speaks. The other four fields
     * describe the 07 entry.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt01.ejercicio06;
        ejercicioName = WaEnt01.ejercicio07;
        ejercicioDesc = WaEnt01.desc07;
        ejercicioGif = WaEnt01.gif07;
        ejercicioVideo = WaEnt01.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the whole GIF from the app assets into memory. If opening or reading throws
        // IOException, the exception is dropped, the view stays without an animation and setup
        // continues.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Marks the ejer7 slot of the shared layout with the exercise icon, tinted colorRojo and
        // set to 100 pixels tall.
        ImageView ejer2 = view.findViewById(R.id.ejer7);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Final locals capture the four values as they are now, for the info click listener.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        final LinearLayout title = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused first, so the count does not
        // run out behind it. It resumes only through continuar.
        title.setOnClickListener(new View.OnClickListener() {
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

        TextView time = view.findViewById(R.id.textPausa);
        time.setText(R.string.preparate);

        // Every preference read below defaults to true, so a missing "voz" or "pito" key counts as
        // switched on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer, and that
        // happens before any timer is created.
        duration = Integer.parseInt(WaEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it drains toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Example: with timePause "20" this is 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer's next tick sees it and cancels itself, and
        // timeRemaining keeps the value from the tick before.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before leaving, so a tick or finish that still arrives neither
        // redraws nor loads M7 over M6.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause. The flags keep the old timer from loading M7 a second time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Does nothing unless paused. Otherwise it cancels the old timer and builds a new one from
        // timeRemaining, so counting resumes where the last unpaused tick left it.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                            // Remaining time as a percentage of the full pause. With duration 20
                            // and 5000 ms left, 5000 / 200 = 25.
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
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, covering the full pause in 100 ms
        // ticks.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds: 12800 ms shows as 12, and anything
                    // under 1000 ms shows 0.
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
                // Leaves the screen only if the count ended without a pause or arrow press. Then
                // it plays the optional whistle and voice cue, empties the bar and loads M7.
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

    /**
     * Restarts only the animation. After a pause the countdown stays stopped until continuar.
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
     * Leaving the foreground sets isPaused, so the timer stops at its next tick and needs
     * continuar to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment. getActivity() must be
     * non-null, so this works only while the fragment is attached. commit() schedules the change
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Releases the TTS manager created in onCreateView, pairing its lifetime with this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
