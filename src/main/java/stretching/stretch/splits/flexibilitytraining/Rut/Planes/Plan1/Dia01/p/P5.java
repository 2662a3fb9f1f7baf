/*
 * Runs the pause countdown for Dia01's fifth exercise entry (the *05 fields): onCreateView reads
 * that entry from Dia01's static fields, loads its GIF from assets, wires the buttons and starts a
 * countdown of Dia01.timePause seconds. The click handlers, both countdown callbacks and onPause
 * share the isPaused and isCanceled flags; a tick that finds either one set cancels its own timer,
 * and timeRemaining keeps the last ticked value so continue can start a fresh timer from there. An
 * untouched countdown ends with the optional whistle and spoken name, then replaces the screen
 * with M5; back and next jump to M4 or M5 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M5;

public class P5 extends Fragment {
    /**
     * Created and initialised in onCreateView and shut down in onDestroyView; every spoken cue on
     * this screen goes through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds from Dia01.timePause, also used as the base of the progress
     * bar value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the entry numbered one below this screen's (ejercicio04), spoken when
     * going back; the others hold the current entry's name, description, GIF asset path and video
     * value.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by the pause button, the info panel, back, next and onPause, and cleared only by
     * continue; the next tick after it turns true cancels the running timer.
     */
    private boolean isPaused = false;
    /**
     * Set by back and next so a timer still alive after leaving neither updates views nor loads
     * another screen from onFinish; continue clears it.
     */
    private boolean isCanceled = false;

    // Variable para mantener el registro del tiempo restante
    private long timeRemaining = 0;

    // The countdown currently running, so a new one can stop it before starting
    private CountDownTimer countDownTimer;


    /**
     * Builds the whole screen and starts the first countdown; the lifecycle methods below use
     * gifImageView, so they rely on this having run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia01.ejercicio04;
        ejercicioName = Dia01.ejercicio05;
        ejercicioDesc = Dia01.desc05;
        ejercicioGif = Dia01.gif05;
        ejercicioVideo = Dia01.video05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // If opening or reading the asset fails, the IOException is swallowed and the GIF view
            // stays empty while the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer5 icon with colorRojo to mark this screen's place in the row; SRC_IN keeps
        // the icon's shape and replaces only its colour.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        // The params object is changed in place before the first layout pass, so the 100-pixel
        // height applies without calling setLayoutParams.
        params.height = 100;

        // Final copies let the anonymous listener below read the values as they were at this
        // point.
        final String ejTitulo = ejercicioName, ejDesc = ejercicioDesc, ejGif = ejercicioGif, ejVideo = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown; after
                // returning, the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejTitulo);
                myIntent.putExtra("desc", ejDesc);
                myIntent.putExtra("gif", ejGif);
                myIntent.putExtra("video", ejVideo);
                startActivity(myIntent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia01.timePause must hold a whole number as text; parseInt throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties from the other side as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed in int before widening to long; 30 seconds gives
        // 30000.
        long duracionEnMilisegundos = duration * 1000;

        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; the next onTick sees isPaused and cancels it,
                // leaving timeRemaining at the last ticked value.
                gifImageView.stopAnimation();
                isPaused = true;
                // voz defaults to true, so cues are spoken until that preference is switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });


        ImageView backButton = (ImageView) view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the entry one below (ejercicio04) before switching to M4.
                    ttsManager.initQueue(ejercicio0Name);

                }
                loadFragment(new M4());
            }
        });

        ImageView nextButton = (ImageView) view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                loadFragment(new M5());
            }
        });

        ImageView continueButton = (ImageView) view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen resumes; a click while the countdown is running does
                // nothing.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
                gifImageView.startAnimation();
                // If the pause came before any tick, timeRemaining is still 0 and the new timer is
                // built with 0 ms.
                isPaused = false;
                isCanceled = false;
                // The last stored timer is cancelled first so only the new one keeps counting
                // toward onFinish.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // Crear el CountDownTimer con el tiempo restante y un intervalo de 100 milisegundos
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    // Same tick logic as the first timer, so a later pause and continue resume
                    // from the newest timeRemaining.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el ProgressBar con el progreso
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador si esta en pausa o se ha cancelado
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer, a resumed countdown ends by loading M5 without
                        // the whistle, the spoken name or resetting the progress bar.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };

                // Iniciar el temporizador
                countDownTimer = timer;
                timer.start();
            }
        });

        // First countdown with the full pause length, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(duracionEnMilisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                // Both flags are checked on every tick, so pause, info, back, next and onPause all
                // stop it from inside.
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el ProgressBar con el progreso
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    // Percentage left: with duration 30, duration*10 is 300, so 30000 ms gives
                    // 100, 15000 gives 50 and 299 gives 0.
                    progressBar.setProgress(progreso);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador si esta en pausa o se ha cancelado
                    this.cancel();
                }
            }

            public void onFinish() {
                // Returns early if the screen was paused or left, so only an uninterrupted
                // countdown moves on.
                if (isPaused || isCanceled) return;
                // Llamar a la función que desea ejecutar al llegar al 0
                if (sharedPref.getBoolean("pito", true)) {
                    // pito defaults to true like voz; the whistle and then the exercise name mark
                    // the end of the pause.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                // Reiniciar el ProgressBar
                progressBar.setProgress(0);
                // Funcion a ejecutar
                loadFragment(new M5());
            }
        };

        // Stored so continue can cancel it before starting its own timer.
        countDownTimer = timer;
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        // The GIF restarts whenever the fragment becomes visible again, but the countdown stays
        // stopped until continue because onPause left isPaused set.
        super.onStart();
        // Reiniciar el gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, for example for DetailActCls, pauses the countdown at its next
        // tick.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity supplies the fragment manager;
        // replacing content_main removes this fragment, which leads to onDestroyView.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }
}
