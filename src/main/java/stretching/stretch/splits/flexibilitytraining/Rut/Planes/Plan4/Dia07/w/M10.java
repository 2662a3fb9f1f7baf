/*
 * Plays one timed exercise: it shows the exercise's title and GIF, drives a text timer and a
 * progress bar, and then hands off to P11 with a whistle and a spoken cue naming the next
 * exercise. The isPaused and isCanceled flags are shared by the controls and the timers. Any
 * control that sets one makes the live timer cancel itself on its next tick, and timeRemaining
 * stores the milliseconds left so continuar can start a fresh timer from there. Both the initial
 * timer and any resumed timer end through onCountdownFinish, so the end-of-exercise steps live in
 * one method.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.p.P11;

/**
 * Exercise 10 of Plan4 Dia07. It counts down Dia07.timeSerie seconds, then hands over to P11.
 */
public class M10 extends Fragment {

    /**
     * Exercise length in seconds, taken from Dia07.timeSerie. Ticks divide by ten times this
     * value, so it must be nonzero.
     */
    private int duration;
    /**
     * ejercicioNext holds exercise 11's name, which is spoken after the pausa string when this
     * exercise ends or is skipped.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the right button. It stops a timer that has not yet seen the flag from running
     * onCountdownFinish after P11 is already loaded.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick. continuar restarts from this value, which is
     * still 0 if no tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia07.ejercicio10;
        desc = Dia07.desc10;
        gif = Dia07.gif10;
        video = Dia07.video10;

        ejercicioNext = Dia07.ejercicio11;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);

        // An IOException from opening or reading the asset is ignored, and the exercise still runs
        // without animation.
        try {
            byte[] imgByte = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(imgByte);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        final String titulos = ejercicio;
        final String descripccion = desc;
        final String gifs = gif;
        final String videos = video;

        ImageView ejer = root.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        ejer.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. Returning triggers onStart,
                // which restarts only the GIF, so timing stays halted until continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulos);
                intent.putExtra("desc", descripccion);
                intent.putExtra("gif", gifs);
                intent.putExtra("video", videos);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, so extra taps cannot create a
                // second timer.
                if (!isPaused) return;
                // The paused timer cancels itself only when it next ticks, so it is cancelled
                // explicitly before being replaced.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // The new timer runs over timeRemaining rather than the full length, so time
                // already elapsed is not repeated.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the exercise still left. With 30 seconds, 12000 ms
                            // remaining gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (M10.this.duration * 10));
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

                // The resume cue is queued after the new timer has started, and only if "voz" is
                // on (default true).
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here left behaves like pausa: it stops the GIF, announces the pause and sets
                // isPaused, but does not navigate.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the live timer neither updates the
                // views of this fragment nor fires onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P11());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar shrinks toward the opposite side as time runs down.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Local millisecond total; for example, 30 seconds gives 30000. This local shadows the
        // seconds field of the same name for the timer built below.
        long duration = this.duration * 1000;
        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Qualified with M10.this because the unqualified name here resolves to the
                    // local millisecond total, not the seconds field.
                    int progress = (int) (millisUntilFinished / (M10.this.duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns without doing anything if the countdown was paused or left before
                // reaching zero.
                if (isPaused || isCanceled) return;
                onCountdownFinish();

            }
        }.start();

        return root;
    }

    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, and only continuar resumes it.
        isPaused = true;
    }

    /**
     * Common end step for both timers. It empties the bar, whistles if "pito" is on, speaks the
     * pausa string followed by the next exercise's name if "voz" is on, and then loads P11.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) == true) {

            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P11());
    }

    /**
     * Puts the given fragment into content_main. It needs an attached activity, because
     * getActivity() is used without a check.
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
        // Shuts down the speech manager created in onCreateView, since a new one is built whenever
        // the view is recreated.
        ttsManager.shutDown();
    }
}
