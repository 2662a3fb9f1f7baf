/*
 * Runs one timed exercise screen of the Dia25 routine: it shows exercise 03's title and GIF from
 * Dia25's static fields, counts down Dia25.timeSerie seconds, then replaces itself with a new P4.
 * A countdown timer shares isPaused, isCanceled and timeRemaining with the button handlers.
 * Pausing only sets a flag, and the running timer cancels itself on its next tick. Continue then
 * starts a fresh timer from the last recorded remaining time. When a timer finishes while neither
 * flag is set, onCountdownFinish can whistle and can speak exercise 04's name, each depending on a
 * preference, before loading P4. The right button skips straight to P4, and the info area pauses
 * and opens DetailActCls.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.pause.P4;

public class M3 extends Fragment {
    /**
     * Exercise length in whole seconds, parsed from Dia25.timeSerie; it also scales the progress
     * value on every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Assigned in onCreateView after the listeners are attached, which is safe because the
     * listeners run only on clicks after the view is returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, next and onPause, and cleared only by continue; each running timer
     * checks it on every tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the next button, so the running timer stops and its onFinish cannot load P4 a
     * second time.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a tick; continue uses it as the length of the
     * replacement timer.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 03's data is read from Dia25's static fields on every view creation, along with
        // exercise 04's title for the spoken announcement.
        ejercicio = Dia25.ejercicio03;
        desc = Dia25.desc03;
        gif = Dia25.gif03;
        video = Dia25.video03;
        ejercicioNext = Dia25.ejercicio04;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The GIF is read fully from the app's assets by path; on IOException the screen
            // carries on without the animation.
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        // Copies captured by the info listener, so the intent carries the values read when the
        // view was built.
        String titulson = ejercicio;
        String descson = desc;
        String gifson = gif;
        String videoson = video;
        
        // Sets the ejer3 image to ic_tool_8 and its height to 100 pixels, before the view is first
        // laid out.
        ImageView ejer01 = view.findViewById(R.id.ejer3);
        ejer01.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params01 = ejer01.getLayoutParams();
        params01.height = 100;
        params01.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses while the detail screen is open; the timer stops at its next tick and
                // continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulson);
                intent.putExtra("desc", descson);
                intent.putExtra("gif", gifson);
                intent.putExtra("video", videoson);
                startActivity(intent);
            }
        });

        // "voz" and "pito" are read from default preferences and default to true when never
        // stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example "45" gives 45 seconds; non-numeric text makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView boton = view.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can resume, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts with what was left; paused at 20000 ms, the new timer runs 20000 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause takes effect at the next tick, not at the tap itself.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 45 the divisor is 450; 20000 / 450 gives 44 by integer
                        // division, and the value falls from 100 toward 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped timer must not advance to P4.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();

                // The resume cue is spoken once the new timer is running.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone stops the timer, at its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button repeats the pause behaviour and does not navigate.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels and its onFinish cannot also
                // load P4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String textoPausar = textoPausa + ejercicioNext;
                    ttsManager.initQueue(textoPausar);
                }
                Fragment fragmento = new P4();
                loadFragment(fragmento);

            }
        });

        // Both lookups use the same id, so the half-turn rotation lands on the bar that ticks
        // update.
        ProgressBar customProgressBar = view.findViewById(R.id.progressBar);
        customProgressBar.setRotation(180);

        progressBar = view.findViewById(R.id.progressBar);
        textView = view.findViewById(R.id.timer);
        // A new TTSManager is made for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example 45 seconds becomes 45000 ms.
        long durationMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Whole seconds, truncated: 44990 ms shows "44".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;

            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        // Stored so continue can cancel this timer before replacing it.
        countDownTimer = timer.start();



        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown waits for continue.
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
        // Leaving the foreground pauses the countdown until the user taps continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Reached only from an onFinish with neither flag set.
     */
    private void onCountdownFinish() {
        // Clears the bar, since the last tick can leave a value above 0.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the pausa string followed by exercise 04's title.
            String textoPausa = getResources().getString(R.string.pausa);
            String textoFinal = textoPausa + ejercicioNext;
            ttsManager.initQueue(textoFinal);
        }
        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; replaces content_main's fragment and commits.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created for this view.
        ttsManager.shutDown();
    }

}
