/*
 * Counts down a rest period before the exercise whose name, description, gif and video come from
 * PainEnt02's fields ending in 12, then replaces itself in content_main with M12. onCreateView
 * loads those values, wires the buttons and starts the first timer. Click handlers and onPause
 * stop a running timer only indirectly: they set isPaused or isCanceled, and each tick checks
 * those flags and cancels itself. timeRemaining keeps the last tick's value so the continue button
 * can start a fresh timer from that point. Voice prompts go through TTSManager when the "voz"
 * preference is on, and the arrows jump straight to M11 or M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.p;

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
import androidx.core.content.ContextCompat;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.w.M12;

public class P12 extends Fragment {
    /**
     * ejercicio0Name holds PainEnt02.ejercicio11, which the left arrow speaks; the other four
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioVideo,ejercicioGif;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Set by the pause button, the info panel, the arrows and onPause; a running timer cancels
     * itself on its next tick while it is true, and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running cannot call loadFragment after an
     * arrow has already navigated away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first such tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is kept here; continuar cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02.ejercicio11;
        ejercicioName = stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02.ejercicio12;
        ejercicioDesc = stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02.desc12;
        ejercicioGif = stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02.gif12;
        ejercicioVideo = stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The asset path is ejercicioGif itself; if opening or reading fails, the IOException
            // is caught and setup continues without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks this exercise's slot (ejer12) by tinting the icon with colorRojo; LayoutParams
        // height is in pixels, so 100 is not density-scaled.
        ImageView iv = view.findViewById(R.id.ejer12);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        iv.getLayoutParams().height = 100;

        // These copies, taken at view creation, are what the info click sends under the extras
        // titulo, desc, gif and video.
        String titu=ejercicioName,des=ejercicioDesc,gif=ejercicioGif,video=ejercicioVideo;
        LinearLayout linearLayout2 = view.findViewById(R.id.info);
        linearLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and returning does not resume it
                // until continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar parámetros usando putExtra
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a whole number of seconds, or parseInt throws
        // NumberFormatException; it is also the divisor in the progress calculation, so it must
        // not be 0.
        duration = Integer.parseInt(stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent02.PainEnt02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar end to end makes progress draw from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created per view and released in onDestroyView.
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30 * 1000 = 30000 ms for the first timer.
        long finalTimeInMilliseconds = duration * 1000;

        ImageView ivpausa = view.findViewById(R.id.pausa);
        ivpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer stops itself when it next ticks.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before leaving so a still-running timer cancels itself and
                // its onFinish cannot load M12 over M11.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same stop-and-leave sequence as the left arrow, but it announces this exercise
                // and loads M12, the target the countdown reaches on its own.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView ivcontinuar = view.findViewById(R.id.continuar);
        ivcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so tapping during a running countdown cannot start a
                // second timer.
                if (!isPaused) return;
                // The old timer is cancelled directly because the flags it checks are cleared just
                // below.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining: paused at 12400 ms left, the new timer starts at
                // 12400 ms and ticks the same way as the first one.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            this.cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share scaled to 0–100: with duration 30, 15000 / (30 * 10)
                            // = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume loads M12 without the
                        // whistle, the voice prompt or clearing the bar.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M12();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(finalTimeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how pause and navigation take effect, since the
                // listeners only set flags.
                if (isPaused||isCanceled) {
                    this.cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle ("pito") and voice ("voz") preferences both count as on when never
                // set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused until continuar is tapped.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Reemplazar el fragment existente con el fragment dado
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes this fragment from content_main, and with no back-stack entry added,
        // Back does not return to it.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in onCreateView; a recreated view builds a new one.
        ttsManager.shutDown();
    }
}
