/*
 * Runs one timed screen of a sequence. It reads ejercicio03, desc03, gif03 and video03 from static
 * fields of PainEnt04, plays the GIF, and counts down PainEnt04.timeSerie seconds on a text view
 * and a progress bar. The isPaused and isCanceled flags are shared by the buttons, the lifecycle
 * callbacks and every timer this class starts, and a running timer checks them on each tick.
 * Pausing keeps the last remaining time in timeRemaining, so the continue button can start a fresh
 * timer from that point. When the countdown ends, or skip is pressed, it may whistle and announce
 * ejercicioNext, then replaces itself with a new P4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.PainEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.p.P4;

public class M3 extends Fragment {

    /**
     * Shows the GIF loaded from assets. Animation is started and stopped by onStart, onStop,
     * onPause and the buttons.
     */
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds, parsed from PainEnt04.timeSerie. It is also the base of the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, left, info and skip buttons and by onPause. A timer that sees it true
     * cancels itself on its next tick and ignores onFinish. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button, so a timer that is still pending cannot call onCountdownFinish
     * and load the next fragment a second time. Continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. The continue button restarts from
     * this value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting. It is replaced each time continue is pressed.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name spoken after the pausa text just before moving on.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These statics are read once, at view creation, so later changes to them are not seen by
        // this screen.
        ejercicio = PainEnt04.ejercicio03;
        desc = PainEnt04.desc03;
        gif = PainEnt04.gif03;
        video = PainEnt04.video03;
        ejercicioNext = PainEnt04.ejercicio04;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        InputStream inputStream;
        // Reads the whole GIF asset into memory and starts it. If the asset cannot be opened, the
        // IOException is swallowed: the view shows no animation and the countdown still runs.
        try {
            inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored){}
        // Locals captured by the info listener, so the intent extras carry the values read above.
        String titulo_ = ejercicio;
        String desc_ = desc;
        String gif_ = gif;
        String video_ = video;
        // Gives the ejer3 image the ic_tool_8 drawable and a height of 100 pixels. The changed
        // layout params take effect when the view is first laid out.
        ImageView ejer3 = (ImageView) v.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ejer3.getLayoutParams().height = 100;
        ejer3.getLayoutParams().height = 100;
        LinearLayout btnDesc = (LinearLayout) v.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the countdown, so time does not run
        // out meanwhile. The user must press continue to resume.
        btnDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo_);
                i.putExtra("desc", desc_);
                i.putExtra("gif", gif_);
                i.putExtra("video", video_);
                startActivity(i);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer string throws NumberFormatException. For
        // example, "30" gives a 30-second countdown.
        duration = Integer.parseInt(PainEnt04.timeSerie);
        ImageView start = (ImageView) v.findViewById(R.id.continuar);
        // Resumes from timeRemaining. It does nothing unless paused, so repeated taps cannot start
        // a second timer, and the old timer is cancelled before its replacement is built.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The replacement timer ticks every 100 ms and repeats the main timer's checks, so
                // pausing again or skipping behaves the same.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once paused or skipped it stops itself, leaving timeRemaining at the
                        // last normal tick.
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
                // The resume announcement is queued after the timer starts. An unset voz
                // preference counts as on.
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
        // Pause only sets the flag and speaks. The timer notices the flag on its next tick and
        // cancels itself.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView left = (ImageView) v.findViewById(R.id.left);
        // The left button acts like pause here: it stops the GIF, speaks the pause text and sets
        // isPaused.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            isPaused = true;
            }
        });
        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Skips without waiting. Setting both flags makes the running timer cancel and ignore
        // onFinish, so only this handler loads P4.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar, fed the remaining share, shrinks from the opposite end.
        progressBar.setRotation(180.0f);
        textView = v.findViewById(R.id.timer);
        // Created after the listeners are attached. The listeners read the field only when
        // clicked, by which time it is initialised. A new instance is made for each view and shut
        // down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total milliseconds, for example 30 seconds gives 30000. Ticks arrive every 100 ms.
        long totalTimeInMillis = duration * 1000;
        countDownTimer = new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After a pause or skip the timer cancels itself instead of updating the display.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the full duration left, as a percentage. With duration 30 the
                    // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A timer that finishes after a pause or skip must not advance, or the skip
                // button's navigation would run twice.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return v;
    }
    /**
     * Restarts the GIF when the fragment becomes visible again. The countdown itself is not
     * resumed here.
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
     * Leaving the foreground, for example to the detail activity, stops the GIF and flags a pause.
     * After returning, the countdown stays stopped until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Runs when the countdown ends unpaused. It empties the bar, whistles if pito is on (default
     * true), speaks the pausa text plus ejercicioNext if voz is on, then moves to P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        Boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        Boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P4());
    }
    /**
     * Swaps the content_main container's fragment for the given one. Nothing is added to the back
     * stack, so back does not return here. It needs an attached fragment, because getActivity() is
     * used.
     */
    public void loadFragment(Fragment ExerciseFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, ExerciseFragment);
        fragmentTransaction.commit();
    }

    /**
     * Releases the speech engine made in onCreateView. A recreated view builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
