/*
 * Shows a timed rest screen before exercise eleven of day four. It counts down Dia04.timePause
 * seconds and then replaces itself in the host container with an M11 fragment. The title, GIF,
 * detail strings and spoken names all come from static fields of Dia04. The timer in
 * countDownTimer is stopped only through the shared isPaused and isCanceled flags, which the info,
 * pause, back, next and lifecycle handlers set; the timer then cancels itself on its next tick.
 * The continue button starts a new timer from timeRemaining, the value stored by the last running
 * tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.p;

import android.content.Context;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia04.w.M11;

/**
 *
 * Esta clase permite al usuario descansar durante un período de tiempo definido antes de continuar con su entrenamiento.
 *
 */

public class P11 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia04.timePause; it also sets the divisor that turns
     * remaining milliseconds into bar progress.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Checked on every tick and in onFinish, so a paused timer neither updates the view nor
     * navigates.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until such a tick stores
     * it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Name of the previous exercise, spoken when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Builds the view, wires every handler and starts the first countdown, so the rest begins as
     * soon as the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Detalle ejercicio
        ejercicio0Name = Dia04.ejercicio10;
        // The name, description, GIF asset path and video belong to exercise eleven;
        // ejercicio0Name above comes from exercise ten.
        ejercicioName = Dia04.ejercicio11;
        ejercicioDesc = Dia04.desc11;
        ejercicioGif = Dia04.gif11;
        ejercicioVideo = Dia04.video11;

        TextView titulo_ejercicio = (TextView) view.findViewById(R.id.titulo);
        titulo_ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into memory and starts it. If the asset cannot be opened or
        // read, the catch leaves the view without animation and the rest still runs.
        try {
            Context context = getContext();
            InputStream inputStream = context.getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            // sin gif si el asset no se puede leer
        }

        // The icon is tinted red with SRC_IN and given a height of 100 pixels through its layout
        // params.
        ImageView ejer11 = (ImageView)view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        // Final copies captured by the info listener, which passes them as the titulo, desc, gif
        // and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);

        // Opening the details pauses the countdown first. On return it stays paused until continue
        // is pressed, because nothing else restarts it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // desactivo gif
                gifImageView.stopAnimation();
                // desactivo contador
                isPaused = true;
                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", titu);
                detailActivity.putExtra("desc", des);
                detailActivity.putExtra("gif", g);
                detailActivity.putExtra("video", v);
                startActivity(detailActivity);
            }
        });

        //textoPausa
        TextView pauseTextView = (TextView) view.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless Dia04.timePause is a plain integer; for
        // example, "20" gives 20 seconds.
        duration = Integer.parseInt(Dia04.timePause); // Duración del temporizador en segundos
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so it empties from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: 20 seconds become 20000 ms.
        long millisInFuture = duration * 1000; // Duración del temporizador en milisegundos

        //play botón pausa
        ImageView pausa11 = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer cancels itself on its next tick, leaving
        // timeRemaining at the last stored value.
        pausa11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // desactivo gif
                gifImageView.stopAnimation();
                // desactivo contador
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);;
                    ttsManager.initQueue(speech);
                }
            }
        });

        //atrás
        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Back sets both flags so the running timer stops and its onFinish does nothing. It then
        // announces the previous exercise and swaps in M10.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        //siguientaE
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Next skips the remaining rest: it stops the timer the same way, announces exercise
        // eleven and loads M11 at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M11 fragment = new M11();
                loadFragment(fragment);
            }
        });

        // Inicialización botón continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The press is ignored unless the countdown is paused, so a running countdown
                // never gets a second timer from here.
                if (!isPaused) return;
                // Cancels the old timer before the field is overwritten, in case it has not yet
                // cancelled itself on a tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(speech);
                }

                // activo gif
                gifImageView.startAnimation();
                // activo contador
                isPaused = false;
                isCanceled = false;

                // Reanudar el contador con el tiempo restante al pulsar en salir y volver
                // Starts a fresh timer from the last stored remaining time. When it ends it loads
                // M11 directly, without the whistle or voice of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0; with a duration of 20, 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M11 fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Inicialización del objeto CountDownTimer
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            // While running, each tick shows whole seconds left (7800 ms shows 7), updates the bar
            // and records timeRemaining; once paused or canceled it cancels itself.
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
                // The guard keeps a timer that finishes after a pause or after navigation from
                // loading M11 a second time.
                if (isPaused || isCanceled) return;
                // Plays the whistle and then speaks exercise eleven's name, each only if its
                // preference is on; the resumed timer does neither.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // pasar al siguiente fragmento
                progressBar.setProgress(0);
                M11 fragment = new M11();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF when the fragment becomes visible again, for example after the detail
     * screen closes; the countdown stays as it was.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen also pauses the countdown, which then resumes only through continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity with the given fragment;
     * getActivity() must be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper created and initialised in onCreateView.
        ttsManager.shutDown();
    }
}
