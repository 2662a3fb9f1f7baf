/*
 * Runs the countdown for the day's first exercise and announces it by voice. On view creation it
 * shows the name and GIF, sets up the control buttons and starts a timer of Dia08.timeSerie
 * seconds. The timer and the buttons share the isPaused, isCanceled and timeRemaining fields:
 * pausing only sets a flag, the running timer cancels itself on its next tick, and resuming starts
 * a new timer from the saved remaining time. When time runs out, or the right arrow is pressed, it
 * optionally whistles, speaks the next exercise's name and swaps itself for
 * ExercisePauseFragment2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia08.pause.ExercisePauseFragment2;

public class ExerciseFragment extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops ticks from updating the view and blocks onFinish. isCanceled is set in
     * addition only when the exercise is skipped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the last active tick, and continuar restarts from this
     * value. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment always shows exercise 01. ejercicioNext is used only in the spoken
        // announcement before the pause screen.
        ejercicio = Dia08.ejercicio01;
        desc = Dia08.desc01;
        gif = Dia08.gif01;
        video = Dia08.video01;
        ejercicioNext = Dia08.ejercicio02;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be read, the exception is ignored and the view stays empty, but
        // the timer and buttons still work.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignore) {

        }


        // These local copies are what the info listener captures for the intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);

        ejer1.setImageResource(R.drawable.ic_tool_8);


        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;
        LinearLayout info = ((LinearLayout) view.findViewById(R.id.info));
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();

                isPaused = true;
                // DetailActCls receives the extras titulo, desc, gif and video. isPaused is set
                // first, so the countdown stops on its next tick and waits for continuar.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is read as whole seconds. A non-numeric string throws NumberFormatException
        // here, and the view is never returned.
        duration = Integer.parseInt(Dia08.timeSerie);


        ImageView continuar = ((ImageView) view.findViewById(R.id.continuar));

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming only acts while paused. The old timer is cancelled first, so two timers
                // never write to the same views.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restore the remaining time

                // Start the countdown
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one percent of the total in milliseconds. With
                            // duration 30: 30000/300 gives 100 at the start, and 12400/300 gives
                            // 41, so the bar shows the percentage of time left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // When a pause or skip is noticed here, this timer stops for good.
                            // Only a new timer created by continuar brings the countdown back.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }

        });

        ImageView pausa = ((ImageView) view.findViewById(R.id.pausa));


        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Pausing does not cancel the timer directly. Within one 100 ms tick, onTick sees
                // isPaused and cancels it, keeping the last timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView izquierda = ((ImageView) view.findViewById(R.id.left));

        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The left arrow behaves exactly like pause: it does not go back to any earlier
                // exercise.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Setting both flags makes the running timer cancel on its next tick and makes its
                // onFinish return early, so onCountdownFinish cannot load the pause screen a
                // second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new ExercisePauseFragment2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so it drains from the opposite side as
        // progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize the TTSManager class
        ttsManager = new TTSManager();
        // The TTS manager must exist before the first voice announcement. Each view creation
        // builds a new one, and onDestroyView shuts it down.
        ttsManager.init(getContext());

        // Configurar el contador regresivo en milisegundos
        long initialDuration = duration * 1000;

        // Iniciar el contador regresivo
        countDownTimer = new CountDownTimer(initialDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused set by onPause stays true, so after the screen
        // returns the countdown waits for continuar.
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
        // Setting the flag makes the active timer cancel itself on its next tick, which preserves
        // timeRemaining for a later resume.
        isPaused = true;
    }

    /**
     * Reached only from an onFinish that saw neither flag set. The preference keys pito and voz
     * default to true, so the whistle and voice play unless they are turned off.
     */
    private void onCountdownFinish() {
        // Establecer la barra de progreso en cero cuando se completa el conteo regresivo
        progressBar.setProgress(0);

        // Comprobar si el sonido está habilitado en las preferencias compartidas y reproducir el sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new ExercisePauseFragment2());

    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the TTS engine created in onCreateView. A recreated view builds a new
        // manager.
        ttsManager.shutDown();
    }


}
