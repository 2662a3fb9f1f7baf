/*
 * Counts down the rest before CoolEnt10's 02 entry and coordinates it with the on-screen controls
 * through two shared flags, isPaused and isCanceled. onCreateView loads the exercise data and GIF,
 * sets up the pause, info, arrow and continue buttons, and starts the first timer; every tick
 * stores the milliseconds left in timeRemaining. Pausing, opening details, leaving the screen or
 * pressing an arrow sets a flag. The running timer then cancels on its next tick and its finish
 * handler returns without navigating. Continuing clears the flags and starts a new timer from
 * timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.rest;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.CoolEnt10;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est10.exercise.ExerciseFragmentTwo;

/**
 * Rest screen before exercise 02 of CoolEnt10. It counts down CoolEnt10.timePause seconds and then
 * replaces itself with ExerciseFragmentTwo. The arrows jump back to M1 or ahead to
 * ExerciseFragmentTwo.
 */
public class ExercisePauseFragmentTwo extends Fragment {
    /**
     * ejercicio0Name is the 01 entry's name, spoken when the back arrow is pressed; the rest
     * describe the 02 exercise shown here.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info panel, both arrows and onPause; only the continue
     * listener lowers it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Estado de cancelación del temporizador
    /**
     * Written only by unpaused ticks, so it always reflects the last tick before a pause, starting
     * from 0.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Reference to the latest timer, cancelled by the continue button before it starts a
     * replacement.
     */
    private CountDownTimer countDownTimer;


    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Taken from CoolEnt10's static fields at view creation, pairing the 01 name for the back
        // arrow with the 02 data.
        ejercicio0Name = CoolEnt10.ejercicio01;
        ejercicioName = CoolEnt10.ejercicio02;
        ejercicioDesc = CoolEnt10.desc02;
        ejercicioGif = CoolEnt10.gif02;
        ejercicioVideo = CoolEnt10.video02;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF asset is loaded completely into memory as bytes, the form GifImageView accepts.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // si el gif no se puede leer, se muestra la pantalla sin animación
        }


        // Highlights the second slot of the progress row with colorRojo. SRC_IN paints the tint
        // only where the icon is opaque.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // 100 here is raw pixels from the layout params, not dp.
        ejer2.getLayoutParams().height = 100;

        // Frozen copies passed to DetailActCls as the titulo, desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details pauses the countdown as well as the animation.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref  = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el valor de duración almacenado
        duration = Integer.parseInt(CoolEnt10.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar runs from the other side while it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built for this view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // A timePause of 15 would give 15000 ms.
        long durationMillis = duration * 1000; // Convertir la duración a milisegundos



        //click pause -> stop animation gif
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and raises the flag; the live timer cancels itself on its
                // next tick, keeping timeRemaining at the last value written.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        //click left -> detener temporizador y cargar fragmento anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first stops the old timer from loading a fragment after this
                // replace.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    onNewItemEvent(ejercicio0Name);
                }
                // Back navigation leads to M1 while announcing the 01 name.
                loadFragment(new M1());

            }
        });
        //click right -> detener temporizador y cargar fragmento siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    onNewItemEvent(ejercicioName);
                }
                // Jumps straight to ExerciseFragmentTwo without waiting for the countdown.
                loadFragment(new ExerciseFragmentTwo());
            }
        });


        // Reanudar el temporizador cuando el usuario hace clic en "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless the countdown is paused, so extra taps cannot start parallel
                // timers.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not ticked since the pause and so has
                // not cancelled itself yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                // Resetear el estado de pausa a falso
                isPaused = false;
                isCanceled = false;
                // Iniciar una nueva cuenta regresiva con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Each percent of the bar equals duration * 10 ms. For a 20 s pause
                            // that is 200 ms, so 7800 ms left gives progress 39.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Cancelar la cuenta regresiva si está en pausa o cancelada
                            cancel();
                        }
                    }

                    // This finish path moves on silently: no whistle, no spoken name and no reset
                    // of the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Cuando la cuenta regresiva termine, cargar el fragmento correspondiente
                        loadFragment(new ExerciseFragmentTwo());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Initial countdown over the full pause, started when the view is created.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancelar la cuenta regresiva si está en pausa o cancelada
                    cancel();
                }
            }
            public void onFinish() {
                // A stopped timer exits here, so navigation happens only when the countdown runs
                // out untouched.
                if (isPaused || isCanceled) return;
                // Both preferences default to true when never stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
               if (sharedPref.getBoolean("voz", true)) {
                   onNewItemEvent(ejercicioName);
               }

                progressBar.setProgress(0);
                loadFragment(new ExerciseFragmentTwo());
            }
        };
        countDownTimer = timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on return, while the countdown stays held by the flag that onPause set
        // until continue is tapped.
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
        // This is why the timer does not restart on its own after the screen comes back.
        isPaused = true; // Establecer el estado de pausa al pausar el temporizador
    }

    /**
     * Cambiar fragmento
     */
    public void loadFragment(Fragment fragment) {
        // Uses the host activity's FragmentManager, so the fragment must still be attached. The
        // target replaces whatever occupies content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    private void onNewItemEvent(String text) {

        // Queues speech only when voz is true, its default.
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(text);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the text-to-speech engine with the view; onCreateView makes a fresh one if the
        // view is rebuilt.
        ttsManager.shutDown();
    }

}
