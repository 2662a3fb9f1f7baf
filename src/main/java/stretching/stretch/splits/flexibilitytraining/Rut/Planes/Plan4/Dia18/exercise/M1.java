/*
 * Shows the first exercise of the day and counts it down, then moves on to fragment P2 when time
 * runs out or the next button is pressed. onCreateView loads the exercise's name, description, GIF
 * and video from Dia18, parses Dia18.timeSerie as the length in seconds and starts a
 * CountDownTimer that updates the seconds text and progress bar every 100 ms. Pausing only raises
 * isPaused; the next tick sees the flag and cancels the timer, while timeRemaining keeps the last
 * ticked value. Resuming builds a new timer from that value. Spoken cues go through TTSManager and
 * are gated by the "voz" preference, and the end whistle by "pito".
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia18.p.P2;

public class M1 extends Fragment {

    /**
     * Exercise length in seconds, parsed from Dia18.timeSerie; it sets the timer start and the
     * progress scale.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops ticking until continuar is pressed; isCanceled marks that the fragment is
     * moving on, so a late tick or finish does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, used as the start value when the timer is
     * resumed.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 01's data fills this screen; exercise 02's name is kept only for the "next"
        // announcement.
        ejercicio = Dia18.ejercicio01;
        desc = Dia18.desc01;
        gif = Dia18.gif01;
        video = Dia18.video01;
        ejercicioNext = Dia18.ejercicio02;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView)v.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        String titleText = ejercicio;
        String descText = desc;
        String gifPath = gif;
        String videoPath = video;

        ImageView equip01 = (ImageView) v.findViewById(R.id.ejer1);
        equip01.setImageResource(R.drawable.ic_tool_8);

        // Layout param heights are in pixels, not dp, so the icon's displayed size depends on the
        // screen density.
        equip01.getLayoutParams().height = 100;
        equip01.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);

        // Opening the details screen also pauses the countdown, and the user must press continuar
        // to resume after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume works only while paused, so a running timer is never doubled by a second
                // tap.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to 0–100: with duration 30 the divisor is 300, so
                            // 15000 ms left gives 50 and 3000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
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

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // Pause relies on the next tick seeing isPaused and cancelling the timer, which happens
        // within about 100 ms.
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

        ImageView back = (ImageView) v.findViewById(R.id.left);
        // The left arrow does the same as pause; it does not go back to an earlier exercise.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView next = (ImageView) v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            // Both flags are set before the fragment swap, so this fragment's timer cannot also
            // fire onCountdownFinish and load P2 a second time.
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress value drain from the opposite
        // side.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        // The TTS manager is created here, after the click listeners are registered; the listeners
        // read the field only when clicked, so they see it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

                // Initial countdown from duration*1000 ms; for example, "30" gives 30000 ms with a
                // tick every 100 ms.
                long startTime = duration*1000;
                countDownTimer = new CountDownTimer(startTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused &&  !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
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

        return v;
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
        isPaused = true;
    }

    /**
     * Reached only when the timer finishes unpaused and uncancelled. It clears the bar, plays the
     * whistle and the next-exercise cue if enabled, and then shows P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P2());
    }

    /**
     * Replaces this fragment in the host activity's content_main container; getActivity() returns
     * null once the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
