/*
 * Runs one timed exercise screen in a sequence. It shows the sixth exercise's title and animated
 * GIF, taken from static fields of M04Act, counts down the configured number of seconds, and then
 * hands over to P7 by replacing the fragment in content_main. The pause, left, info and continue
 * handlers share the isPaused and isCanceled flags with the timer callbacks, which cancel the
 * running timer on their next tick once either flag is set. timeRemaining carries the last seen
 * count into a fresh timer on resume. Spoken cues go through a TTSManager created per view and
 * shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.M04Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.p.P7;

public class M6 extends Fragment {

    /**
     * Filled from M04Act in onCreateView; ejercicioNext is the name of the following exercise,
     * spoken when this one ends or is skipped.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, the info panel, the skip button and onPause, and cleared only by
     * continue; timer callbacks read it to stop themselves.
     */
    private boolean isPaused = false;
    /**
     * Exercise length in whole seconds, parsed from M04Act.timeSerie; also the base of the
     * progress scaling.
     */
    private int duration;
    /**
     * Set true only by the right (skip) button, so a timer still running after the screen moves on
     * neither updates the UI nor calls onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Written on every unpaused tick, so after a pause it holds the count of the last tick and
     * seeds the timer that continue starts.
     */
    private long timeRemaining = 0; // milisegundos restantes
    /**
     * The timer currently counting; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 06 of the static exercise data; the next name comes from slot 07, so the spoken cue
        // announces what P7 will show.
        ejercicio = M04Act.ejercicio06;
        desc = M04Act.desc06;
        gif = M04Act.gif06;
        video = M04Act.video06;
        ejercicioNext = M04Act.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by gif into memory. If it cannot be opened, the
            // IOException is caught, no animation plays, and the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        // Local copies for the info listener below, which sends them as they were when the view
        // was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejer1 = view.findViewById(R.id.ejer6);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen also pauses the GIF and the countdown; the timer resumes only
        // through continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException
        // before any timer exists.
        duration = Integer.parseInt(M04Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, so repeated taps cannot start parallel
                // timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the count of the last unpaused tick rather than the full duration,
                // with the same tick and finish logic as the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                        } else {this.cancel();}
                    }
                    @Override
                    public void onFinish() {
                        // A finish arriving after a pause or skip is ignored, so the sequence
                        // neither advances while paused nor loads P7 twice.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();
                // Spoken cues play only when the voz preference is set, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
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

        // Left acts exactly like pause here: it stops the GIF, speaks the pause cue and sets
        // isPaused.
        ImageView left = view.findViewById(R.id.left);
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
                // Both flags are set before leaving so the running timer stops at its next
                // callback and its onFinish cannot load P7 again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar shrinks from the opposite side to its default direction.
        progressBar.setRotation(180);
        // Both views must be bound before the timer starts, because every tick writes to them.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds; for example, 30 s becomes 30000 ms.
        long millisInFuture = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remaining time to a percentage. With duration 30, 30000 / 300 =
                    // 100 at the start, 15000 / 300 = 50 halfway, and 0 at the end. The text shows
                    // whole seconds, so 15999 ms reads 15.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                } else {this.cancel();}
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer = timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // paused until continue.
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
        // Leaving the screen pauses the countdown, so it does not run or advance to P7 in the
        // background.
        isPaused = true;
    }

    /**
     * Reached only when a timer finishes while neither paused nor cancelled. It whistles if pito
     * is set, announces the next exercise if voz is set, then shows P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P7());
    }

    /**
     * Swaps the given fragment into the host activity's content_main. This relies on the fragment
     * still being attached, because it goes through getActivity.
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
        // Releases the speech engine created in onCreateView; each new view creates its own.
        ttsManager.shutDown();
    }
}
