/*
 * Runs one timed exercise screen. onCreateView loads this exercise's title, description, GIF and
 * video from Dia14, wires the buttons, and starts a countdown of Dia14.timeSerie seconds that
 * ticks every 100 ms. Each tick that runs unpaused updates the seconds text, sets the progress bar
 * to a value from 100 down to 0, and records the milliseconds left in timeRemaining. Continue uses
 * timeRemaining to start a new timer after a pause. When an unpaused countdown ends, or when Next
 * is pressed, the next exercise's title may be spoken and a new P3 replaces this fragment in
 * content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.Dia14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia14.p.P3;

/**
 * Exercise 02 of Dia14. It plays ejercicio02's GIF, counts down Dia14.timeSerie seconds, then
 * replaces itself with P3. isPaused and isCanceled are checked on every tick, and setting either
 * one stops the running timer within about 100 ms.
 */
public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds. It sets the first timer's span (duration * 1000 ms) and the
     * divisor of the progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Set by Pause, the left button, the info panel, Next and onPause, and cleared only by
     * Continue. Both onTick and onFinish read it.
     */
    private boolean isPaused = false;
    /**
     * Set only by Next and cleared by Continue. It keeps onFinish from advancing again once Next
     * has already replaced the fragment.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick, and the span Continue gives its new timer.
     * It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The timer started most recently, kept so Continue can cancel it before starting a
     * replacement.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fields for this exercise come from the Dia14 members ending in 02. ejercicioNext takes
        // the 03 title, which is spoken before moving on.
        ejercicio = Dia14.ejercicio02;
        desc = Dia14.desc02;
        gif = Dia14.gif02;
        video = Dia14.video02;

        ejercicioNext = Dia14.ejercicio03;

        TextView info = v.findViewById(R.id.titulo);
        info.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory before passing it to the view. If the asset
            // can't be opened or read, the view gets no frames and the rest of the setup still
            // runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException exception) {
        }

        // These local copies are what the info click handler puts into its Intent extras.
        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView imagen = v.findViewById(R.id.ejer2);
        imagen.setImageResource(R.drawable.ic_tool_8);
        imagen.getLayoutParams().height = 100;
        imagen.getLayoutParams().height = 100;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so the user resumes it with
                // Continue after returning.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is not an integer string. The value
        // must also be nonzero, because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView buttonContinuar = v.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring the press while a timer runs keeps a second timer from being started
                // alongside the active one.
                if (!isPaused) return;
                // The old timer may already have cancelled itself on a paused tick. Cancelling it
                // here also covers a pause that no tick has seen yet.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isCanceled = false;


                // Actualiza el CountDownTimer con el nuevo tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            long progress = millisUntilFinished / (duration * 10);
                            progressBar.setProgress((int) progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused timer is never resumed. Continue always builds a fresh one
                            // from timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that ends just as Pause or Next is pressed neither whistles nor
                        // replaces the fragment.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };

                activeTimer = countDownTimer.start();

                // voz defaults to true, so speech plays when the preference has never been
                // written.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttonPausa = v.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView buttonBack = v.findViewById(R.id.left);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts exactly like Pause: it stops the GIF, speaks the pause string and sets
                // isPaused, without navigating.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView buttonNext = v.findViewById(R.id.right);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer before P3 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken text is the pausa string followed directly by the next title,
                    // with no separator added.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                Fragment newFragment = new P3();
                loadFragment(newFragment);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar draws its shrinking fill from the opposite end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // A new TTSManager is made each time the view is built and is shut down in onDestroyView.
        // The handlers above use it only on click, which comes after this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Crea un nuevo CountDownTimer con la duración completa del ejercicio
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Scales the time left to 0..100 of the total. With duration 30, 30000 / 300 =
                    // 100 at the start and 15000 / 300 = 50 halfway.
                    long progress = millisUntilFinished / (duration * 10);
                    progressBar.setProgress((int) progress);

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
        // start() returns the timer, stored so a later Continue can cancel it.
        activeTimer = countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación GIF y el temporizador
        gifImageView.stopAnimation();
        // This leaves the countdown stopped whenever the screen is covered, including by
        // DetailActCls.
        isPaused = true;
    }

    /**
     * Reached only from an unpaused, uncancelled onFinish. It zeroes the bar, whistles if pito
     * (default true) is set, speaks if voz is set, then hands over to a new P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        Fragment newFragment = new P3();
        loadFragment(newFragment);

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        // commit schedules the replace rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in this view's onCreateView.
        ttsManager.shutDown();
    }


}
