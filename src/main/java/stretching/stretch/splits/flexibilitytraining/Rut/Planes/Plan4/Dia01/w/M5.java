/*
 * Runs one timed exercise screen. onCreateView copies the exercise's title, description, GIF and
 * video names from Dia01, starts the GIF, and starts a countdown of Dia01.timeSerie seconds. The
 * isPaused and isCanceled flags are shared by all click handlers and both timer callbacks: a timer
 * cancels itself on the first tick after either flag is set. timeRemaining, saved on each unpaused
 * tick, is where the continue button restarts. A normal finish or the skip button replaces this
 * fragment with P6, with voice and whistle cues controlled by default shared preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.p.P6;

/**
 * Exercise 5 of Plan4 Dia01. It counts down Dia01.timeSerie seconds, then hands over to P6.
 */
public class M5 extends Fragment {
    /**
     * Default shared preferences. The "voz" key gates every spoken cue and "pito" gates the end
     * whistle; both count as on when the key is absent.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    /**
     * Created in onCreateView before the first timer starts, and shut down in onDestroyView. The
     * click handlers and onCountdownFinish depend on it being set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, left, info and skip handlers and by onPause. The running timer checks it
     * on each tick and cancels itself, so pausing never stops the timer directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip. A timer that is still running stops on its next tick, and its onFinish
     * returns early instead of loading P6 a second time.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01.ejercicio05;
        desc = Dia01.desc05;
        gif = Dia01.gif05;
        video = Dia01.video05;
        ejercicioNext = Dia01.ejercicio06;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Loads the GIF asset named by gif and starts it. If the asset can't be opened, the
        // exception is swallowed and the view stays without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        final String tit = ejercicio;
        final String dec = desc;
        final String gi = gif;
        final String logo = video;
        ImageView ej1 = v.findViewById(R.id.ejer5);
        ej1.setImageResource(R.drawable.ic_tool_8);
        ej1.getLayoutParams().height = 100;
        ej1.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first, so time doesn't run out while the
        // user reads. The count only resumes through the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", dec);
                intent.putExtra("gif", gi);
                intent.putExtra("video", logo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        // Resume handler. It does nothing unless paused, so a second tap can't start a second
        // timer. It cancels any old timer, clears both flags and starts a fresh one from
        // timeRemaining: for example, a 30 second exercise paused with 12400 ms left counts on
        // from 12400.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                countDownTimer = new CountDownTimer(M5.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            int progress= (int)(millisUntilFinished/(duration * 10));
                            progressBar.setProgress(progress);
                            M5.this.timeRemaining = millisUntilFinished;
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

                if (sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        // Pause only stops the GIF, speaks the cue and sets the flag. The timer sees the flag on
        // its next tick and cancels itself, which leaves timeRemaining at the last unpaused value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
                isPaused = true;
            }
        });

        ImageView right = v.findViewById(R.id.right);
        // Skip sets both flags so the running timer halts without taking its own finish path. It
        // then moves to P6 with the same next-exercise cue as a normal finish, but with no
        // whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeInMilliseconds =  duration * 1000;

        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Dividing by duration*10 yields the share left in percent. With duration 30:
                    // 30000/300 = 100 at the start, 15000/300 = 50 halfway, falling to 0.
                    int progress= (int)(millisUntilFinished/(duration * 10));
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

    /**
     * Restarts the GIF whenever the fragment becomes visible again. The countdown stays paused
     * until continue is pressed.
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
     * Leaving the screen pauses the count, so the timer cancels on its next tick instead of
     * running in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Common end of a normal count. It empties the bar, plays the whistle and speaks the pause
     * string joined with the next exercise name, each only if enabled, then shows P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever fills R.id.content_main with the given fragment, which removes this one
     * once the transaction runs. It uses getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Releases the text-to-speech helper this screen created, so each exercise screen frees its
     * own instance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
