/*
 * Shows one timed exercise. It fills the shared layout from Dia19's 07 fields, animates the
 * matching asset GIF and starts a countdown of Dia19.timeSerie seconds once the view is inflated.
 * Every timer and button reads or writes the shared isPaused and isCanceled flags: a tick seeing
 * either cancels its timer, and continue rebuilds the timer from timeRemaining. When the countdown
 * ends unpaused or the right arrow is tapped, an optional whistle and speech naming the next
 * exercise precede the swap to P8 in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia19.p.P8;

/**
 * Exercise 7 of Plan4 Dia19. It counts down Dia19.timeSerie seconds, then hands over to P8.
 */
public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Seen by every tick and finish callback. isPaused comes from pause, left, info and onPause,
     * isCanceled only from the right arrow, and continue resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by continue as the new start.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Snapshot of Dia19's static fields at view creation; it is refreshed only when the view
        // is recreated.
        ejercicio = Dia19.ejercicio07 ;
        desc = Dia19.desc07;
        gif = Dia19.gif07;
        video = Dia19.video07;
        ejercicioNext = Dia19.ejercicio08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Pulls the asset named by gif fully into memory for the GIF view; on IOException nothing
        // is shown and the screen still opens.
        try {byte[] bit = IOUtils.toByteArray(getContext().getAssets().open(gif));gifImageView.setBytes(bit);gifImageView.startAnimation(); } catch (IOException e) {}

        // Final copies captured by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer7);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, so 100 px on any screen.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Pauses first, then starts DetailActCls with title, description, GIF and video extras;
        // the countdown stops at its next tick until continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // "voz" controls all ttsManager calls and "pito" the whistle; both are true by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException results if Dia19.timeSerie is not an integer number of seconds,
        // such as "20".
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView buttonContinue = (ImageView) view.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Continue only acts when the screen is paused.
                if (!isPaused) return;
                // Cancels the old timer explicitly, since it may not have ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining; paused at 5300 ms, the new timer runs from 5300
                // down.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the duration left: duration 20 with 10000 ms left
                            // gives 10000 / 200 = 50. The seconds text truncates, so 9990 ms shows
                            // "9".
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel on the first tick after a pause or skip is what halts
                            // the countdown.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Stops an expired timer from advancing the screen after a pause or skip.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttonPause = (ImageView) view.findViewById(R.id.pausa);
        // Stops the GIF, may speak sn_pause and raises isPaused; the timer stops when it next
        // ticks.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Identical to the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before moving on, so the live timer cancels and its onFinish is
                // skipped, leaving this as the only move to P8.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P8());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created before the timer starts and before any tap can arrive, which happens only after
        // onCreateView returns, so all later users find it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds with a 100 ms tick: "20" gives 20000 ms and about 200 ticks.
        long countdownDuration = duration * 1000;
        countDownTimer = new CountDownTimer(countdownDuration, 100) {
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
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the timer waits for continue.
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
        // Leaving the foreground, opening DetailActCls included, cancels the timer at its next
        // tick.
        isPaused = true;
    }

    /**
     * Clears the bar, may whistle, may speak the pausa string plus the next exercise's name, then
     * loads P8.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P8());
    }

    /**
     * Replaces content_main in the host activity; valid only while attached, since getActivity()
     * must be non-null, and commit() schedules rather than applies.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * Shuts down the TTSManager built in onCreateView, one per inflated view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
