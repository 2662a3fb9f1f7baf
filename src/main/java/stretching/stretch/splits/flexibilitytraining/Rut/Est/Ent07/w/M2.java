/*
 * Runs the second timed exercise of the WEnt07 routine. It shows the exercise title and a GIF from
 * the assets, then counts down WEnt07.timeSerie seconds with a text readout and a progress bar.
 * The pause button, the left button, the info panel and the fragment's onPause only set isPaused;
 * the running timer sees the flag on its next tick and cancels itself. Continue then starts a
 * fresh timer from timeRemaining. When the countdown ends while not paused, or the right button
 * skips ahead, the voice announces the third exercise and content_main is swapped for the P3
 * fragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.w;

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

import androidx.annotation.NonNull;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.WEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.p.P3;

public class M2 extends Fragment {

    /**
     * ejercicioNext holds the name of the following exercise, which is spoken when this one ends
     * or is skipped.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Every tick and finish callback reads isPaused. isCanceled is set true only by the right
     * button, and continue clears both flags.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick. Continue restarts from this value, so it is
     * still 0 if the user pauses before any tick has run.
     */
    private long timeRemaining = 0;
    /**
     * countDownTimer is the handle continue uses to cancel the previous timer before it starts a
     * new one.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    public M2() {
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 2's fields come from WEnt07's statics, and the announced next exercise is
        // WEnt07.ejercicio03.
        ejercicio = WEnt07.ejercicio02;
        desc = WEnt07.desc02;
        gif = WEnt07.gif02;
        video = WEnt07.video02;
        ejercicioNext = WEnt07.ejercicio03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Loads the full GIF asset into memory. If the asset is missing, the IOException is
        // ignored and the screen runs with no animation.
        try {
            final byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }
        catch (IOException ignored) {
        }

        // Marks this exercise's slot (ejer2) with the ic_tool_8 icon at a height of 100 pixels.
        ImageView ejer1 = view.findViewById(R.id.ejer2);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail screen pauses the exercise silently, and continue is needed
                // afterwards to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a nonzero integer: parseInt throws on any other text, and the
        // progress formula divides by this value.
        duration = Integer.parseInt(WEnt07.timeSerie);

        ImageView buttonContinuar = view.findViewById(R.id.continuar);

        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only while paused, so repeated taps do not stack timers. The old
                // timer is cancelled before being replaced.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(M2.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pauses and skips are detected only here, because the button handlers
                        // never cancel the timer directly. The timer cancels itself on its next
                        // tick.
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // The quotient is the percentage of time left. For example, with
                            // duration 40 and 10000 ms remaining, 10000 / 400 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M2.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches zero after a pause or skip does not move on to the
                        // rest screen.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();

                // Voice cues play unless the "voz" preference is false. This check guards every
                // message spoken here.
                if (sharedPref.getBoolean("voz", true)) {
                    M2.this.ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    M2.this.ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // The flag is set after the cue. The timer keeps ticking until its next callback
                // sees the flag.
                isPaused = true;
            }
        });

        // The left button behaves exactly like pause in this class.
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    M2.this.ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the screen changes, so a tick or finish callback still
                // pending cannot start a second transition.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    // The two strings are joined with no separator, so any spacing must come from
                    // the pausa string.
                    final String soundNotification = pausa + ejercicioNext;
                    M2.this.ttsManager.initQueue(soundNotification);
                }

                // Skipping leads to the same P3 fragment as a normal finish, so both paths end at
                // the same rest screen.
                Fragment pauseFragment = new P3();
                (M2.this).loadFragment(pauseFragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so the filled part drains from the opposite end as the
        // percentage falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        // The engine is created here and shut down in onDestroyView. The handlers above use it
        // only when clicked, which is after this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a duration of 40 gives 40000, checked every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on restart. The countdown stays paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF.
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, so the screen cannot switch to the rest
        // screen while hidden.
        isPaused = true; // Pausa el temporizador
    }

    private void onCountdownFinish() {
        // Empties the bar and whistles unless the "pito" preference is false. It then announces
        // the next exercise and moves on to P3.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            final String pausa = getResources().getString(R.string.pausa);
            final String soundNotification = pausa + ejercicioNext;
            M2.this.ttsManager.initQueue(soundNotification);
        }

        Fragment pauseFragment = new P3();
        (M2.this).loadFragment(pauseFragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The replacement removes this fragment from content_main, so its onDestroyView runs.
        // commit() applies the change asynchronously, and getActivity() must be non-null when this
        // is called.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine that onCreateView created.
        ttsManager.shutDown();
    }

}
