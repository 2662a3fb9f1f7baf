/*
 * Runs a rest countdown before the next exercise of the Dia26 routine, using the names,
 * description, gif and video that the routine keeps in static fields of Dia26. onCreateView wires
 * every control and starts the first timer. The click handlers and both timers share isPaused,
 * isCanceled and timeRemaining, and ticks keep timeRemaining up to date. Pause, info and onPause
 * only raise flags. The arrow buttons raise both flags and swap in a neighbouring exercise screen,
 * and continue builds a new timer. Lifecycle callbacks start and stop the gif and release
 * text-to-speech when the view is destroyed.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M14;

/**
 * Rest screen shown before exercise 14 of Dia26. It counts down Dia26.timePause seconds and then
 * replaces itself with M14. Continue cancels the stored timer before it starts a new one;
 * otherwise setting isPaused or isCanceled is the only way to stop a running countdown: each
 * timer checks both flags on its own tick and cancels itself.
 */
public class P14 extends Fragment {

    // TextToSpeech
    private TTSManager ttsManager = null;

    // Timer
    private long timeRemaining = 0;
    /**
     * Holds the timer started most recently; continue reads it to cancel the old timer, then
     * stores its replacement here.
     */
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause; isCanceled is set only by the arrows. Continue
     * is the only place that clears either flag.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back to M13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    // Preferencias
    private SharedPreferences sharedPref;

    // GifImageView
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Values are read once, when the view is created: index 13 is the exercise before the
        // pause and index 14 the one after it.
        ejercicio0Name = Dia26.ejercicio13;
        ejercicioName = Dia26.ejercicio14;
        ejercicioDesc = Dia26.desc14;
        ejercicioGif = Dia26.gif14;
        ejercicioVideo = Dia26.video14;

        // EJERCICIO NOMBRES
        TextView eje = view.findViewById(R.id.titulo);
        eje.setText(ejercicioName);

        // GIF EJERCICIOS
        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened, the exception is swallowed and the gif view stays empty
        // while the rest of the screen works normally.
        try {
            // GifImageView
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {  }

        // ICONO EJERCICIO ACTUAL
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints all of its visible pixels red, marking the
        // current exercise.
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // ALTO
        ejer14.getLayoutParams().height = 100;

        // VARIABLES PARA EJERCICIOS
        String titu = ejercicioName;
        // Local copies are captured by the info listener below, so it sends the values read at
        // view creation.
        String des = ejercicioDesc;
        String gif0 = ejercicioGif;
        String video = ejercicioVideo;

        // INFO
        LinearLayout info = view.findViewById(R.id.info);
        // Opening details pauses the countdown through isPaused, so after returning the user must
        // press continue to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el gif
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif0);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // TEXTO PAUSA
        TextView desc = view.findViewById(R.id.textPausa);
        desc.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // DURACIÓN DEL TIEMPO
        // Dia26.timePause must be a whole number, or this throws NumberFormatException. It must
        // also be above zero, because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so its fill shrinks toward the opposite side as
        // progress falls.
        progressBar.setRotation(180);

        // TIMER
        textView = view.findViewById(R.id.timer);

        // TEXT TO SPEECH
        ttsManager = new TTSManager();
        // A new engine is made for each created view and released in onDestroyView.
        ttsManager.init(getContext());

        // DURACIÓN EN MILISEGUNDOS
        long countDown = duration * 1000;

        // BOTON - PAUSAR TEMPORIZADOR
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause does not touch the timer directly; the timer sees isPaused on its next tick and
        // stops, keeping the last timeRemaining for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el gif
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView ibtnLeft = view.findViewById(R.id.left);
        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so that the running timer stops on its next tick and its
                // onFinish does not load M14 after M13 has replaced this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView ibtnRight = view.findViewById(R.id.right);
        ibtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        // TEXT TO SPEECH - GIF
        ImageView ibtnPlay = view.findViewById(R.id.continuar);
        ibtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring continue while not paused prevents starting a second timer alongside
                // the running one.
                if (!isPaused) return;
                // The old timer may not have ticked since the pause; once the flags are cleared
                // below, it would run on beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Reanudar el gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // REANUDAR TEMPORIZADOR CON EL TIEMPO RESTANTE
                // Starts a new timer from the last remaining time stored by a tick. Unlike the
                // first timer, its onFinish plays no whistle and speaks nothing.
                countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinishe) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinishe / 1000));
                            // This gives a 0 to 100 scale of the whole pause: with duration 30,
                            // 30000 ms gives 100 and 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinishe / (duration * 10));
                            progressBar.setProgress(progress);

                            // Resume starts from this last ticked value, so it can repeat up to
                            // 100 ms that had already passed.
                            timeRemaining = millisUntilFinishe;
                        } else {
                            cancel(); // cancela el temporizador si isPaused o isCanceled son verdaderos
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or arrow press made while this timer was running stops the
                        // automatic move to M14.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // BARRA DE PROGESO Y CONTADOR
        countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(countDown, 100) {
            @Override
            public void onTick(long millisUntilFinishe) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinishe / 1000));
                    int progress = (int) (millisUntilFinishe / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinishe;
                } else {
                    cancel(); // cancela el temporizador si isPaused o isCanceled son verdaderos
                }
            }

            @Override
            public void onFinish() {
                // Once the user has paused or left through an arrow, finishing does nothing: no
                // sound, no speech, no replacement.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar above zero; for example, 400 ms left with
                // duration 30 gives 1.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each return to the foreground, so the gif moves again even while the countdown
        // stays paused until continue.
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
        // Leaving the screen pauses the countdown through the flag, and the timer stops on its
        // next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main; commit is asynchronous, and getActivity must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in onCreateView, so speech queued by a handler just before
        // navigation may be cut off.
        ttsManager.shutDown();
    }

}
