/*
 * Runs one timed step of a warm-up routine, showing the exercise held in WaEnt03's 08 fields with
 * its title and an animated GIF. It counts down WaEnt03.timeSerie seconds on a text readout and a
 * progress bar. When the countdown ends it whistles, speaks the name of the 09 exercise and
 * replaces itself in content_main with a new P9. The listeners and both timers share the isPaused
 * and isCanceled flags, which make the running CountDownTimer cancel itself on its next tick. The
 * continue button then builds a fresh timer from timeRemaining, which every live tick keeps
 * current.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.w;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.WaEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est03.p.P9;

public class M8 extends Fragment {

    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Exercise data copied from WaEnt03's static 08 fields in onCreateView; ejercicioNext holds
     * the 09 name, spoken when this step ends or is skipped.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * isPaused stops the running countdown at its next tick and only the continue button clears
     * it. isCanceled is set only by the skip button, so a pending tick or finish cannot trigger a
     * second fragment change after a skip.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last live tick; the continue button starts its new timer from
     * this value, so a pause resumes where the readout stopped.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt03.ejercicio08;
        desc = WaEnt03.desc08;
        gif = WaEnt03.gif08;
        video = WaEnt03.video08;
        ejercicioNext = WaEnt03.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Reads the asset whose path is in the gif field into memory; the local array shadows that
        // field, hence this.gif. If the asset cannot be opened or read, the IOException is
        // swallowed and no animation is shown, while the countdown still runs.
        try {
            byte[] gif = IOUtils.toByteArray(getContext().getAssets().open(this.gif));
            gifImageView.setBytes(gif);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final copies fix the detail values at this point for the info listener's intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Sets the icon of the ejer8 slot and a layout height of 100 pixels; this runs before the
        // view's first layout pass, so the new height is used when it is measured.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ejer8.getLayoutParams().height = 100;
        ejer8.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Pausing here makes the countdown cancel itself on its next tick while
                // DetailActCls is shown; the user resumes with the continue button.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Step length in whole seconds. Integer.parseInt throws NumberFormatException if timeSerie
        // is not a decimal integer. The result also scales the progress formula in both timers.
        duration = Integer.parseInt(WaEnt03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start parallel timers. The old
                // timer is also cancelled explicitly, because a paused timer only stops on its
                // next tick, and that tick may not have come yet.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Uses the same tick and finish logic as the first timer, but starts from
                // timeRemaining instead of the full duration. For example, pausing at 12,340 ms
                // left with duration 30 resumes a 12,340 ms countdown, and progress continues from
                // 12340 / 300 = 41.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the animation, announces sn_pause when the "voz" preference is on, and sets
        // isPaused; the timer is cancelled from its own next onTick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // The left button runs the same steps as pause, so it halts the countdown rather than
        // changing exercise.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction. The old timer then cancels on its
                // next tick, and its onFinish returns early instead of replacing the content a
                // second time. No whistle plays on this path.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the direction in which it drains as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so it exists before any click can reach a listener
        // that queues speech; released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Ticks every 100 ms over duration × 1000 ms; textView and progressBar are assigned above
        // because onTick writes to them. The readout shows l / 1000 with integer division, so
        // 29,950 ms displays 29. The progress value l / (duration × 10) is the percentage of time
        // left: with duration 30, 30,000 ms gives 100 and 15,000 ms gives 50.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // Returns early once paused or skipped, so a finish reached after either flag was
                // set does not change the fragment.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the step. Neither this method nor onStart clears isPaused, so on
     * return the countdown stays stopped until the continue button is tapped, although onStart
     * restarts the animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * End-of-step path. It empties the bar and whistles if "pito" is on (default true). It speaks
     * the pausa string joined to the next exercise's name if "voz" is on (default true), then
     * swaps in a new P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P9());
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits; getActivity() is
     * dereferenced directly, so the fragment must be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTSManager created in onCreateView, tying its lifetime to this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
