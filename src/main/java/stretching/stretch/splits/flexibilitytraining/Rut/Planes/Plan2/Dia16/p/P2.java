/*
 * Runs the get-ready pause before the second exercise of Dia16. It reads the exercise name,
 * description, GIF asset and video from Dia16's static fields, plays the GIF, and counts down
 * Dia16.timePause seconds on a timer label and a reversed progress bar. When the countdown ends
 * without a pause, it plays a whistle and speaks the exercise name if the "pito" and "voz"
 * preferences allow, then swaps itself for M2 in content_main. The shared flags isPaused and
 * isCanceled let the buttons and onPause stop the running timer. Continuar then starts a new timer
 * from timeRemaining, the time the last tick recorded.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M2;

public class P2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Dia16.timePause; it is also the divisor that scales the
     * progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar; a running timer
     * cancels itself on the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons so a timer whose fragment is being replaced never
     * navigates again from onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as written by the latest tick; continuar starts its timer from this value,
     * so it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continuar can cancel it before starting another.
     */
    private CountDownTimer activeTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise (ejercicio01), spoken when the user goes back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia16.ejercicio01;
        ejercicioName = Dia16.ejercicio02;
        ejercicioDesc = Dia16.desc02;
        ejercicioGif = Dia16.gif02;
        ejercicioVideo = Dia16.video02;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        InputStream inputStream;
        // If the asset can't be opened or read, the IOException is swallowed; the screen shows no
        // animation but the countdown still starts.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Marks this exercise's slot in the row with the exercise icon tinted colorRojo; the
        // height is set in pixels on the existing layout params.
        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;
        // Snapshot of the exercise data taken when the view is built, later passed as extras to
        // the detail screen.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoS = root.findViewById(R.id.info);
        infoS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details counts as a pause: the flag makes the timer cancel itself on
                // its next tick, and the user resumes with continuar after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView posicion = root.findViewById(R.id.textPausa);
        posicion.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain integer string;
        // duracion below turns these seconds into milliseconds, for example 10 becomes 10000.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The bar's value falls from 100 toward 0 as time runs out, and the rotation draws that
        // shrinking fill mirrored.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // CONFIGURACIÓN API PRONUNCIACION
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long duracion = duration * 1000;
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag; the timer is not cancelled here but stops itself on
                // its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        //***********************************BTN LEFT************************************************
        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the old timer cancels on its next tick
                // and its onFinish can't load another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, which the user is returning to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });
        //***********************************BTN RIGHT************************************************
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the same announcement as a natural end of the countdown before
                    // jumping ahead to M2.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });
        //*********************CONTINUAR ***********************************************************
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while a timer is running, so repeated taps can't start parallel
                // timers.
                if (!isPaused) return;
                // The old timer may already have cancelled itself; cancelling here also covers a
                // pause that came less than one tick before this tap.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remaining time; for example, a pause with 4300 ms left
                // gives a 4300 ms timer. On finishing, this timer goes to M2 without the whistle
                // or voice prompt.
                final CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scaling as the first timer: with duration 10 and 4300
                            // ms left, 4300 / 100 gives 43.
                            int p = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = millisUntilFinished;
                        } else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                };
                activeTimer = countDownTimer.start();


            }
        });


        // The first countdown, covering the full pause and started as soon as the view is created.
        final CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels this timer from outside. Pause, skip and back only set
                // flags, and the next tick, at most 100 ms later, calls cancel().
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing the remaining ms by duration*10 maps the full pause to 100 and the
                    // end to 0; for example, duration 10 with 7000 ms left gives 7000 / 100 = 70.
                    // This relies on duration being nonzero.
                    int p = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(p);
                    timeRemaining = millisUntilFinished;
                } else
                    cancel();
            }

            @Override
            public void onFinish() {
                // A pause or skip that lands just before the end keeps this timer from whistling,
                // speaking or navigating.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        activeTimer = countDownTimer.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation when the fragment becomes visible again, for example after
        // returning from DetailActCls; the countdown stays paused until continuar.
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
        // Leaving the foreground also pauses the countdown through the same flag, so it does not
        // keep running or navigate in the background.
        isPaused = true;
    }

    /**
     * carga los diferentes fragments
     */
    public void loadFragment(Fragment fragmentSelct) {
        // Replaces whatever is in content_main with the given fragment; this removes the current
        // fragment, whose view teardown then reaches onDestroyView.
        FragmentTransaction fringmentMy = getActivity().getSupportFragmentManager().beginTransaction();
        fringmentMy.replace(R.id.content_main, fragmentSelct);
        fringmentMy.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each new view creates a fresh one.
        ttsManager.shutDown();
    }
}
