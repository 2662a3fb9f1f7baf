/*
 * Runs the timed rest screen shown before the fourth exercise of this day's routine. onCreateView
 * reads the exercise texts and the pause length from static fields of Dia20, plays the exercise
 * GIF, and starts a countdown that ticks every 100 ms, updating a seconds label and a progress
 * bar. Pause, info and onPause only set isPaused, and the running timer cancels itself on its next
 * tick, leaving timeRemaining as the resume point. The continue button builds a fresh timer from
 * timeRemaining, while the arrows and the end of the countdown replace this fragment through
 * loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia20.exercise.ExerciseFragment4;

public class ExercisePauseFragment4 extends Fragment {
    /**
     * Filled from Dia20 on each view creation; ejercicio0Name names the previous exercise for the
     * back arrow, and the rest describe the upcoming one.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every listener and both timers: true makes a timer cancel itself on its next tick
     * and makes onFinish return without navigating; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons so that a timer still alive after navigating cannot call
     * loadFragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; the continue button uses it as the length
     * of the resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started most recently, so the continue button can cancel it before starting
     * a replacement.
     */
    private CountDownTimer activeTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //CARGAR NOMBRES
        ejercicio0Name = Dia20.ejercicio03;
        ejercicioName = Dia20.ejercicio04;
        ejercicioDesc = Dia20.desc04;
        ejercicioGif = Dia20.gif04;
        ejercicioVideo = Dia20.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //CARGAR GIF
        this.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The GIF name is an asset path; if opening or reading fails, the exception is
            // swallowed and the rest of the screen still loads.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //IMAGEN
        ImageView ejer4icon = (ImageView) view.findViewById(R.id.ejer4);
        ejer4icon.setImageResource(R.drawable.ic_ejercicios);
        ejer4icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer4icon.getLayoutParams();
        // Layout params are in pixels, so the icon is 100 px tall on every screen density.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail activity is open; onStart
                // later restarts only the GIF, so the continue button is needed.
                isPaused = true;
                Intent toDetail = new Intent(getContext(), DetailActCls.class);
                toDetail.putExtra("titulo", titu);
                toDetail.putExtra("desc", des);
                toDetail.putExtra("gif", gifName);
                toDetail.putExtra("video", videoName);
                startActivity(toDetail);
            }
        });

        //TEXTO
        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //CONTADOR PROGRESO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; a non-numeric string throws NumberFormatException before
        // any timer exists.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value shrinks toward the opposite end of the
        // bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long durationMillis = duration * 1000; // Convert duration to milliseconds

        //PARA LA CUENTA PAUSA
        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues are on unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //BOTON PARA IR AL EJERCICIO ANTERIOR
        ImageView toEjercicio0 = (ImageView) view.findViewById(R.id.left);
        toEjercicio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the running timer on its next tick and keeps its
                // onFinish from loading another fragment after M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text2speak = ejercicio0Name;
                    ttsManager.initQueue(text2speak);
                }
                loadFragment(new M3());
            }
        });

        //BOTON PARA IR AL EJERCICIO SIGUIENTE
        ImageView toEjercicio2 = (ImageView) view.findViewById(R.id.right);
        toEjercicio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseFragment4());
            }
        });

        //PARA CONTINUAR CON LA CUENTA PAUSA
        ImageView nextButton = (ImageView) view.findViewById(R.id.continuar);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless the countdown was paused, so a tap while it runs cannot start a
                // second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time; for example, a pause at 12400 ms
                // left gives a 12400 ms timer. Its onFinish navigates without the whistle or
                // spoken name that the first timer gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100 of the full pause: with a
                            // duration of 30 and 15000 ms left, 15000 / 300 = 50.
                            int progressTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressTime);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or arrow tap after the last tick still blocks navigation here.
                        if (isPaused || isCanceled) return;
                        loadFragment(new ExerciseFragment4());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressTime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressTime);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Same guard as the resumed timer, so a paused or abandoned screen never advances
                // on its own.
                if (isPaused || isCanceled) return;
                // Called when the timer has finished

                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless "pito" is false, and then the upcoming exercise's
                    // name is spoken if voice is on.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment4());

            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until the
        // continue button is used.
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
        // Stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the shared flag instead of cancelling the
        // timer directly.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fills the host's content_main container; getActivity() must be
        // non-null, so this needs the fragment attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init in onCreateView, so each created view releases its TTSManager.
        ttsManager.shutDown();
    }
}
