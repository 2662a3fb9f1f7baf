/*
 * Shows a timed rest before exercise 15 of the Dia26 routine, with that exercise's title, gif and
 * details taken from static fields of Dia26. Everything is set up in onCreateView, which also
 * starts the first countdown. Click handlers and timers talk only through isPaused, isCanceled and
 * timeRemaining. Pause, info and onPause stop the countdown by flag, and the arrows stop it by
 * both flags and load M14 or M15. Continue starts a fresh timer from the saved time. The gif
 * follows onStart and onStop, and text-to-speech is shut down with the view.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M15;

/**
 * Rest screen shown before exercise 15 of Dia26. It counts down Dia26.timePause seconds and then
 * replaces itself with M15. Apart from continue, which cancels it directly, a running countdown
 * is stopped only through isPaused or isCanceled, which each timer reads on its own tick before
 * cancelling itself.
 */
public class P15 extends Fragment {

    // TextToSpeech
    private TTSManager ttsManager = null;

    // Timer
    private long timeRemaining = 0;
    /**
     * The current timer; continue cancels the one stored here and then puts its own new timer in
     * its place.
     */
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * isPaused is raised by pause, info, the arrows and onPause; isCanceled only by the arrows.
     * Only continue lowers them again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * ejercicio0Name names exercise 14, spoken when the left arrow returns to M14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    // Preferencias
    private SharedPreferences sharedPref;

    // GifImageView
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Read at view creation: index 14 is the exercise just done and index 15 the one coming
        // next.
        ejercicio0Name = Dia26.ejercicio14;
        ejercicioName = Dia26.ejercicio15;
        ejercicioDesc = Dia26.desc15;
        ejercicioGif = Dia26.gif15;
        ejercicioVideo = Dia26.video15;

        // EJERCICIO NOMBRES
        TextView eje = view.findViewById(R.id.titulo);
        eje.setText(ejercicioName);

        // GIF EJERCICIOS
        gifImageView = view.findViewById(R.id.gifImageView);

        // An asset that fails to open leaves the gif view blank; the IOException is dropped and
        // setup continues.
        try {
            // GifImageView
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {  }

        // ICONO EJERCICIO ACTUAL
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter recolours every visible pixel of the icon red without changing its
        // outline.
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // ALTO
        ejer15.getLayoutParams().height = 100;

        // VARIABLES PARA EJERCICIOS
        String titu = ejercicioName;
        // These locals are captured by the info listener and hold the values read when the view
        // was made.
        String des = ejercicioDesc;
        String gif0 = ejercicioGif;
        String video = ejercicioVideo;

        // INFO
        LinearLayout info = view.findViewById(R.id.info);
        // Info raises isPaused before opening details, so the countdown waits for continue after
        // the user comes back.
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
        // Dia26.timePause must parse as a whole number, or this throws NumberFormatException. It
        // must also be positive, since progress divides by duration * 10.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so the fill drains toward the other end as the
        // value drops.
        progressBar.setRotation(180);

        // TIMER
        textView = view.findViewById(R.id.timer);

        // TEXT TO SPEECH
        ttsManager = new TTSManager();
        // Created anew for each view and shut down in onDestroyView.
        ttsManager.init(getContext());

        // DURACIÓN EN MILISEGUNDOS
        long countDown = duration * 1000;

        // BOTON - PAUSAR TEMPORIZADOR
        ImageView pausa = view.findViewById(R.id.pausa);
        // The timer is never cancelled here; it notices isPaused on its next tick, leaving
        // timeRemaining at the last ticked value.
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
                // Raising both flags stops the running timer and keeps its onFinish from loading
                // M15 on top of M14.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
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
                loadFragment(new M15());
            }
        });

        // TEXT TO SPEECH - GIF
        ImageView ibtnPlay = view.findViewById(R.id.continuar);
        ibtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check, continue pressed during a running countdown would start a
                // second timer.
                if (!isPaused) return;
                // The paused timer may not have ticked yet; clearing the flags below would let it
                // keep running next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Reanudar el gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // REANUDAR TEMPORIZADOR CON EL TIEMPO RESTANTE
                // Starts a fresh timer from the remaining time saved by the last tick. Its
                // onFinish only loads M15, with no whistle or speech.
                countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinishe) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinishe / 1000));
                            // The result is a 0 to 100 share of the full pause: with duration 20,
                            // 20000 ms gives 100 and 5000 ms gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinishe / (duration * 10));
                            progressBar.setProgress(progress);

                            // Continue restarts from this value, so a pause between ticks can
                            // replay up to 100 ms.
                            timeRemaining = millisUntilFinishe;
                        } else {
                            cancel(); // cancela el temporizador si isPaused o isCanceled son verdaderos
                        }
                    }

                    @Override
                    public void onFinish() {
                        // If the user paused or navigated during this timer, the automatic move to
                        // M15 is skipped.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // BARRA DE PROGESO Y CONTADOR
        countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(countDown, 100) {
            @Override
            public void onTick(long millisUntilFinishe) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 14999 ms displays as 14.
                    textView.setText(String.valueOf(millisUntilFinishe / 1000));
                    int progress = (int) (millisUntilFinishe / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinishe;
                } else {
                    // A pause takes effect here, on the next tick, at most 100 ms after the flag is
                    // set.
                    cancel(); // cancela el temporizador si isPaused o isCanceled son verdaderos
                }
            }

            @Override
            public void onFinish() {
                // After a pause or an arrow press, finishing produces no whistle, no speech and no
                // screen change.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small value; for example, 300 ms left with duration 20
                // gives 1.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every return to the foreground, so the gif animates again even while the
        // countdown stays paused.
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
        // Going into the background pauses the countdown by flag; the user resumes it with
        // continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main; commit runs asynchronously, and getActivity must not be
     * null, so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the engine made in onCreateView; speech queued by an arrow just before navigation
        // may be cut short.
        ttsManager.shutDown();
    }

}
