/*
 * Times one exercise of this warm-up: the one read from WaEnt02's 10 fields. It counts down
 * WaEnt02.timeSerie seconds in 100 ms ticks, and at zero calls onCountdownFinish, which whistles,
 * announces the pause followed by the next exercise's name and replaces this fragment with P11.
 * Pause, left, info and onPause only raise isPaused; the live timer cancels itself on its next
 * tick while timeRemaining keeps the last value. Continue then starts a new timer from that value.
 * The right button also sets isCanceled and jumps straight to P11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.WaEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est02.p.P11;

public class M10 extends Fragment {

    private TTSManager ttsManager = null;

    /**
     * isPaused halts the countdown until continue clears it; isCanceled is set only by the right
     * button, after which neither ticks nor onFinish do anything.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where continue starts; it is 0 until
     * the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The live timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    /**
     * Exercise length in whole seconds from WaEnt02.timeSerie; it also scales remaining
     * milliseconds to 0–100 progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    String ejercicio;
    /**
     * WaEnt02.ejercicio11, spoken after the pause prompt when this exercise ends or is skipped.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt02.ejercicio10;
        desc = WaEnt02.desc10;
        gif = WaEnt02.gif10;
        video = WaEnt02.video10;
        ejercicioNext = WaEnt02.ejercicio11;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory; an asset that cannot be opened leaves the
            // view without animation and the exception is swallowed.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignore) {
        }

        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView img = view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the details pauses the countdown, which stays paused after returning
                // until continue is pressed.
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
        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(WaEnt02.timeSerie);

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when paused, so taps during counting cannot start a second timer.
                if (!isPaused) return;
                // The cancel is needed because the flags are cleared next; an old timer that has
                // not yet seen the pause would otherwise keep ticking alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts from the value saved at the last tick, for example 6400 ms, and ends
                // through the same onCountdownFinish as the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };

                // The value returned by start() is what a later continue cancels; the spoken
                // prompt follows the restart.
                countDownTimer = timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Voice prompts are on unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only the flag changes; the live timer stops itself within one 100 ms tick.
                isPaused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves exactly like the pause button, and this button does not navigate.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set before the replace, so the old timer neither updates views
                // nor navigates a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The pause text and the next name are joined with no separator added here.
                    String text = pausa + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar, so it fills from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners above, which works because they read the field only when
        // clicked, after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Whole exercise in milliseconds; for example, timeSerie "30" gives 30000.
        long durationValue = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationValue, 100) {
            public void onTick(long millisUntilFinished) {
                // Paused or canceled timers stop themselves, leaving timeRemaining at the previous
                // tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors: 29950 ms shows 29.
                    textView.setText("" + millisUntilFinished / 1000);
                    // With duration 30, 30000 ms gives 30000 / 300 = 100, and 14700 ms gives 49.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Skips the end actions if the user paused or skipped just as time ran out.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown paused by onPause waits for continue.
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
        // Stops the countdown while the fragment is not in the foreground, so it cannot finish and
        // navigate unseen.
        isPaused = true;
    }

    /**
     * The end path shared by the first timer and any resumed one: it zeroes the bar (the last tick
     * can leave a small value), whistles and speaks if each is enabled, then shows P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String text = pausa + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P11());
    }

    /**
     * Replaces the fragment in content_main; commit() schedules the change rather than applying it
     * at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
