/*
 * Runs one timed stretch screen: a title, a GIF read from assets and a countdown, all built from
 * Dia24's 03 fields and its timeSerie. The isPaused and isCanceled flags are shared by every click
 * handler and timer callback. Pause, left, info and onPause only set isPaused, and the running
 * timer sees the flag on its next tick, cancels itself and keeps the last remaining time in
 * timeRemaining. Continue builds a new timer from that value. A natural finish or the right button
 * announces ejercicioNext and replaces this fragment with P4 in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.p.P4;

/**
 * Exercise 3 of Plan4 Dia24. It counts down Dia24.timeSerie seconds, then hands over to P4.
 */
public class M3 extends Fragment {
    /**
     * Copied from Dia24's static fields in onCreateView, so changes made to Dia24 after the view
     * is built are not seen here; ejercicioNext is used only in spoken announcements.
     */
    String ejercicio;
    String desc;
    String ejercicioNext;
    String gif;
    String video;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * A tick that sees either flag set cancels its own timer, and onFinish returns early, so no
     * hand-over happens.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from this value, so it stays
     * 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Always holds the most recently started timer, so continuar can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    public M3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia24.ejercicio03;
        desc = Dia24.desc03;
        gif = Dia24.gif03;
        video = Dia24.video03;
        ejercicioNext = Dia24.ejercicio04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset named by gif cannot be opened or read, the IOException is dropped and the
        // screen stays up without animation while the timer still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ex) { }

        // Snapshots of the exercise fields for the info handler, which passes them to DetailActCls
        // as extras.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer1 = view.findViewById(R.id.ejer3);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the ejer3 view becomes 100 px tall.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and the user must press
                // continuar to resume after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a decimal integer of seconds, or Integer.parseInt throws
        // NumberFormatException out of onCreateView.
        duration = Integer.parseInt(Dia24.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so repeated taps cannot stack several running timers.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause, so it is cancelled here
                // rather than left to cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining with a 100 ms tick, using the same callbacks as the
                // first timer so pause and finish behave the same after a resume.
                CountDownTimer countDownTimerReset = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {

                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Remaining time as a percentage of the full run: with timeSerie 30, l
                            // = 15000 gives 15000 / 300 = 50.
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
                };
                countDownTimer = countDownTimerReset.start();
                // The "voz" preference counts as true when it has never been stored, so
                // announcements are on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag; the countdown actually stops on the timer's next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Behaves exactly like pause, with the same announcement, and does not move to another
        // exercise.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel on its next tick and make its onFinish
                // return early, so P4 is not loaded twice.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees, so the bar drains the other way as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new TTSManager is built for each view and shut down in onDestroyView; the click
        // handlers reach it only after this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: timeSerie 30 gives a 30000 ms countdown.
        long time = duration * 1000;
        // Starts as soon as the view is created; onStart restarts only the GIF, not this timer.
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {

                if(!isPaused&&!isCanceled) {
                    // Whole seconds left, rounded down: l = 29950 shows 29.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    // Cancelling from inside onTick is how a pause stops the countdown;
                    // timeRemaining keeps the last value shown.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Ignores a finish that arrives after pausing or skipping, which would otherwise
                // advance the workout.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop tie only the GIF animation to visibility; counting is governed by the
        // flags.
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
        // Leaving the foreground pauses the countdown, and coming back does not resume it; only
        // continuar does.
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle unless "pito" is stored false, announces the next
     * exercise unless "voz" is false, then replaces this fragment with P4.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // The replace is committed without addToBackStack, so back does not return to this
        // exercise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView; a rebuilt view creates a fresh one.
        ttsManager.shutDown();
    }
}
