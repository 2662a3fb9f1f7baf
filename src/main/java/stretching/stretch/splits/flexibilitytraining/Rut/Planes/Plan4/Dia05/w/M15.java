/*
 * Runs one timed exercise screen. onCreateView reads the exercise's title, description, GIF asset
 * and video from Dia05's static fields, shows the animated GIF and starts a countdown whose ticks
 * update the seconds label and the progress bar. Every listener and timer callback shares the
 * isPaused and isCanceled fields. Pause, left, info and onPause only stop the GIF and raise a
 * flag; a running timer sees the flag on its next tick and cancels itself. Check resumes by
 * starting a fresh timer from timeRemaining. Both the finish path and the right button leave by
 * finishing the host activity and starting Dia05.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia05.Dia05;

/**
 * Exercise 15, the last of Plan4 Dia05. It counts down Dia05.timeSerie seconds; when time runs out
 * or right is pressed, it ends the workout as the exit dialog's "salir" does: it finishes
 * ActivityFrags and opens Dia05.
 */
public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video;
    /**
     * Length of the exercise in whole seconds, parsed from Dia05.timeSerie. It is also the scale
     * used to turn remaining milliseconds into a progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by check. A timer that ticks
     * while this is true cancels itself, and its onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so the timer still running cannot call onCountdownFinish after
     * the screen has already been left. Check clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds still to go, copied from each tick that runs unpaused, and the value check
     * restarts from. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so check can cancel it before starting its
     * replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio =Dia05.ejercicio15;
        desc=Dia05.desc15;
        gif=Dia05.gif15;
        video=Dia05.video15;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is swallowed here. The GIF view stays empty, but the
        // countdown below still starts.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch(IOException ex) {}

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String descText = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // LayoutParams height is in pixels, not dp. lp is the same object getLayoutParams returns,
        // so the next line sets the same value again.
        lp.height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown through the flag alone. The user
                // resumes with check after coming back.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifPath);
                i.putExtra("video", videoPath);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ImageView check = (ImageView) rootView.findViewById(R.id.continuar);

        // Throws NumberFormatException if timeSerie is not an integer string. It must run before
        // any timer exists, because every tick divides by duration.
        duration = Integer.parseInt(Dia05.timeSerie);

        check.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume acts only from the paused state; otherwise a second timer would run
                // alongside the first.
                if (!isPaused) return;
                // The old timer may still be alive if no tick has run since the pause. Cancelling
                // it before isPaused is cleared stops it from seeing the flag false again and
                // counting in parallel with the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300: 30000 ms left gives 100, 15000
                            // gives 50 and 299 gives 0. The value therefore falls from 100 toward
                            // 0.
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

                countDownTimer = timer.start();

                // The "voz" preference defaults to true when unset, so spoken cues are on unless
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                Resources resources = getResources();
                ttsManager.initQueue(resources.getString(R.string.sn_weiter));

                }
            }
        });

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                Resources resources = getResources();
                ttsManager.initQueue(resources.getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Behaves the same as the pause button: it stops the GIF, speaks the pause phrase and sets
        // isPaused.
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                Resources resources = getResources();
                ttsManager.initQueue(resources.getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView skip = (ImageView) rootView.findViewById(R.id.right);
        skip.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before leaving. The running timer then cancels itself on
                // its next tick, and its onFinish returns early instead of ending the workout a
                // second time.
                isPaused= true;
                isCanceled = true;

                getActivity().finish();
                startActivity(new Intent(getContext(), Dia05.class));
            }
        });

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = (TextView)rootView.findViewById(R.id.timer);

        // Created after the listeners that use it are registered; those listeners read the field
        // only when clicked, by which time it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "30" gives 30000 ms.
        int milliseconds = duration * 1000;

        // Built only after progressBar and textView are found, since its callbacks write to both.
        CountDownTimer timer = new CountDownTimer(milliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText( String.valueOf(millisUntilFinished/1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This is how a pause takes effect. The timer stops on its first tick after a
                    // flag is raised, and timeRemaining keeps the value from the last unpaused
                    // tick.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };

        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After onPause the countdown stays stopped until check is pressed.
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
        // Because of this flag, a countdown that would end while the fragment is in the background
        // skips onCountdownFinish, so no navigation starts from there.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to empty, since the last tick may have left a small positive value.
        progressBar.setProgress(0);
        // The "pito" preference also defaults to true, so the whistle plays unless turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Unlike M4 and M5, which swap in another fragment, this one closes the host activity and
        // reopens Dia05.
        getActivity().finish();
        startActivity(new Intent(getContext(), Dia05.class));
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main. commit() schedules the change rather
     * than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView builds a new TTSManager, so the one tied to this view is shut down
        // with it.
        ttsManager.shutDown();
    }

}
