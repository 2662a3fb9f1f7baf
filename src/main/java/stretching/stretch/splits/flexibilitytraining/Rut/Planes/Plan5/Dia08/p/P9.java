/*
 * Shows a countdown screen before the exercise held in Dia08's ejercicio09, desc09, gif09 and
 * video09. It titles the screen, plays that exercise's GIF from assets, and counts down
 * Dia08.timePause seconds on a flipped dial and a seconds label. At the end it may whistle and
 * speak the exercise name before replacing itself with M9. The << and >> buttons go to M8 or M9
 * instead. Click handlers and timers communicate only through isPaused, isCanceled and
 * timeRemaining, and a timer notices a pause on its next tick and cancels itself.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.w.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest from Dia08.timePause; besides setting the timer length, it scales
     * milliseconds to dial progress in both timers.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Raised by Pause, the info panel, both arrows and onPause, and lowered only by Continue;
     * while it is set, ticks cancel the timer and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer still pending after navigation neither updates
     * the view nor navigates again.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and used as the length of the timer Continue starts; it is 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so Continue can cancel it first.
     */
    private CountDownTimer countDownTimer;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, used only as the spoken text for <<.
        ejercicio0Name = Dia08.ejercicio08;
        ejercicioName = Dia08.ejercicio09;
        ejercicioDesc = Dia08.desc09;
        ejercicioGif = Dia08.gif09;
        ejercicioVideo = Dia08.video09;

        // setear Titulo
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // cargar GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // The asset named by gif09 is loaded into memory in one read; a failure to open or
            // read it is ignored and no animation plays.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // cambiar imagen de ejercicio (en esta posicion es contador)
        ImageView ejercicio = (ImageView) rootView.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // A raw pixel height of 100, not scaled for screen density.
        ejercicio.getLayoutParams().height = 100;

        // texto info
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout texto = (LinearLayout) rootView.findViewById(R.id.info);
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener Gif
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown; after returning, only Continue
                // restarts it.
                isPaused = true;

                // intent Info Activity
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // setear TExto
        TextView contenido1 = rootView.findViewById(R.id.textPausa);
        contenido1.setText(R.string.preparate);

        // Recoger SharedPrefs
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // texto segundos
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it empties the other way as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Speak
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // tiempo del contador en ms
        final long timeCounter = 1000 * duration;

        // boton pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // This handler only raises the flag and speaks; the timer itself stops on its next tick,
        // within 100 ms.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener GIF
                gifImageView.stopAnimation();

                // finalizar timer
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // texto Pause
                    String textPause = getResources().getString(R.string.sn_pause);

                    // speak
                    ttsManager.initQueue(textPause);
                }
            }
        });

        // boton <<
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finalizar timer
                isPaused = true;
                // Raising isCanceled as well stops either timer's onFinish from loading M9 on top
                // of the screen chosen here.
                isCanceled = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // The earlier exercise's name is spoken because M8 is about to be shown.
                    ttsManager.initQueue(ejercicio0Name);
                }

                // ir a fragment Ejercicio anterior
                loadFragment(new M8());
            }
        });

        // boton >>
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finalizar timer
                isPaused = true;
                isCanceled = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                //ir a fragment Siguiente Ejercicio
                loadFragment(new M9());
            }
        });

        // boton Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Each press after a pause starts a new timer from timeRemaining. It cancels the
        // previous timer first, rather than relying on it to cancel itself after the pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the countdown is paused, so repeated taps start at most one new
                // timer.
                if (!isPaused) return;
                // Stops the previous timer outright so two timers never tick together and race to
                // update timeRemaining or reach onFinish.
                if (countDownTimer != null) countDownTimer.cancel();

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // texto Weiter
                    String textWeiter = getResources().getString(R.string.sn_weiter);

                    // speak
                    ttsManager.initQueue(textWeiter);
                }

                // continuar GIF
                gifImageView.startAnimation();

                // volver a empezar timer
                isPaused = false;
                // The flags are lowered before the new timer starts, since onTick cancels the
                // timer whenever either flag is still set.
                isCanceled = false;

                // count down timer
                countDownTimer = new CountDownTimer(timeRemaining, 100) {// cada 0.1 segundos
                    // This resumed timer's finish only loads M9; there is no whistle, no voice and
                    // no dial reset as in the first timer.
                    @Override
                    public void onTick(long ms) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(ms / 1000));
                            // The divisor is still the full duration, so if duration is 20 and
                            // 8000 ms remain, progress resumes at 8000 / 200 = 40, not 100.
                            int progress = (int) (ms / (duration * 10));// para que el dial funcione al revés
                            progressBar.setProgress(progress);

                            timeRemaining = ms;
                        } else {
                            // A paused or canceled tick ends this timer; timeRemaining keeps the
                            // value from the last tick that ran.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Returns without navigating when a pause or arrow press came after the
                        // final tick.
                        if (isPaused || isCanceled) return;
                        // fragment Ejercicio
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // count down timer
        countDownTimer = new CountDownTimer(timeCounter, 100) {// cada 0.1 segundos
            // Started directly in onCreateView for the whole pause, ticking every 100 ms.
            @Override
            public void onTick(long ms) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(ms / 1000));
                    // With duration 10 the timer covers 10000 ms. At ms = 10000 progress is 10000
                    // / 100 = 100, and at 2500 it is 25. The label reads 10 and then 2, because ms
                    // / 1000 drops the fraction.
                    int progress = (int) (ms / (long) (duration * 10));// para que el dial funcione al revés
                    progressBar.setProgress(progress);

                    timeRemaining = ms;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and voice are on unless the "pito" or "voz" preference is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    // pitito
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // voz sig ejercicio
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the dial explicitly, since the final tick can leave a small nonzero
                // value.
                progressBar.setProgress(0);

                // fragment Ejercicio
                loadFragment(new M9());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Returning to the screen restarts the GIF only; the countdown stays paused until
        // Continue.
        super.onStart();

        // mantener gif en marcha
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // detener gif cuando no se vea más
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing the fragment raises the shared flag so the timer stops on its next tick and
        // cannot navigate from the background.
        gifImageView.stopAnimation();

        // no continuar timers
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Cargar Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps out the fragment in content_main, including this one; the commit runs later, not
        // immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTS manager is shut down with the view that created it; onCreateView builds a fresh
        // one if the view returns.
        ttsManager.shutDown();
    }
}
