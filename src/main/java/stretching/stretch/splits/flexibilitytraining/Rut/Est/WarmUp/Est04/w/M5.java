/*
 * Runs one timed stretch, the fifth exercise of WaEnt04's warm-up. onCreateView reads the
 * exercise's title, description, GIF asset and video from WaEnt04's static fields, shows them, and
 * starts a countdown of WaEnt04.timeSerie seconds. Two shared flags, isPaused and isCanceled, are
 * checked on every tick: a timer that sees either one cancels itself, and its onFinish does
 * nothing. The pause buttons, the info panel and onPause set isPaused, and the continue button
 * builds a new timer from timeRemaining. A finished countdown or the next button announces the
 * upcoming exercise and swaps this fragment for P6 in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.WaEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est04.p.P6;

public class M5 extends Fragment {

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Exercise length in seconds, parsed from WaEnt04.timeSerie. It is multiplied by 1000 for the
     * first timer and by 10 to get the divisor for the progress value.
     */
    private int duration;
    /**
     * Made in onCreateView and shut down in onDestroyView, so each view gets its own speech
     * helper. The click handlers and onCountdownFinish all speak through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by both pause buttons, the info panel and onPause. A running timer notices it on its
     * next tick and cancels itself. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the next button. It stops the ticking timer and keeps its onFinish from loading
     * P6 a second time.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Milliseconds left at the last tick that ran while not paused. A resumed countdown starts
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * The latest started timer. The continue button cancels it before starting a replacement, so
     * only one countdown runs at a time.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows slot 05 of WaEnt04. Slot 06's title is kept only for the "next
        // exercise" announcement.
        ejercicio = WaEnt04.ejercicio05;
        desc = WaEnt04.desc05;
        gif = WaEnt04.gif05;
        video = WaEnt04.video05;
        ejercicioNext = WaEnt04.ejercicio06;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // gif names an asset file, which is read fully into a byte array for the GIF view. If
            // it cannot be opened, the exception is swallowed and the screen runs without
            // animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        // Final copies, so the info listener can capture the values read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // Gives ejer5 the ic_tool_8 icon and a fixed layout height of 100 pixels.
        ejer5.getLayoutParams().height = 100;
        ejer5.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Viewing details pauses the exercise. The GIF stops and the timer cancels itself
                // on its next tick. It stays paused after returning, because onPause also sets
                // isPaused, until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer string, before any
        // timer exists.
        duration = Integer.parseInt(WaEnt04.timeSerie);

        ImageView btContinuarTop = (ImageView) view.findViewById(R.id.continuar);
        btContinuarTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so pressing continue mid-countdown cannot start a
                // second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs from timeRemaining with the same tick and finish logic as the
                // first one, so pausing, skipping and finishing behave the same after a resume.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration still left. For example, with
                            // duration 40, 20000 ms left gives 20000 / 400 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();
                // The "voz" preference defaults to true. When it is on, resuming is spoken using
                // sn_weiter.
                boolean voc = sharedPref.getBoolean("voz", true);
                if (voc) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView btPauseTop = (ImageView) view.findViewById(R.id.pausa);
        btPauseTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pause buttons do the same thing. They stop the GIF, optionally speak
                // sn_pause, and set isPaused, while timeRemaining keeps its last value for
                // resuming.
                gifImageView.stopAnimation();
                boolean voc = sharedPref.getBoolean("voz", true);
                if (voc) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView btPauseLeft = (ImageView) view.findViewById(R.id.left);
        btPauseLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voc = sharedPref.getBoolean("voz", true);
                if (voc) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView btNext = (ImageView) view.findViewById(R.id.right);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags halts the running timer on its next tick. It also stops that
                // timer's onFinish from reaching onCountdownFinish once P6 is shown.
                isPaused = true;
                isCanceled = true;
                boolean voc = sharedPref.getBoolean("voz", true);
                if (voc) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn mirrored as its value drops from 100 to 0.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown over the whole exercise. For example, with duration 40 it starts at
        // 40000 ms, showing 40 and progress 100.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and skip take effect here: the timer cancels itself from inside onTick,
                // not from the click handlers.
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
                // Checked again so that a paused or skipped countdown never moves on to P6 from
                // here.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, without touching isPaused. The
        // countdown itself restarts only through the continue button.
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
        // Leaving the screen counts as a pause, so the countdown stops instead of running in the
        // background.
        isPaused = true;
    }

    /**
     * Common end of a completed countdown. It empties the progress bar, whistles if "pito" is on
     * (default true), announces the next exercise if "voz" is on, and then loads P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        boolean voc = sharedPref.getBoolean("voz", true);
        if (voc) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main. It relies on getActivity() being non-null, so the
        // fragment must be attached when this is called.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView. A recreated view builds a new one.
        ttsManager.shutDown();
    }
}
