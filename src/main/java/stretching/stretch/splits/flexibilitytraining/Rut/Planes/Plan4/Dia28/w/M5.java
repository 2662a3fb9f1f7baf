/*
 * Runs one timed exercise screen inside the host activity's content_main container. onCreateView
 * reads the title, description, gif asset and video name from static Dia28 fields, plays the gif,
 * and starts a countdown whose ticks update a seconds label and a progress bar. Pause, left, info
 * and onPause only raise isPaused, which the running timer notices on its next tick before
 * cancelling itself; continuar then builds a fresh timer from timeRemaining. Skip and a natural
 * finish both announce the next exercise when voice is on and swap in P6 via loadFragment, and the
 * TTSManager lives from onCreateView to onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia28.p.P6;

/**
 * Exercise 5 of Plan4 Dia28. It counts down Dia28.timeSerie seconds, then hands over to P6.
 */
public class M5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Nothing cancels the timer when pausing; each onTick checks these flags and cancels its own
     * timer, so a pause takes effect on the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from here, so time already
     * counted before a pause is not repeated.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 05 feeds this screen, and slot 06 supplies only the name spoken when moving on.
        ejercicio = Dia28.ejercicio05;
        desc = Dia28.desc05;
        gif = Dia28.gif05;
        video = Dia28.video05;

        ejercicioNext = Dia28.ejercicio06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The asset is read fully into memory and passed to the view as bytes; on IOException the
        // view stays empty and setup goes on.
        try {
            InputStream inputStreamGif = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStreamGif);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView equip = rootView.findViewById(R.id.ejer5);
        equip.setImageResource(R.drawable.ic_tool_8);
        equip.getLayoutParams().height = 100;
        equip.getLayoutParams().height = 100;
        LinearLayout infoClases = rootView.findViewById(R.id.info);
        infoClases.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();

                        // The countdown halts itself on its next tick while the detail screen is
                        // shown and waits for continuar.
                        isPaused = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie holds a plain integer; "20" gives
        // 20 seconds.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps while running are ignored, so repeated presses cannot start
                        // parallel countdowns.
                        if (!isPaused) return;
                        // A pause that landed between ticks leaves the old timer running; without
                        // this cancel, clearing isPaused below would let it run beside the new
                        // one.
                        if (countDownTimer != null) countDownTimer.cancel();
                        gifImageView.startAnimation();

                        isPaused = false;
                        isCanceled = false;
                        countDownTimer = new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Percentage of the full duration: with duration 20, 5000 ms
                                    // left gives 5000 / 200 = 25, so the bar falls from 100 to 0;
                                    // duration 0 would make this divisor zero.
                                    long p = millisUntilFinished / (duration * 10);
                                    int po = (int) p;
                                    progressBar.setProgress(po);
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            @Override
                            public void onFinish() {
                                if (isPaused || isCanceled) return;
                                onCountdownFinish();
                            }
                        }.start();

                        // voz defaults to true, so voice cues play unless the preference has been
                        // stored as false.
                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                        }
                    }
                }
        );

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }

                        isPaused = true;
                    }
                }
        );

        // Acts exactly like pause: only isPaused is set, so continuar can resume from where it
        // stopped.
        ImageView cancel = rootView.findViewById(R.id.left);
        cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                        }

                        isPaused = true;
                    }
                }
        );

        ImageView skip = rootView.findViewById(R.id.right);
        skip.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags make the running timer cancel on its next tick and its
                        // onFinish return early, so only this handler loads P6.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                        }
                        loadFragment(new P6());
                    }
                }
        );

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the opposite end as the value falls.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started before the view is returned, so counting begins at once; textView and
        // progressBar are assigned above because every tick uses them.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    long p = millisUntilFinished / (duration * 10);
                    int po = (int) p;
                    progressBar.setProgress(po);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped timer must not load the next screen; skip has already done
                // that itself.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses through the same flag as the buttons; onStart restarts only
        // the gif, not the countdown.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a small value, e.g. 1 when 200 ms remained with duration 20.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Replacing the content_main fragment removes this one, which runs its onPause and
        // onDestroyView.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager built in onCreateView; a new one is made if the view is created
        // again.
        ttsManager.shutDown();
    }

}
