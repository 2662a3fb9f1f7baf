/*
 * Runs one timed step of a warm-up sequence. It shows the exercise stored in the ejercicio06,
 * desc06, gif06 and video06 fields of WaEnt05, counts down WaEnt05.timeSerie seconds on a label
 * and a progress bar, then hands the content area to P7. Click handlers and lifecycle callbacks
 * never stop a timer directly. They only set the shared isPaused and isCanceled flags, and the
 * running timer sees them on its next tick and cancels itself. Resuming builds a new timer from
 * timeRemaining. Both the natural end and the skip button announce the next exercise when "voz"
 * allows, then call loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.WaEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.p.P7;

public class M6 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, left, info, skip and onPause, and cleared only by continue. Timers read it on
     * every tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip, so a live timer cannot reach onCountdownFinish after this fragment has
     * been replaced.
     */
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds. It is also the base of the progress divisor.
     */
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0 and becomes the length of the
     * timer built on continue.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, which continue cancels before replacing it.
     */
    private CountDownTimer activeTimer;

    /**
     * Click handlers can only fire after the view is returned, so they may use ttsManager,
     * progressBar and textView even though those are assigned further down.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

            // These static WaEnt05 fields must be filled before this view is built. ejercicioNext
            // is only spoken.
            ejercicio = WaEnt05.ejercicio06;
            desc = WaEnt05.desc06;
            gif = WaEnt05.gif06;
            video = WaEnt05.video06;
            ejercicioNext = WaEnt05.ejercicio07;

        TextView tituloText = (TextView) view.findViewById(R.id.titulo);
        tituloText.setText(ejercicio);

            gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
            try {
                // gif is an asset path read fully into memory. If the asset cannot be opened, the
                // image stays empty and the screen still works.
                byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();

            } catch (IOException e) {
            }

        // Final copies so the info handler can capture them.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView ejer6 = (ImageView) view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are raw pixels, so this is 100 px on any density.
        ejer6.getLayoutParams().height = 100;
        ejer6.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the exercise. The timer stops at its next tick, and only
                // continue restarts it.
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
        // parseInt throws NumberFormatException if timeSerie is not plain integer text.
        duration = Integer.parseInt(WaEnt05.timeSerie);
        ImageView button = (ImageView) view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless something paused first, so tapping continue while running
                // never starts a second timer.
                if (!isPaused) return;
                // Cancelling again is harmless and keeps one timer writing the shared fields.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining. If the pause came before any tick, that is still 0
                // and this timer has zero length.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000
                            // gives 50 and 299 gives 0. A duration of 0 would throw
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // When paused or skipped, the timer stops itself, and timeRemaining
                            // keeps the last running value.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A paused or skipped timer that still ends must not advance the sequence.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();
                // Speech is on unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView button2 = (ImageView) view.findViewById(R.id.pausa);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause takes effect on the timer's next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView button3 = (ImageView) view.findViewById(R.id.left);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as pause; it does not go back to an earlier exercise.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView button4 = (ImageView) view.findViewById(R.id.right);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so the old timer cancels and its onFinish
                // cannot load P7 a second time.
                isPaused = true;
                isCanceled = true;
                Fragment fragment = new P7();

                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa text is joined directly to the next exercise name.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(fragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the falling value empties the bar from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // A new speech helper per created view, released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened, so 30 seconds gives 30000 ms.
        long milliseconds = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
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
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        // The first run counts the full duration. timeRemaining stays 0 until its first tick.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while paused.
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
        // Leaving the screen, including for the detail activity, pauses the countdown until
        // continue is pressed.
        isPaused = true;
    }

    /**
     * Reached only from an onFinish with neither flag set. Empties the bar, whistles if "pito"
     * allows, announces the next exercise and moves to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        Fragment fragment = new P7();
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main. commit schedules the change rather than
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
