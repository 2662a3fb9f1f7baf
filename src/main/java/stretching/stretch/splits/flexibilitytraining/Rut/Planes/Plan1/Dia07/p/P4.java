/*
 * Runs a timed countdown screen for one entry of the Dia07 routine, reading that entry's name,
 * description, GIF asset and video, plus the name of the entry before it, from static fields of
 * Dia07. onCreateView wires every control and starts a countdown of Dia07.timePause seconds that
 * ticks every 100 ms, updating the timer text, the progress bar and timeRemaining on each tick.
 * The listeners and both timers share isPaused, isCanceled, timeRemaining and countDownTimer.
 * Pausing only sets a flag, which the running timer honours on its next tick, and continue starts
 * a fresh timer from timeRemaining. When a timer ends unpaused, or an arrow is pressed,
 * loadFragment swaps in M4 or M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia07.w.M4;

public class P4 extends Fragment {
    /**
     * Filled from Dia07 in onCreateView; ejercicio0Name is spoken only by the left arrow.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, onPause and both arrows, and cleared only by continue; a timer that sees
     * it set cancels itself and its onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows so that a timer still alive after the fragment is replaced neither draws
     * nor navigates.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue resumes from; pausing before the
     * first tick leaves it at 0.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last, so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Asignar valores
        ejercicio0Name = Dia07.ejercicio03;
        // Entry 04 is shown and announced here, and entry 03 serves only as the back arrow's
        // spoken name.
        ejercicioName = Dia07.ejercicio04;
        ejercicioDesc = Dia07.desc04;
        ejercicioGif = Dia07.gif04;
        ejercicioVideo = Dia07.video04;

        // Textos
        TextView tebu = view.findViewById(R.id.titulo);
        tebu.setText(ejercicioName);

        // Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        try {
            // A missing or unreadable asset throws IOException, which is swallowed: the GIF stays
            // empty and the rest of the screen still works.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer1 = view.findViewById(R.id.ejer4);
        // Highlights the ejer4 slot with the tinted icon; layout-param heights are in pixels.
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;

        // Final locals give the anonymous listener the values as they are at this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Nothing resumes the countdown on return from the detail screen: onStart restarts
                // only the GIF, so the user must press continue.
                isPaused = true; // Pausar el temporizador al ir a la info
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView texx = view.findViewById(R.id.textPausa);
        texx.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string; anything else throws NumberFormatException
        // and no view is created.
        duration = Integer.parseInt(Dia07.timePause);

        // Progress bar y Texto Timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part shrinks toward the opposite end as the countdown
        // runs.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Initialize TextToSpeech
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView.
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        final long totalMillis = duration * 1000; // Convertir a milisegundos

        // Configurar el botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar temporizador

                // Speech is on by default when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });


        // Configurar el botón ImageView izquierda click event

        ImageView imageView = view.findViewById(R.id.left);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                isPaused = true; // Pausar temporizador
                // Setting both flags stops the running timer on its next tick and makes its
                // onFinish return, so it cannot load a second fragment after M3.
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Cargar fragmento anterior
                Fragment fragment = new M3();
                loadFragment(fragment);

            }
        });


        // Configurar el botón ImageView derecha click event

        ImageView imageViewR = view.findViewById(R.id.right);
        imageViewR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                isPaused = true; // Pausar temporizador
                isCanceled = true; // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this entry's name before moving to M4.
                    ttsManager.initQueue(ejercicioName);
                }

                // Cargar siguiente fragmento
                Fragment fragment = new M4();
                loadFragment(fragment);

            }
        });


        // Configurar el botón ImageView continuar click event
        ImageView imageView4 = view.findViewById(R.id.continuar);
        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Does nothing unless something has set isPaused, so tapping continue while the
                // countdown runs never starts a second timer.
                if (!isPaused) return;
                // Needed because the flags are cleared just below: an old timer still alive would
                // otherwise resume ticking alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Continuar temporizador
                isCanceled = false; // Restaurar el estado del timer
                

                // Resumes from the saved time with the same 100 ms step; unlike the first timer,
                // its onFinish loads M4 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage-left calculation as in the first timer.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el timer
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Cargar siguiente fragmento
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        countDownTimer = new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Apart from continue, which cancels it, stopping works only through these flags:
                // this timer cancels itself on the first tick after either flag is set, within
                // 100 ms.
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 7500 ms left shows "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the duration left: with duration 10, 7500 ms left gives 7500 /
                    // (10 * 10) = 75, falling to 0 at the end.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el timer
                }
            }

            public void onFinish() {
                // A timer that ends after a pause or cancel must not whistle, speak or navigate.
                if (isPaused || isCanceled) return;
                // The whistle, like speech, is on unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Reset progress
                progressBar.setProgress(0);

                // Cargar siguiente fragmento
                Fragment fragment = new M4();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue.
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
        // Leaving the screen freezes the countdown at timeRemaining, because the running timer
        // stops on its next tick.
        isPaused = true; // Pausar el temporizador
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() returns null otherwise.
        FragmentManager fragmentManager2 = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
        fragmentTransaction2.replace(R.id.content_main, fragment); // Aquí usamos el id del contenedor principal
        // commit only schedules the replacement; the swap happens when the manager runs its
        // pending transactions.
        fragmentTransaction2.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }

}
