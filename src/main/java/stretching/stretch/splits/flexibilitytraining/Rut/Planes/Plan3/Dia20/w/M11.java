/*
 * Builds one timed exercise screen from the static Dia20 fields for ejercicio11. It shows that
 * exercise's GIF, a whole-seconds counter and a progress bar, and moves to the next fragment when
 * time runs out or the user skips. The click listeners and the timers pass state only through the
 * isPaused, isCanceled and timeRemaining fields, so a flag set by a click is read on the next 100
 * ms tick. Spoken cues go through a TTSManager that is created in onCreateView and shut down in
 * onDestroyView. Speech is gated by the "voz" preference and the whistle by "pito", and both
 * default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.p.P12;

/**
 * Exercise 11 of the Dia20 session. It counts down Dia20.timeSerie seconds, then replaces
 * itself with P12. A pause is handled by letting the running timer cancel itself on its next tick
 * and later starting a new timer from timeRemaining.
 */
public class M11 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager;
    /**
     * Set by pause, left, info, right and onPause. A timer that sees it on a tick cancels itself,
     * and onFinish then does nothing.
     */
    private boolean isPaused;
    /**
     * Only the skip button sets this, and continuar clears it together with isPaused.
     */
    private boolean isCanceled;
    /**
     * Milliseconds left as of the last tick that ran while unpaused. Continuar starts its new
     * timer from this value, and it is still 0 if no such tick has run yet.
     */
    private long timeRemaining;
    private CountDownTimer countDownTimer;
    String ejercicio, desc, gif, video, ejercicioNext;

    public M11(){
        ttsManager = null;
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data and the name of exercise 12 are read from static Dia20 fields each
        // time the view is created.
        ejercicio = Dia20.ejercicio11;
        desc = Dia20.desc11;
        gif = Dia20.gif11;
        video = Dia20.video11;
        ejercicioNext = Dia20.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The gif value is used as an asset path. An IOException from opening or reading it is
            // swallowed, so the screen still builds, just without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open((gif)));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored){
        }

        // These are effectively final copies, so the anonymous info listener can capture them.
        String titulo11 = ejercicio;
        String desc11 = desc;
        String gif11 = gif;
        String video11 = video;
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        ejer11.getLayoutParams().height = 100;
        ejer11.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown. Nothing resumes it on return, so the
                // user has to press continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif",  gif11);
                intent.putExtra("video",  video11);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia20.timeSerie must be a decimal integer string of seconds. Otherwise parseInt throws
        // NumberFormatException out of onCreateView.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the timer is running does nothing. The old timer is cancelled before
                // the field is replaced so that two timers never count at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Uses the same tick logic as the first timer, but starts from the remaining time
                // instead of the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // This is spoken only after the new timer has started, and only when voice is
                // enabled.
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

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button behaves exactly like the pause button here.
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
                // isCanceled makes the running timer cancel itself on its next tick, so it cannot
                // call onCountdownFinish after P12 has been loaded.
                isPaused = true;
                isCanceled = true;

                // When voice is on, the skip speaks the pausa string followed directly by the next
                // exercise's name, which is the same text onCountdownFinish uses.
                if (sharedPref.getBoolean("voz", true)) {
                    String text01 = getResources().getString(R.string.pausa);
                    String textToSpeak = text01 + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // The listeners above read this field only when clicked, and by then it has been set here.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so a timeSerie of 30 gives 30000.
        int counting = duration*1000;
        countDownTimer = new CountDownTimer(counting, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This is the percentage of the full duration that is left: with duration 30
                    // and 15000 ms left, 15000 / 300 = 50. The label shows truncated whole
                    // seconds, so 29900 ms reads as 29.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A pause or skip that comes after the last tick is still honoured here, so the
                // screen does not advance on its own.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused is left unchanged, so a screen paused by onPause keeps
        // its countdown stopped until continuar.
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
        // Leaving the screen pauses the countdown through the shared flag, the same way the pause
        // button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Plays the whistle, then speaks a cue with the next exercise's name. Each is gated by its
        // own preference, and both happen before the fragment is swapped for P12.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text01 = getResources().getString(R.string.pausa);
            String textToSpeak = text01 + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, because getActivity() returns null otherwise. The replace
        // is not added to the back stack, so Back does not return to this exercise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, so each init is matched by one
        // shutdown.
        ttsManager.shutDown();
    }

}
