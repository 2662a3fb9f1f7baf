/*
 * Runs the rest countdown before the exercise held in Dia08's 07 fields, showing its title,
 * animated GIF and a red marker, and opens M7 when the time is up. A 100 ms CountDownTimer draws
 * the seconds left and a progress value and records the remaining milliseconds in timeRemaining.
 * Clicks and onPause never stop the timer directly; they set isPaused or isCanceled, and the timer
 * cancels itself on the next tick. Continue restarts from the stored time with a fresh timer, and
 * the left and right arrows leave early for M6 or M7.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia08.w.M7;

public class P7 extends Fragment {

    /**
     * ejercicio0Name is the exercise before this rest and is spoken only by the left arrow; the
     * rest describe the exercise about to start.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest; both the first timer's length and the progress divisor come from it.
     */
    private int duration;

    private GifImageView gifImageView;

    /**
     * Written by the click handlers and onPause, read by each timer callback; clearing them is
     * left to Continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so it is what Continue restarts from; 0 if no such tick has
     * happened yet.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // 06 is the exercise before this rest, 07 the one it leads into, read from Dia08's static
        // fields each time the view is created.
        ejercicio0Name = Dia08.ejercicio06;
        ejercicioName = Dia08.ejercicio07;
        ejercicioDesc = Dia08.desc07;
        ejercicioGif = Dia08.gif07;
        ejercicioVideo = Dia08.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // INICIO GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset only leaves the GIF blank; the IOException is dropped and
        // setup goes on.
        try {
            // Get InputStream from assets
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            // Convert InputStream to byte array
            byte[] bytes = IOUtils.toByteArray(inputStream);
            // Set byte array to GifImageView
            gifImageView.setBytes(bytes);
            // Start animation
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // FIN GIF

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        // The ic_ejercicios icon is recoloured fully red by SRC_IN and given a 100-pixel height,
        // applied at its first layout.
        int rojo = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(rojo, PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener las animaciones GIF
                gifImageView.stopAnimation();
                // Viewing the details also pauses the countdown; it does not resume by itself on
                // return.
                isPaused = true;
                // Abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        String textPu = getResources().getString(R.string.preparate);
        textPause.setText(textPu);

        // Spoken prompts depend on "voz" and the whistle on "pito"; a missing key counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created here and shut down in onDestroyView, so every prompt below must run while the
        // view exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración de la pausa en milisegundos
        long MILLIS_IN_FUTURE = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener las animaciones GIF
                gifImageView.stopAnimation();

                // The timer keeps running until its next tick notices this flag and cancels
                // itself.
                isPaused = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags raised, no pending tick or onFinish of the old timer acts once
                // M6 has replaced this screen.
                isPaused = true;
                isCanceled = true; // Cancelar la cuenta regresiva al hacer clic en la flecha

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String siguiente = ejercicio0Name;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps ahead to M7 with the same flags as the left arrow, skipping the whistle.
                isPaused = true;
                isCanceled = true; // Cancelar la cuenta regresiva al hacer clic en la flecha

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        // Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is running, which keeps two timers from running
                // at once.
                if (!isPaused) return;
                // Covers the case where the old timer's next tick, which would cancel it, has not
                // run yet.
                if (countDownTimer != null) countDownTimer.cancel();
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Reiniciar las animaciones GIF
                gifImageView.startAnimation();

                // Must be cleared before start(), otherwise the new timer cancels itself on its
                // first tick.
                isPaused = false;
                isCanceled = false; // Reiniciar la bandera de cancelación

                // Inicializar un nuevo CountDownTimer con el tiempo restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    // Progress is still divided by the full duration, so a resumed rest keeps the
                    // bar level it had when paused.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Mostrar los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso del progreso de progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualiza el progreso del progreso de progressBar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // The timer stops itself here, because the clicks that pause it only
                            // set the flags. timeRemaining keeps the value stored by the last
                            // unpaused tick.
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        }
                    }

                    // On this path the time running out opens M7 directly; the whistle, spoken
                    // name and progress reset happen only in the first timer's onFinish.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Ejecución del contador
        countDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, 100) {
            // Example: with duration 20 the divisor is 200; at 5000 ms left the text shows 5 and
            // the progress is 25.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Mostrar los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso del progreso de progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza el progreso del progreso de progressBar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                }
            }

            public void onFinish() {
                // A pause or arrow click that set the flags before the end blocks the automatic
                // move to M7.
                if (isPaused || isCanceled) return;
                // A normal finish runs whistle, spoken exercise name, progress reset and fragment
                // switch in that order.
                boolean isSound = sharedPref.getBoolean("pito", true);
                if (isSound) {
                    SoundPool.playWhistle(getContext());
                }

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);  // Resetea la ProgressBar a 0 cuando se agote el tiempo.
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown's isPaused flag is left as it was.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Going to the background pauses the countdown through the flag, the same as the pause
        // button.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * getActivity() is null when detached, so this must run while attached; the fragment in
     * content_main is replaced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);

        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager that onCreateView created.
        ttsManager.shutDown();
    }

}
