/*
 * Runs one timed exercise screen. It reads the exercise's title, description, GIF asset, video and
 * the next exercise's name from static Dia26 fields, shows the title and GIF, and starts a
 * countdown of Dia26.timeSerie seconds. All listeners and timers share isPaused and isCanceled,
 * and either flag makes the running timer cancel itself on its next tick. timeRemaining keeps the
 * last ticked value, so the continue button can start a fresh timer from there. When an unpaused
 * countdown ends, or the right button is tapped, the screen speaks the next exercise's name if
 * voice is on and swaps in a new P8.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.p.P8;

public class M7 extends Fragment {

    /**
     * Filled from Dia26 in onCreateView. gif is an asset path, and all four values are passed to
     * DetailActCls by the info button.
     */
    String ejercicio, desc, gif, video;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds. It sets the first timer's span and is the divisor in the
     * progress formula.
     */
    private int duration;
    private GifImageView gifImageView; // Instancia del GifImageView
    /**
     * Created near the end of onCreateView and shut down in onDestroyView. The click listeners use
     * it only after onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    String ejercicioNext;
    private SharedPreferences sharedPref;

    // Propiedades para el manejo de la pausa y el tiempo restante
    private boolean isPaused = false;
    /**
     * Set only by the right button, to stop the timer for good when moving on. Continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which continue uses as the new timer's
     * start. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The Dia26 static fields must be set before this view is created.
        ejercicio = Dia26.ejercicio07;
        desc = Dia26.desc07;
        gif = Dia26.gif07;
        video = Dia26.video07;
        ejercicioNext=Dia26.ejercicio08;

        TextView titulo  = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio );
        // Obtener la instancia del GifImageView
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory. If opening or reading fails, the IOException
            // is caught and ignored, no GIF is set, and setup continues.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e){

        }

        final String titulo1 = ejercicio ;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;
        ImageView ejer7 = (ImageView) rootView.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);

        // Edits the existing layout params in place, so the 100 px height applies when the view is
        // first laid out.
        ViewGroup.LayoutParams params = ejer7.getLayoutParams();
        params.height = 100;

        ViewGroup.LayoutParams params1 = ejer7.getLayoutParams();
        params1.height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the exercise: the running timer cancels itself on its
                // next tick, and only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer. A value of "40" gives 40
        // seconds.
        duration = Integer.parseInt(Dia26.timeSerie);

        // Obtener la referencia al ImageView del botón de continuar
        ImageView continuarImageView = (ImageView) rootView.findViewById(R.id.continuar);

        // Agregar el escuchador de clics al ImageView
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless paused, so repeated taps cannot start parallel timers.
                if (!isPaused) return;
                // Stops the previous timer in case it has not yet ticked and seen the pause flag.
                if (countDownTimer != null) countDownTimer.cancel();
                // Iniciar la reanudación del cronómetro
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is required because the old one cancelled itself. With timeRemaining
                // at 21300, the display restarts at 21.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {  // Utilizamos timeRemaining como el tiempo inicial
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            this.cancel(); // Detener el temporizador si está pausado o cancelado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the percent of the full duration still left.
                            // With duration 40, 30000 ms left gives 30000 / 400 = 75, and 40000
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skips the finish steps if the timer ended while paused or cancelled, so
                        // navigation runs only once.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };

                // Comenzar el temporizador cuando el usuario toca el botón de reanudar
                countDownTimer = timer.start();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        // Obtener la referencia al ImageView del botón de pausar
        ImageView pausarImageView = (ImageView) rootView.findViewById(R.id.pausa);

        // Agregar el escuchador de clics al ImageView
        pausarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag. The timer runs until its next tick, then cancels itself, and
                // timeRemaining keeps the value for continue.
                gifImageView.stopAnimation();
                // Pausar el cronómetro
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // Obtener la referencia al ImageView del botón anterior
        ImageView anteriorImageView = (ImageView) rootView.findViewById(R.id.left);

        // Agregar el escuchador de clics al ImageView
        anteriorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the pause button: it stops the GIF, speaks the pause prompt if
                // "voz" is on (default true), and sets isPaused.
                gifImageView.stopAnimation();
                // Pausar el cronómetro
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
        ImageView siguienteImageView = (ImageView) rootView.findViewById(R.id.right);
        // Agregar el escuchador de clics al ImageView
        siguienteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el cronómetro y avanzar
                isPaused = true;
                // Setting both flags stops the current timer and blocks its onFinish, so the
                // countdown cannot load P8 a second time.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P8());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown spans duration * 1000 ms, for example 40000 ms for 40 seconds, and
        // starts as soon as the view is built.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    this.cancel(); // Detener el temporizador si está pausado o cancelado
                } else {
                    // Shows whole seconds left, truncated, so 39950 ms displays as 39.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF. A countdown paused by onPause stays paused until continue is
        // tapped.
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
        // Leaving the foreground pauses the countdown just like the pause button, keeping
        // timeRemaining for resume.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to 0, since the last tick can leave a small nonzero value.
        progressBar.setProgress(0); // Fijar la barra de progreso al 0%

        // The whistle preference "pito" defaults to on when it has never been stored.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
            }

         loadFragment(new P8());


    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager.
        // The commit replaces whatever is in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
