/*
 * Runs one timed exercise screen. onCreateView reads the current exercise's title, description,
 * GIF asset and video, plus the next exercise's name, from Dia09's static fields, then shows the
 * title and GIF and starts a countdown of Dia09.timeSerie seconds that drives a timer text and a
 * progress bar. Every button and lifecycle callback controls the timer through the shared isPaused
 * and isCanceled flags: pausing makes the next tick cancel the timer, continuar starts a new timer
 * from timeRemaining, and skipping or finishing replaces this fragment with P6 through
 * loadFragment. Spoken cues and the whistle depend on the voz and pito preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia09.p.P6;

/**
 * Exercise 5 of Plan4 Dia09. It counts down Dia09.timeSerie seconds, then hands over to P6.
 */
public class M5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, parsed from Dia09.timeSerie; it also scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the left button, the info panel and onPause. While it is true, a running timer
     * cancels itself on its next tick, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so the running timer stops and its onFinish does not load the
     * next fragment a second time; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick; continuar restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * The current timer; continuar cancels it before replacing it, so the old one is stopped
     * before a new one starts.
     */
    private CountDownTimer countDownTimer;
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 05's data is shown here, while the 06 name is kept only for the announcement
        // made when moving on.
        ejercicio = Dia09.ejercicio05;
        desc = Dia09.desc05;
        gif = Dia09.gif05;
        video = Dia09.video05;
        ejercicioNext = Dia09.ejercicio06;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it can't be opened, the IOException is
            // caught and setup goes on with no GIF bytes set.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Final copies, so the info click handler can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v =video;

        ImageView ejer5 =  view.findViewById(R.id.ejer5);

        // Gives the ejer5 view the ic_tool_8 drawable and sets its layout height to 100 pixels.
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer5.getLayoutParams();
        layoutParams.height =  100;
        layoutParams.height = 100;

         LinearLayout info =  view.findViewById(R.id.info);
        // Opening the detail screen pauses first, and onPause also sets isPaused, so after coming
        // back the user must press continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View clicked) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer; the
        // value must also be non-zero because it is a divisor in the progress formula.
        duration = Integer.parseInt(Dia09.timeSerie);
        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press is ignored unless the timer is paused, so a second timer never starts
                // beside the running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts on from the saved remaining time: a pause whose last tick reported 12,400
                // ms resumes from 12,400.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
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
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // The default of true keeps speech on until the voz preference is set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // Pause leaves timeRemaining as it is; the timer sees isPaused on its next tick and
        // cancels itself.
        ImageView pausar =  view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left1 =  view.findViewById(R.id.left);
        // The left button behaves exactly like pause.
        left1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer at its next tick and makes its
                // onFinish return early, so P6 is loaded only from here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioNext = M5.this.ejercicioNext + "";
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar =  view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes its draining progress run the other way on screen.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);
        // Created after the listeners are attached, but before any click can be handled, so it is
        // set by the time those handlers run.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For a 30 s series, startTime is 30,000 ms.
        long startTime = duration * 1000;
        countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, rounded down: 12,400 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remaining time to 0–100. With duration 30, 30,000 ms gives 30000
                    // / 300 = 100, and 15,000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }
            @Override
            public void onFinish() {
                // A timer that ends after a pause or a skip must not advance the routine.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continuar is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, so the timer cancels
        // itself instead of finishing unseen.
        isPaused = true;
    }
    /**
     * Runs when a countdown reaches zero with no pause or skip. It empties the bar, plays the
     * whistle if pito is on, speaks the pause text followed by the next exercise's name if voz is
     * on, and then shows P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext + "";
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this exercise; the fragment must still be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView; a new view builds a new TTSManager.
        ttsManager.shutDown();
    }
}
