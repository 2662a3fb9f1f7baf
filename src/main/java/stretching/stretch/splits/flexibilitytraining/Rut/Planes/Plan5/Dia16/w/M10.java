/*
 * Runs one timed exercise step. onCreateView fills the screen from static Dia16 fields, loads the
 * exercise GIF from assets, wires the buttons and starts a timer of Dia16.timeSerie seconds that
 * updates a countdown label and a progress bar every 100 ms. Pausing never stops a timer directly:
 * listeners and onPause set isPaused or isCanceled, and the timer's next onTick sees the flag and
 * cancels itself. timeRemaining keeps the last shown milliseconds so that continuar can start a
 * fresh timer from there. When a timer finishes with neither flag set, or the right button is
 * pressed, the fragment may speak exercise 11's name and then replaces itself with P11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia16.p.P11;

/**
 * Exercise 10 of Dia16: counts down Dia16.timeSerie seconds, then hands over to P11
 * (pause before exercise 11).
 */
public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private SharedPreferences sharedPref;

    private com.felipecsl.gifimageview.library.GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Every onTick and onFinish reads this flag. When it is true, the running timer cancels itself
     * on its next tick. Only the continuar button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set to true only by the right button and cleared by continuar. Together with isPaused, it
     * keeps a timer that is still ticking from calling onCountdownFinish after the listener has
     * already loaded P11.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran with no flag set. continuar starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer that is currently running. continuar cancels it before replacing it, so the old
     * and new timers do not both tick.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 10's name, description, GIF asset path and video come from Dia16, along with
        // exercise 11's name for the spoken announcement.
        ejercicio = Dia16.ejercicio10;
        desc = Dia16.desc10;
        gif = Dia16.gif10;
        video = Dia16.video10;
        ejercicioNext = Dia16.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into memory before handing it to the view. If the asset cannot
        // be opened, the IOException is caught, the screen stays without animation and the
        // countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final String ejercicioNom = ejercicio;
        final String descNom = desc;
        final String gifNom = gif;
        final String videoNom = video;

        ImageView tool01 = view.findViewById(R.id.ejer10);
        tool01.setImageResource(R.drawable.ic_tool_8);
        tool01.getLayoutParams().height = 100;
        tool01.getLayoutParams().height = 100;

        LinearLayout buttonInfo = view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the exercise. The animation stops and the flag
                // cancels the timer on its next tick, so the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioNom);
                intent.putExtra("desc", descNom);
                intent.putExtra("gif", gifNom);
                intent.putExtra("video", videoNom);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Sets the exercise length in whole seconds. A non-numeric timeSerie makes parseInt throw
        // NumberFormatException, and onCreateView then fails.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView buttonCnt = (ImageView) view.findViewById(R.id.continuar);
        buttonCnt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Acts only while paused, so a tap during a running countdown cannot start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining. For example, a pause at 12,400 ms restarts a 12,400
                // ms timer, whose label shows 12 and keeps counting down.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scale as the first timer because duration has not
                            // changed, so the bar continues from the level it had when paused.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer stopped by a flag must not advance the workout, so
                        // onCountdownFinish runs only when neither flag is set.
                        if (isPaused || isCanceled) return;

                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts count as on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttonPse = (ImageView) view.findViewById(R.id.pausa);
        buttonPse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The animation stops and the pause is announced here. The timer itself stops on
                // its next tick, once it sees the flag.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Left does exactly what pausa does. It only pauses and does not go back to an earlier
        // exercise.
        ImageView buttonLft = (ImageView) view.findViewById(R.id.left);
        buttonLft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView buttonRgt = (ImageView) view.findViewById(R.id.right);
        buttonRgt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Skips ahead. Both flags cancel the running timer on its next tick and keep its
                // onFinish from loading P11 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P11());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turns the bar 180 degrees so it drains in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered. That is fine because clicks arrive only
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds. For example, timeSerie "30" gives 30,000.
        int timeMillis = duration * 1000;

        countDownTimer = new CountDownTimer(timeMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remaining time from 100 down to 0. With duration 30 the divisor
                    // is 300, so 30,000 ms gives 100, 15,000 ms gives 50, and anything under 300
                    // ms gives 0.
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

        return view;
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

    /**
     * Leaving the foreground counts as a pause. The timer cancels itself, and the workout waits
     * for continuar instead of running on unseen.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Ends the exercise normally. It empties the bar, plays the whistle if "pito" is on (default
     * true), queues the pausa text followed by exercise 11's name, then moves to P11.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P11());
    }

    /**
     * Swaps whatever fills content_main in the host activity. getActivity() must be non-null, so
     * this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTSManager that onCreateView created, pairing one shutDown with each view's
     * init.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
