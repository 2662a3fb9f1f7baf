/*
 * Runs one timed exercise screen: onCreateView reads the fourth exercise's title, description, GIF
 * and video names, plus the fifth exercise's title, from static fields of WaEnt07. It plays the
 * GIF from assets and counts down WaEnt07.timeSerie seconds. The fields isPaused, isCanceled and
 * timeRemaining are shared by every listener and timer: pausing raises a flag, the running timer
 * cancels itself on its next tick, and resume starts a new timer from the last ticked time. At the
 * end of the countdown, or on skip, the optional spoken cue plays (plus the whistle when the
 * countdown finishes) and P5 replaces this fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.WaEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est07.p.P5;

public class M4 extends Fragment {

    /**
     * Created late in onCreateView; the speaking listeners can only fire afterwards, so it is set
     * when used. onDestroyView shuts it down.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, the left arrow, the info panel, skip and onPause; each tick sees it and
     * cancels the timer, and resume works only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip so the old timer neither keeps ticking nor reaches onCountdownFinish, which
     * would load P5 again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick, the length of the timer resume creates; it
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Replaced on each resume after the old instance is cancelled, so one timer drives the
     * display.
     */
    private CountDownTimer countDownTimer;
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Wires everything in one pass: the exercise data, then the info, resume, pause and skip
     * buttons. It then looks up the bar and timer text and creates the speech helper before
     * starting the first countdown, whose ticks write to those views.
     */
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt07.ejercicio04;
        desc = WaEnt07.desc04;
        gif = WaEnt07.gif04;
        video = WaEnt07.video04;
        ejercicioNext = WaEnt07.ejercicio05;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed here, leaving the GIF view empty while timing
        // continues.
        try {
            byte[] byteArray = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(byteArray);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        // Final copies for capture by the info listener.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        // Highlights this step's icon slot with ic_tool_8 at 100 pixels high.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opens the detail screen and pauses; returning does not resume, so resume must be
        // pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise, feeding both the first timer's length and the progress divisor.
        duration = Integer.parseInt(WaEnt07.timeSerie);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while running, so presses cannot stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up from the paused time; at 8500 ms left with duration 30, it shows 8 and
                // a progress of 28.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText("" + millisUntilFinished / 1000);
                        // The divisor is duration times 10 ms; for 30 s it is 300, so progress
                        // runs from 100 at 30000 ms down to 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so the cue is spoken unless disabled.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // Stops the GIF and raises the flag only; the timer halts itself on its next tick.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Same behaviour as the pause button.
        ImageView pausa2 = view.findViewById(R.id.left);
        pausa2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Moves to P5 with the same announcement as a finished step, without the whistle or
        // clearing the bar.
        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the shrinking bar drains from the other side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duration 30 gives 30000 ms, with ticks requested every 100 ms.
        long milis = duration * 1000;

        countDownTimer = new CountDownTimer(milis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText("" + millisUntilFinished / 1000);
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                // Stops a paused or skipped timer from advancing the sequence.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on becoming visible, while isPaused stays as it was.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Going to the background pauses the countdown without the spoken cue.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared finish for both timers: it zeroes the bar, whistles when "pito" is on (default true)
     * and speaks the pausa string plus the next title. It then loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P5());
    }

    /**
     * Replaces content_main in the host activity; needs the fragment attached, since getActivity
     * is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        // Frees the speech helper built in onCreateView.
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
