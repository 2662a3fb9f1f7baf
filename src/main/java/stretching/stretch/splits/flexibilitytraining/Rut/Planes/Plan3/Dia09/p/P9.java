/*
 * Runs the rest countdown before the following exercise, reading that exercise's name,
 * description, GIF, video and the rest length from static fields of Dia09. onCreateView loads the
 * GIF, hooks up the info, pause, continue, back and forward controls, and starts a 100 ms
 * countdown that refreshes the seconds label and progress bar. The callbacks coordinate through
 * isPaused and isCanceled: either flag makes a running timer cancel itself at its next tick and
 * makes its onFinish return early. If nothing interrupts it, the countdown may whistle and speak
 * the exercise name, then swaps in M9 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M9;

public class P9 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise, announced when going back to M8; the rest describe
     * the exercise that follows this pause.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by pause, info, both arrows and onPause; cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer that outlives the navigation cannot trigger another
     * fragment change.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Remaining milliseconds at the last unpaused tick, used as the length of a resumed timer.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the latest timer so continue can cancel it; after a pause and resume inside one 100
     * ms tick, the old timer would otherwise keep running alongside the new one.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read from Dia09 once, when the view is created.
        ejercicio0Name = Dia09.ejercicio08;
        ejercicioName = Dia09.ejercicio09;
        ejercicioDesc = Dia09.desc09;
        ejercicioGif = Dia09.gif09;
        ejercicioVideo = Dia09.video09;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the full GIF asset into a byte array; an unreadable asset is silently skipped,
        // leaving the image blank while the countdown proceeds.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Highlights the ejer9 view with the exercise icon tinted colorRojo; the height value is
        // in raw pixels.
        ImageView ejerImage = view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;
        // Effectively final copies captured by the anonymous info listener below.
        String titu=ejercicioName; String des=ejercicioDesc; String g=ejercicioGif; String v=ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details also pauses the countdown, which resumes only through continue.
                isPaused=true;
                Intent it = new Intent(getContext(), DetailActCls.class);
                it.putExtra("titulo", titu);
                it.putExtra("desc", des);
                it.putExtra("gif", g);
                it.putExtra("video", v);
                startActivity(it);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa); textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as whole seconds; otherwise NumberFormatException stops view creation.
        duration = Integer.parseInt(Dia09.timePause); // Duración en segundos

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the other end as progress drops toward 0.
        progressBar.setRotation(180); // Gira 180 grados

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager(); // inicializo TTS
        ttsManager.init(getContext());

        // For example, 45 seconds becomes 45000 ms, counted in 100 ms ticks.
        long millisInFuture = duration * 1000; // Convierte a milisegundos
        long countDownInterval = 100; // Intervalo de 100ms

        // Establecer un OnClickListener para el botón
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marcar el temporizador como pausado cuando se hace clic
                isPaused = true;
                // Speech is on by default and skipped only if voz is stored as false.
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first means the old timer cancels on its next tick and its
                // onFinish navigates nowhere.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    // Speaks the previous exercise name because this arrow returns to M8.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens M9, announcing the next exercise as onFinish would
                // but with no whistle.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the timer runs, which keeps repeated taps from stacking
                // timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Desmarcar el temporizador y continuar
                isPaused = false;
                isCanceled = false;
                // Crear un nuevo temporizador con el tiempo restante
                // Resumes from the last ticked value in timeRemaining. This timer's onFinish only
                // navigates to M9, without the whistle or spoken name that the first timer gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está pausado
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador
                        } else {
                            // Actualiza el TextView con los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full rest length, so a resumed bar picks up at the
                            // same level it paused at.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Lógica cuando el temporizador ha terminado
                        loadFragment(new M9());
                    }
                };
                // Iniciar el temporizador
                activeTimer = countDownTimer.start();
            }
        });
        // Starts counting at once, when the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está pausado
                if (isPaused || isCanceled) {
                    // The pause takes effect here on the next tick, up to 100 ms after the tap,
                    // with timeRemaining left at the last unpaused value.
                    cancel(); // Cancelar el temporizador
                } else {
                    // Actualiza el TextView con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Yields a 0 to 100 percentage: with 45 s, 9000 ms left gives 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // Catches a pause or arrow press that arrives between the final tick and the
                // finish.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to empty, since the final tick may stop short of zero.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        };
        // Inicia el contador
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on return; the countdown waits for continue.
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
        // Pausing the fragment, for the details screen or the background, halts the countdown at
        // its next tick.
        isPaused=true;
    }

    /**
     * Swaps the content_main container of the host activity; commit is asynchronous and
     * getActivity must not be null, so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView creates its own TTS engine, so it is shut down together with that
        // view.
        ttsManager.shutDown();
    }



}
