/*
 * Shows a timed rest screen before the exercise whose name, description, GIF and video are read
 * from static fields of Dia12. onCreateView fills the view, wires the buttons and starts a
 * countdown of Dia12.timePause seconds that ticks every 100 ms, updating the timer text and
 * progress bar. The buttons, the lifecycle callbacks and the timers share isPaused and isCanceled:
 * once either is set, the running timer cancels itself on its next tick. Continuing starts a new
 * timer from timeRemaining, and a timer that finishes unpaused replaces this fragment with M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar, which does
     * nothing while it is false.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so a timer still running can't load another fragment
     * after the switch.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick, so a resumed count continues where it
     * stopped.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer currently running, so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of the previous exercise, spoken when left goes back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio11;
        ejercicioName = Dia12.ejercicio12;
        ejercicioDesc = Dia12.desc12;
        ejercicioGif = Dia12.gif12;
        ejercicioVideo = Dia12.video12;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory for the view; if it can't be opened, the empty
            // catch leaves the view without a GIF and the rest of the screen is still built.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {}

        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height is in pixels and written straight into the existing layout params.
        ejer.getLayoutParams().height = 100;

        // Final locals captured by the info listener as extras for the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown stays paused after returning from the detail screen until
                // continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView pausa = (TextView) rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; parseInt throws NumberFormatException if the text is not a
        // plain integer.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created for each view and released in onDestroyView.
        ttsManager.init(getContext());

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice is on unless the "voz" preference is false; every spoken prompt here uses
                // the same check.
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before switching, so the running timer cancels on its next
                // tick and its onFinish returns early.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting, so extra taps can't start parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored time: pausing with 12,400 ms left on a 30 s rest gives a
                // new 12,400 ms timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Progress is millisUntilFinished / (duration*10), which falls from 100 to
                        // 0; with 30 s and 15,000 ms left, 15000 / 300 = 50.
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the new value of millisUntilFinished
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress value based on the remaining time
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // Update the progress of the ProgressBar
                            progressBar.setProgress(progress);
                            // Remember the remaining time so the countdown can be resumed
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer if it is paused or canceled
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed finish skips the whistle and the spoken name that the first
                        // timer gives.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };
                countDownTimer = timer.start();
            }
        });


        // First countdown, started with the view; duration * 1000 converts seconds to
        // milliseconds.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the new value of millisUntilFinished
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress value based on the remaining time
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // Update the progress of the ProgressBar
                    progressBar.setProgress(progress);
                    // Remember the remaining time so the countdown can be resumed
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer if it is paused or canceled
                    cancel();
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; resuming the countdown still needs continuar.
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
        // Leaving the foreground pauses the countdown as well.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity; getActivity() is dereferenced, so
     * this throws if the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        // Crear un FragmentTransaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el fragmento en la actividad
        transaction.replace(R.id.content_main, fragment);

        // Guardar el cambio en la actividad
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
