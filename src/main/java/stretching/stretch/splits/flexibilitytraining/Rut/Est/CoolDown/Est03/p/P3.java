/*
 * Runs the rest countdown before the third exercise of the CoolEnt03 routine, showing that
 * exercise's name, GIF and details link and counting down CoolEnt03.timePause seconds. A timer
 * ticks every 100 ms, updating the seconds label, the progress bar and timeRemaining. When it
 * finishes it may whistle and speak the name, then swaps in M3. Pause, info, the arrows and
 * onPause set shared flags that make the timer cancel itself at its next tick. Continue cancels
 * the held timer and starts a new one from timeRemaining; the left arrow goes back to M2 and the
 * right arrow skips ahead to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.CoolEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est03.w.M3;

public class P3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it sets the first timer's span and the progress divisor.
     */
    private int duracion;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continue restarts from this value, and it is 0
     * until the first tick.
     */
    private long timeRemaining = 0L;
    /**
     * Holds the most recent timer so continue can cancel it before starting a replacement.
     */
    private CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio02 is the exercise before this pause; the left arrow speaks it when returning
        // to M2.
        ejercicio0Name = CoolEnt03.ejercicio02;
        ejercicioName = CoolEnt03.ejercicio03;
        ejercicioDesc = CoolEnt03.desc03;
        ejercicioGif = CoolEnt03.gif03;
        ejercicioVideo = CoolEnt03.video03;

        TextView texTitulo = view.findViewById(R.id.titulo);
        texTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The asset at gif03 is read fully into memory; if it is missing, the IOException is
        // dropped and no animation plays.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Highlights the third step icon in red; the height of 100 is in pixels.
        imageView.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", title);
                detail.putExtra("desc", desc);
                detail.putExtra("gif", gif);
                detail.putExtra("video", video);
                startActivity(detail);
            }
        });

        TextView texPause = view.findViewById(R.id.textPausa);
        texPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a whole number, and the tick
        // divides by duracion * 10.
        duracion = Integer.parseInt(CoolEnt03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Int seconds times 1000, then widened: 45 s gives 45000 ms.
        long millisInFuture = duracion * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Sets the flag only; the timer sees it at its next tick, cancels itself, and
                // keeps timeRemaining from that tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer and make its onFinish return early, so it
                // cannot replace M2 with M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown the same way, then jumps straight to M3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is no isPaused check here, so tapping continue while counting also speaks
                // the cue and restarts from the last saved timeRemaining.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Both kinds of timer stop only on the flags that continue has just cleared, so
                // the held one is cancelled first to keep one countdown running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // With duracion 30 the divisor is 300: 30000 ms gives 100, 15000 ms
                            // gives 50, under 300 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duracion * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown ends straight in M3, without the whistle or spoken
                        // name the first timer plays.
                        loadFragment(new M3());
                    }
                };
                timer.start();
            }
        });

        timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // remaining time as a percentage of the pause length
                    int progress = (int) (millisUntilFinished / (duracion * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A pause or arrow press stops the flow here, so only an untouched countdown
                // whistles, speaks and moves on.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared because the last 100 ms tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, whether or not the countdown is
        // paused.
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
        // Leaving the screen pauses the countdown; it resumes only when the user taps continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the host activity's content_main for the given fragment; getActivity() must not be
        // null, so the fragment has to be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView; a rebuilt view gets a new one.
        ttsManager.shutDown();
    }

}
