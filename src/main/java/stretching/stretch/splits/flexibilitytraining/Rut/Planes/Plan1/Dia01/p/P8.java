/*
 * Runs the get-ready countdown before the next exercise, showing its name, its GIF, the seconds
 * left and a draining progress bar. onCreateView builds the whole screen, attaches the tap
 * listeners and starts the first timer. After that, the taps, both timers and onPause coordinate
 * only through the isPaused and isCanceled flags and the timeRemaining value. A timer whose flags
 * are set cancels itself on its next tick, and continue resumes by starting a new timer from where
 * the last one stopped. Voice cues and the whistle are gated by the "voz" and "pito" preferences,
 * each on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia01.w.M8;

/**
 * Pause screen before the exercise whose fields end in 08 in Dia01. It counts down Dia01.timePause
 * seconds and then replaces itself with M8.
 */
public class P8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of pause. It is also the divisor that converts remaining milliseconds into a
     * percentage, in the first timer and in any resumed one.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Set up in onCreateView and released in onDestroyView.
     */
    private TTSManager ttsManager = null;
    //nombre ejercicio de voz
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue. Both timers
     * test it on every tick and on finish.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and next arrows, together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last tick that ran unpaused. Continue restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started. Continue cancels it first so that only the new timer
     * updates the bar.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, spoken only when the back arrow is used. The fields that
        // follow belong to the exercise after this pause.
        ejercicio0Name = Dia01.ejercicio07;
        ejercicioName = Dia01.ejercicio08;
        ejercicioDesc = Dia01.desc08;
        ejercicioGif = Dia01.gif08;
        ejercicioVideo = Dia01.video08;


        TextView name = rootView.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        byte[] bytes = null;

        try {
            // Loads the asset named by gif08 into a byte array for the GIF view. An IOException is
            // ignored, leaving the view empty while the countdown still runs.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Highlights this exercise's slot in the layout with a red-tinted exercise icon 100 pixels
        // tall.
        ImageView img = rootView.findViewById(R.id.ejer8);

        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Copies handed to DetailActCls by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //enviar a info ejercicio
                gifImageView.stopAnimation();
                // Viewing the details stops the countdown, and continue is needed to resume it.
                isPaused = true;
                // Extras are keyed titulo, desc, gif and video, and a receiver has to use these
                // same keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView preparate = (TextView) rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);


        // Source of the voz and pito switches. getBoolean falls back to true for both when nothing
        // is stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia01.timePause has to be a decimal whole number of seconds. If it is not,
        // Integer.parseInt throws and no timer is created.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite end to an unrotated one as
        // progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, 20 seconds becomes 20000 ms.
        long timeMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag is enough. On its next tick the timer cancels itself, and
                // timeRemaining keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags keep the running timer from updating the views or loading M8 after
                // this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, because back returns to M7.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cuts the pause short: the timer is stopped, the exercise name is spoken, and M8
                // is shown immediately without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless the countdown is stopped, so a tap during a live countdown never
                // starts a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // Both flags have to be false before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Si ya había cancelado el temporizador debo establecer que inicie desde lo pausado
                Long nuevaDuracion = timeRemaining;

                // Resumes from timeRemaining. For example, a 20 s pause stopped at 12300 ms left
                // restarts with 12.3 s, and the first tick shows 12 and a bar value of 12300 / 200
                // = 61.
                countDownTimer = new CountDownTimer(nuevaDuracion, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Continue cancels the stored timer, but pausing only sets flags. The
                        // timer sees them here and cancels itself within one 100 ms tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    // Reaching the end after a resume only loads M8: no whistle, no spoken name
                    // and no bar reset.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();

            }
        });

        // Started while the view is being created, so the pause begins counting at once.
        countDownTimer = new CountDownTimer(timeMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the pause left. With duration 20 and 5000 ms left, 5000 / 200
                    // = 25, and the text shows 5000 / 1000 = 5.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            public void onFinish() {
                // Stopped or abandoned countdowns must neither whistle nor navigate.
                if (isPaused || isCanceled) return;
                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Leer nombre en voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to zero, because the final tick can leave a small value on it.
                progressBar.setProgress(0); // Resetea el progreso a 0
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown waits for
        // continue.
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
        // Going to the background, for example for DetailActCls, stops the countdown like the
        // pause button does, but silently.
        isPaused = true;
    }


    /**
     * Replaces whatever occupies content_main with the given fragment. The commit is scheduled
     * rather than immediate, so statements after the call still run here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        // Frees the speech engine created in onCreateView.
        super.onDestroyView();
        ttsManager.shutDown();
    }


}
