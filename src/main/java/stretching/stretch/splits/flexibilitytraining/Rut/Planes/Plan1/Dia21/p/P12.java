/*
 * Runs a timed rest before the thirteenth-named exercise of the Dia21 routine: it reads that
 * exercise's name, description, GIF asset and video from static Dia21 fields, plays the GIF, and
 * counts down Dia21.timePause seconds in 100 ms ticks on a timer label and progress bar. Every
 * click handler and timer shares isPaused, isCanceled and timeRemaining. A pause only raises a
 * flag, and the running timer cancels itself on its next tick; resuming starts a new timer from
 * the saved remainder. An unpaused countdown ends by loading M12, the arrows jump to M11 or M12 at
 * once, and the "pito" and "voz" preferences gate the whistle and spoken cues.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds. It sets the first timer's span and is the progress divisor, so
     * it stays the full length even after a resume.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by resume. Timers read it
     * on each tick and at finish, so the countdown stops within about one 100 ms tick, not
     * instantly.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons. Together with isPaused it keeps a timer that fires after
     * navigation from loading a second fragment.
     */
    private boolean isCanceled = false; // Para controlar si la pausa se cancela
    /**
     * Last millisUntilFinished seen by a tick, and the span a resumed timer runs for. If a pause
     * comes before the first tick, it is still 0.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Holds the latest timer so that resume can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds the previous exercise's name, spoken when the left arrow goes back to M11. The
        // other four values describe the exercise this rest leads into.
        ejercicio0Name = Dia21.ejercicio11;
        ejercicioName = Dia21.ejercicio12;
        ejercicioDesc = Dia21.desc12;
        ejercicioGif = Dia21.gif12;
        ejercicioVideo = Dia21.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The whole GIF asset is read into memory. If it cannot be opened, the IOException is
            // swallowed and the screen continues with an empty image.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it in colorRojo. The height of 100 is in pixels
        // and applies at the first layout, since the view is not yet attached.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the rest like the pause button, without a
                // spoken cue. The four values travel as the "titulo", "desc", "gif" and "video"
                // extras. After returning, the countdown waits for resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Enviar datos a la segunda actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the opposite side as progress
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds: a duration of 30 gives 30000.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                gifImageView.stopAnimation();
                // Only the flag changes here. The running timer notices it and cancels itself on
                // its next tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also stops the old timer's onFinish from loading M12 after the screen
                // has moved back to M11.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest speaks the upcoming exercise's name, as a normal finish
                    // does.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        // Configurar el botón de reanudar
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume acts only after something paused the countdown, so repeated presses
                // cannot start parallel timers.
                if (!isPaused) return;
                // An explicit cancel is needed here. If pause and resume both land within one
                // tick, the old timer has not yet seen isPaused and would keep running beside the
                // new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Reanudar el temporizador desde el tiempo restante
                gifImageView.startAnimation();
                isPaused = false; // Desactivar pausa
                isCanceled = false;

                // The new timer runs for the saved remainder, ticking every 100 ms. Its onFinish
                // plays no whistle, speaks no name and does not reset the bar; it only loads M12.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Asegúrate de que el contador se detenga si está pausado o cancelado
                            return;
                        }

                        // Actualizar TextView y ProgressBar con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This is the remaining time as a percentage of the full rest, because
                        // duration*10 equals duration*1000/100. With duration 30 and 15000 ms
                        // left, 15000 / 300 gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante actual
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();

            }
        });


        // The first timer starts as soon as the view is built and spans the full rest.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Asegúrate de que el contador se detenga si está pausado o cancelado
                    return;
                }

                // Actualizar TextView y ProgressBar con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante actual
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A countdown that was paused or left through an arrow ends here silently, without
                // navigating.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Reproducir sonido al finalizar
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before the fragment swap.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again. The countdown stays
        // paused until resume is pressed.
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
        // Leaving the screen, for example for DetailActCls, stops the countdown through the flag.
        // It then cannot keep ticking or navigate while in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Swaps the given fragment into content_main of the host activity. getActivity returns
        // null once the fragment is detached, so this works only while it is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTSManager is created in each onCreateView, so each one is shut down together with
        // its view.
        ttsManager.shutDown();
    }
}
