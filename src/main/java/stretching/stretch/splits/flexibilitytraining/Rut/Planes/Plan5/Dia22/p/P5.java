/*
 * Shows the rest countdown before exercise 05 of Dia22, taking its name, description, gif and
 * video from static Dia22 fields. A CountDownTimer runs Dia22.timePause seconds, ticking every 100
 * ms, and on each tick updates the timer text and the progress bar and stores the time left. An
 * uninterrupted finish can whistle and speak the exercise name before swapping in M5. Every
 * listener and timer shares isPaused and isCanceled, and a timer stops at its next tick once
 * either is set. Continuar restarts from timeRemaining, and the left and right buttons go to M4 or
 * M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause; a running timer reads it every
     * tick and cancels itself when true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving with left or right, cleared by continuar; it stops ticks and blocks
     * onFinish just like isPaused.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Time left in milliseconds, saved on each live tick; continuar resumes from it, and it stays
     * 0 if no tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //posicion de ejercicios y ejercicios
        ejercicio0Name = Dia22.ejercicio04;
        // ejercicio0Name is the previous exercise (04), spoken by the back button; the rest
        // describe exercise 05, shown here.
        ejercicioName = Dia22.ejercicio05;
        ejercicioDesc = Dia22.desc05;
        ejercicioGif = Dia22.gif05;
        ejercicioVideo = Dia22.video05;

        //seteo de nombre de ejercicio actual
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Loads the full gif asset into memory; on an IOException nothing is shown, and
            // building the screen continues.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ex){

        }

        // Highlights this exercise's slot (ejer5) in red; the height of 100 is in pixels.
        ImageView ejercicio = v.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final locals so the anonymous click listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details stops the gif and pauses the countdown, which cancels itself at
                // its next tick; continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //init del counter
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause has to be a decimal integer string of seconds, else parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the reverse direction.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //init de textospeech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "10" gives 10000 ms.
        long millisecondsDuration = duration * 1000;

        ImageView pausa2 = v.findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech runs unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView atras = v.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before the replace so the old timer stops updating views
                // and skips onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise, which M4 shows next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView adelante = v.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Cuts the rest short, announcing this exercise and moving straight to M5.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while paused, so extra presses cannot stack timers.
                if (!isPaused) return;
                // The previous timer is cancelled before a new one is built, so no two run at
                // once.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the stored timeRemaining; its onFinish loads M5 without the
                // whistle or voice of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //Guarda el tiempo en la variable
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            //Si se hace clic en el botón de pausa, se cancela el CountDownTimer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The initial countdown starts immediately with the full duration.
        countDownTimer = new CountDownTimer(millisecondsDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the pause left in percent: duration 10 with 4200 ms remaining gives
                    // 4200 / 100 = 42, and the text shows 4200 / 1000 = 4 whole seconds.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //Guarda el tiempo en la variable
                    timeRemaining = millisUntilFinished;
                }
                else {
                    //Si se hace clic en el botón de pausa, se cancela el CountDownTimer
                    cancel();
                }
            }

            public void onFinish() {
                // Ends quietly if paused or navigated away, so only a countdown that runs to the
                // end advances on its own.
                if (isPaused || isCanceled) return;
                // Whistle and voice default to on; the spoken name is exercise 05's, which M5
                // shows.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left some progress.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown waits for continuar.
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
        // Going to the background pauses the countdown, so continuar is needed on return.
        isPaused = true;
    }

    /**
     * Swaps the content of content_main; getActivity() returns null if the fragment is detached,
     * so it must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }

}
