/*
 * Runs the rest countdown shown before the tenth exercise of day 11. It reads the exercise texts,
 * the GIF asset path and the rest length from static fields of Dia11, animates the GIF, and ticks
 * a timer every 100 ms that updates a seconds label and a progress bar. When the countdown ends it
 * whistles and speaks the next exercise name, each only if its preference allows, then swaps
 * itself for M10 in content_main. The shared isPaused and isCanceled flags let the pause, info,
 * previous and next controls and onPause stop the running timer at its next tick. The continue
 * control then starts a new timer from the saved timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia11.w.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Full rest length in seconds, kept so every tick can express the remaining time as a share of
     * the whole rest.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by continue; each tick
     * checks it and cancels the timer, so a pause takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next, so that a tick or onFinish still pending after navigation
     * neither updates the views nor loads another fragment.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Last millisUntilFinished written by a tick; continue restarts from this value, so a paused
     * rest resumes where it stopped rather than from the full length.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer currently running so continue can cancel it before starting its replacement,
     * leaving one timer driving the views.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    /**
     * Empty public constructor, which the fragment framework needs in order to recreate the
     * fragment.
     */
    public P10() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These Dia11 fields must already be set when the view is built; ejercicio09 names the
        // preceding exercise and the 10 fields describe the one this rest leads into.
        ejercicio0Name = Dia11.ejercicio09;
        ejercicioName = Dia11.ejercicio10;
        ejercicioDesc = Dia11.desc10;
        ejercicioGif  = Dia11.gif10;
        ejercicioVideo = Dia11.video10;

        TextView tituloEjercicio = rootView.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if it cannot be opened the exception is
            // swallowed and the countdown still runs without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView imageView = rootView.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon becomes 100 px tall before the first layout
        // pass.
        imageView.getLayoutParams().height = 100; // Alto del icono

        // Final copies let the anonymous listener below capture the values as they were when the
        // view was built.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the rest; nothing clears isPaused on return, so
                // the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen receives title, description, GIF path and video under the keys
                // titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" (speech) and "pito" (whistle) are both read with a default of true, so they stay
        // on until the stored value is false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; parseInt throws NumberFormatException if timePause is not
        // a decimal integer. For "30" the first timer runs 30 * 1000 = 30000 ms.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // The speech helper is created for each view here and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración de la Pausa
        long COUNTDOWN_IN_MILLIS = duration * 1000;

        // Click para pausar
        ImageView paused = rootView.findViewById(R.id.pausa);
        paused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only raises the flag; the running timer notices it on its next tick, and
                // timeRemaining keeps the last value for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // Fin
        // Click para anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before the replace keeps this view's timer from later loading
                // M10 after the user has gone back to M9.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });
        // Fin
        // Click para siguiente
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    // Announces the upcoming exercise, the same name the countdown speaks when it
                    // ends normally.
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the countdown and goes straight to the exercise screen M10.
                loadFragment(new M10());
            }
        });
        // Fin
        // Click para continuar
        ImageView btnPausa = rootView.findViewById(R.id.continuar);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless something paused the countdown, so taps while it
                // runs start no extra timers.
                if (!isPaused) return;
                // Cancelling first keeps an earlier continue timer from ticking alongside the new
                // one.
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value saved by the last tick; paused with 12400 ms left, the
                // new timer runs 12400 ms more. Unlike the first timer, its onFinish loads M10
                // without whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si el pause está activo, cancelamos el temporizador
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Si no está en pause se continua con el funcionamiento
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Porcentaje de tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining time as a percentage of the full rest: duration * 10
                            // equals duration * 1000 / 100. With duration 30 and 15000 ms left,
                            // 15000 / 300 = 50.
                            progressBar.setProgress( progress);
                            // Guardamos el tiempo restante.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());
                    }
                }.start();
            }
        });
        // Fin

        countDownTimer = new CountDownTimer(COUNTDOWN_IN_MILLIS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si el pause está activo, cancelamos el temporizador
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Si no está en pause se continua con el funcionamiento
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Porcentaje de tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress( progress);
                    // Guardamos el tiempo restante.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or navigated-away rest ends silently and without loading anything.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can come up to 100 ms before the end and leave a small value, so
                // the bar is emptied explicitly.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, matching the stop in
        // onStop.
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
        // Leaving the foreground also pauses the countdown; coming back does not resume it, the
        // user must press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since it uses the activity's fragment manager; the
        // replace is not added to the back stack, so popping the back stack does not bring this
        // rest screen back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper created in onCreateView.
        ttsManager.shutDown();
    }
}
