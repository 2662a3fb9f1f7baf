/*
 * Fills the shared pause layout with the name, gif asset, description and video of Dia13's
 * exercise 10, all read from static fields of Dia13, and runs a countdown that ticks every 100 ms.
 * The timers and the buttons share isPaused, isCanceled and timeRemaining. Pause and the info
 * panel set isPaused. The arrow buttons set both flags before swapping in M9 or M10. Continue uses
 * timeRemaining as the length of a fresh timer. Spoken cues are gated by the "voz" preference and
 * the whistle by "pito", and both count as on when the key is unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M9;

/**
 * Rest screen between Dia13 exercise 9 and exercise 10. It counts down Dia13.timePause seconds and
 * then loads M10. Continue cancels the stored timer before it starts a new one; otherwise running
 * timers are stopped only through the isPaused and isCanceled flags, which each tick checks.
 */
public class P10 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name and is spoken only by the back arrow; the
     * other four describe the upcoming exercise and are passed to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia13.timePause; it also serves as the divisor in the progress
     * calculation of both timers.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each tick and finish handler reads isPaused and isCanceled: once either is true, the running
     * timer cancels itself on its next tick and its finish handler returns without navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused; it stays 0 until the first
     * such tick, so a continue before that starts a zero-length timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer that was started last, so that continue can cancel it before it starts
     * another.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia13.ejercicio09;
        ejercicioName = Dia13.ejercicio10;
        ejercicioDesc = Dia13.desc10;
        ejercicioGif = Dia13.gif10;
        ejercicioVideo = Dia13.video10;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the exception is dropped and the screen works
        // without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicio = root.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params3 = ejercicio.getLayoutParams();
        // Changes the height of the existing LayoutParams object to 100 pixels; params are not set
        // again afterwards.
        params3.height = 100;

        // Local copies the anonymous listener below can capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail activity is shown; after
                // returning, the user must press continue to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia13.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar fill and empty from the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. timePause "10" gives 10000.
        long duracion = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; its next tick, at most about 100 ms later,
                // sees the flag and cancels itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer stops
                // at its next tick and its finish handler cannot load another fragment on top.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Continue does nothing while counting; without this check a second timer would
                // run alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Clearing isCanceled as well lets the new timer's handlers run even after a flag
                // set elsewhere.
                isPaused = false;
                isCanceled = false;

                // A fresh timer resumes from the last saved remaining time; the earlier one is
                // cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha presionado pausa
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full rest still left, scaled to 0–100:
                            // with duration 10 and 7500 ms left, 7500 / 100 gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;                        }
                    }

                    // Unlike the first timer, this finish plays no whistle, speaks nothing and
                    // does not zero the bar before it loads M10.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M10());

                    }
                }.start();
            }
        });

        // The first countdown runs the full rest length at a 100 ms tick interval; it is started
        // at the end of onCreateView.
        CountDownTimer timer = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha presionado pausa
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 7500 ms shows "7" and the last 999 ms show
                    // "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays first, then the upcoming exercise's name is queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small value such as 1, so the bar is cleared
                // explicitly.
                progressBar.setProgress(0);

                loadFragment(new M10());

            }
        };

        countDownTimer = timer.start(); // Iniciar el contador

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every onStart, even while the countdown is paused; the timer
        // itself is not restarted.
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
        // Leaving the screen pauses the countdown through the flag; it resumes only through
        // continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; the fragment must still be
        // attached for getActivity() to return it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine that onCreateView set up; each new view creates and
        // initialises its own manager.
        ttsManager.shutDown();
    }

}
