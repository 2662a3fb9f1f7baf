/*
 * Runs one timed exercise screen, reading the exercise fields numbered 04 from M05Act and counting
 * down M05Act.timeSerie seconds while a GIF loops. The isPaused and isCanceled flags are shared by
 * both timers' callbacks, the button handlers and onPause; setting either makes the running timer
 * cancel itself on its next tick. Continuar cancels that timer and starts a new one from
 * timeRemaining. When a countdown ends unpaused, or the right button is pressed, the fragment can
 * whistle and speak the next exercise name, then puts P5 in content_main. A new TTSManager is made
 * for each view and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.w;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.M05Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.p.P5;

@SuppressLint("UseCompatLoadingForDrawables")
public class M4 extends Fragment {

    /**
     * Started in onCreateView and onStart; stopped by info, pausa, left, onStop and onPause.
     * Stopping it never stops the countdown, which only the flags do.
     */
    private GifImageView gifImageView;

    /**
     * Copied from M05Act's statics in onCreateView; ejercicioNext is the name spoken just before
     * P5 is loaded.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds from M05Act.timeSerie, used for the start time and as the divisor of every
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by info, pausa, left, right and onPause and cleared only by Continuar, which does
     * nothing unless it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by right and cleared by Continuar; with isPaused it keeps a timer that is still
     * running from updating the screen or calling onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; Continuar starts a fresh timer from this value
     * instead of resuming the old one.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so Continuar can cancel it before starting a
     * replacement.
     */
    private CountDownTimer countDownTimer;

    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container,
                false);

        // Read once per view creation, so later changes to these M05Act statics do not reach a
        // screen already shown.
        ejercicio = M05Act.ejercicio04;
        desc = M05Act.desc04;
        gif = M05Act.gif04;
        video = M05Act.video04;
        ejercicioNext = M05Act.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole asset named by gif into memory. If opening or reading fails, the
            // IOException is dropped and the screen runs without the animation.
            byte[] bytes1 = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes1);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        // Locals captured by the info lambda, so the extras it sends hold the values read at
        // creation.
        String tituloText = ejercicio;
        String descText = desc;
        String gifText = gif;
        String videoText = video;

        // Marks the ejer4 indicator with ic_tool_8 and sets its layout height to 100 pixels.
        ImageView ejer1 = view.findViewById(R.id.ejer4);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown before opening the detail screen; the user resumes with Continuar
        // after returning.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", tituloText);
            intent.putExtra("desc", descText);
            intent.putExtra("gif", gifText);
            intent.putExtra("video", videoText);
            startActivity(intent);
        });

        // Default preferences hold the "voz" and "pito" switches read by the handlers and
        // onCountdownFinish.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a plain integer count of seconds, or parseInt throws
        // NumberFormatException. For example, "30" gives a 30000 ms countdown below.
        duration = Integer.parseInt(M05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(v -> {
            // A click while the countdown runs is ignored, so a second timer is never started
            // beside the first.
            if (!isPaused) return;
            // The old timer must be cancelled here, because the flags are cleared just below and
            // its next tick would then keep counting alongside the new one.
            if (countDownTimer != null) countDownTimer.cancel();
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // If the last tick stored 12340 ms, the new timer shows 12 and, with duration 30, the
            // bar starts at 12340 / 300 = 41.
            final CountDownTimer countDownTimer1 = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Pausing never stops the timer directly: once isPaused or isCanceled is set,
                    // the next tick calls cancel() without touching timeRemaining, so the resume
                    // point is the last value shown.
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the full duration still left: with duration 30 and 15000 ms
                        // remaining, 15000 / 300 = 50.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // A late finish after a pause or a skip must not whistle, speak or load P5.
                    if (isPaused || isCanceled) return;
                    onCountdownFinish();
                }
            };
            countDownTimer = countDownTimer1.start();

            // Spoken cues are on when "voz" has never been stored.
            if (sharedPref.getBoolean("voz", true)) {

                // Queues the sn_weiter string on the TTSManager created later in onCreateView.
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }});

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets the flag and stops the GIF; the timer cancels itself within one 100 ms
        // interval.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }

            isPaused = true;

        });

        ImageView left = view.findViewById(R.id.left);
        // Does the same as pausa: it pauses and does not go to any earlier exercise.
        left.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }

            isPaused = true;

        });

        ImageView right = view.findViewById(R.id.right);
        // Skips ahead. Both flags are set first so the running timer cancels and its onFinish
        // returns early, and then P5 replaces this fragment.
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String pause = getResources().getString(R.string.pausa);

                // Joined with no separator, so any gap between the words must come from the pausa
                // string.
                String text = pause + ejercicioNext;
                ttsManager.initQueue(text);
            }

            loadFragment(new P5());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Assigned before the view is returned, so the click handlers above, which read the field
        // only when clicked, never see null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long; duration 30 gives 30000.
        long startTime = duration * 1000;
        // First timer of the screen, ticking every 100 ms from the full duration. Its tick and
        // finish logic matches the Continuar timer.
        final CountDownTimer countDownTimer1 = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start, with duration 30, this is 30000 / 300 = 100.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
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
        countDownTimer = countDownTimer1.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment comes back, for example after DetailActCls closes.
        // The countdown stays paused, because onPause set the flag, until Continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the animation work while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown whenever the fragment leaves the foreground; it resumes only through
        // Continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, since the last tick usually leaves it a little above zero.
        progressBar.setProgress(0);
        // The whistle is on when "pito" has never been stored.
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        // Speaks the pausa string followed by the next exercise name before switching screens.
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);

            String text = pause + ejercicioNext;
            ttsManager.initQueue(text);
        }

        // Same target as the right button, so a finished and a skipped exercise both lead to P5.
        loadFragment(new P5());
    }

    /**
     * Replaces whatever is in content_main with the given fragment. The transaction is not added
     * to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is still attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction. replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made for this view, because onCreateView makes a new one for
        // each view.
        ttsManager.shutDown();
    }
}
