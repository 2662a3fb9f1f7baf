/*
 * Runs one timed exercise step in a sequence. It shows the title and looping GIF taken from
 * PainEnt02's fields numbered 14, counts down PainEnt02.timeSerie seconds with a text readout and
 * a progress bar, and then replaces itself with a P15 fragment. The isPaused and isCanceled flags
 * are shared between the click handlers, the lifecycle callbacks and the countdown timer: handlers
 * and callbacks set them, and the running timer checks them on each tick and cancels itself.
 * Resuming builds a fresh timer from timeRemaining, the last value a tick recorded. Spoken cues
 * and the closing whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio, desc, gif and video are copied from PainEnt02 in onCreateView; ejercicioNext is
     * the following entry's title and is appended to the spoken cue when the step moves on.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Step length in whole seconds, parsed from PainEnt02.timeSerie; it also sets the scale of the
     * progress value.
     */
    private int duration;
    /**
     * Set by the pause, left and info buttons and by onPause, and cleared only by the continue
     * button; the active timer reads it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so a timer stopped by skipping never reaches
     * onCountdownFinish; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick while running; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer; continue cancels it before replacing it, so two timers do
     * not run side by side.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = PainEnt02.ejercicio14;
        desc = PainEnt02.desc14;
        gif = PainEnt02.gif14;
        video = PainEnt02.video14;
        ejercicioNext = PainEnt02.ejercicio15;
        TextView txt01 = view.findViewById(R.id.titulo);
        txt01.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by gif into memory for GifImageView; if opening or
            // reading throws IOException, the empty catch leaves the view without a GIF and setup
            // continues.
            InputStream gifStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(gifStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Final copies, so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        // Marks position 14 in the layout by giving that view the ic_tool_8 drawable and a layout
        // height of 100 pixels.
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        ejer14.getLayoutParams().height = 100;
        ejer14.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the step first, so the running timer cancels
                // itself on its next tick; the user resumes with the continue button. The extras
                // use the keys "titulo", "desc", "gif" and "video".
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gifName);
                i.putExtra("video", videoName);
                startActivity(i);
            }
        });

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort onCreateView.
        duration = Integer.parseInt(PainEnt02.timeSerie);

        ImageView contButton = view.findViewById(R.id.continuar);
        contButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Continue does nothing unless the step is paused, so taps while it is running
                // cannot start extra timers.
                if (!isPaused) return;
                // The paused timer may not have ticked since the flag was set, so it is cancelled
                // explicitly before the field is reused.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved remainder with a 100 ms interval: a step paused at 12400
                // ms counts 12400 down to 0, using the same tick and finish rules as the first
                // timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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

                // Announces the resume with the sn_weiter string only when "voz" is on.
                boolean enableTts = sharedPref.getBoolean("voz", true);
                if (enableTts) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            // Pause stops the GIF, speaks sn_pause if "voz" is on, and sets the flag that the
            // timer sees on its next tick; the time left stays in timeRemaining.
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean enableTts = sharedPref.getBoolean("voz", true);
                if (enableTts) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView izqButton = view.findViewById(R.id.left);
        izqButton.setOnClickListener(new View.OnClickListener() {
            // The left button does exactly what the pause button does.
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean enableTts = sharedPref.getBoolean("voz", true);
                if (enableTts) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView derButton = view.findViewById(R.id.right);
        derButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before anything else, so the old timer cancels itself and
                // does not also call onCountdownFinish and load P15 a second time; the next title
                // is announced and P15 loads at once.
                isPaused = true;
                isCanceled = true;
                boolean enableTts = sharedPref.getBoolean("voz", true);
                if (enableTts) {
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar draws from the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before the view is returned, so every click handler that uses it finds it set;
        // onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the timer; 30 becomes 30000.
        long durationInMillis = duration * 1000;

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left, truncated: 29950 ms displays "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The remaining share of the full length as a percentage: with duration 30,
                    // duration*10 is 300, so 30000 ms gives 100, 15000 gives 50, and 14950
                    // truncates to 49.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Only a run that reaches zero without a pause or skip advances the step by
                // itself.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF that onStop halted; the countdown is not restarted here.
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
        // Leaving the foreground, for example for DetailActCls, pauses the countdown through the
        // flag; only continue resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Ends the step: empties the bar, whistles if "pito" is on, speaks the pausa string plus
        // the next title if "voz" is on, then moves to P15.
        progressBar.setProgress(0);
        boolean enableSound02 = sharedPref.getBoolean("pito", true);
        if (enableSound02) {
            SoundPool.playWhistle(getContext());
        }
        boolean enableTts = sharedPref.getBoolean("voz", true);
        if (enableTts) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P15());
    }

    public void loadFragment(Fragment f) {
        // Swaps whatever R.id.content_main holds for f; getActivity() must return the host
        // activity, so the fragment has to be attached, and the commit is applied asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
