/*
 * Runs the rest countdown between two exercises of a Dia19 routine, showing the upcoming
 * exercise's title and looping GIF, then replaces itself with the next exercise screen.
 * onCreateView reads the exercise data from static Dia19 fields, starts a 100 ms countdown of
 * Dia19.timePause seconds, and wires buttons for details, pause, resume, back and skip. The timers
 * and listeners share isPaused, isCanceled and timeRemaining. Pausing only sets a flag, the
 * running timer cancels itself on its next tick, and resume starts a new timer from the last
 * ticked value. Back, skip and the natural end all leave through loadFragment, which puts M11
 * (back) or M12 (forward) into R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia19.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia19.ejercicio11), spoken when the user
     * goes back; the other four describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Only continue stops the countdown from outside. Each tick reads these flags and cancels its
     * own timer, so a pause takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Rest length in whole seconds, parsed from Dia19.timePause. It scales both the start time and
     * the progress divisor, so it must be nonzero.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused. Resume restarts from here, so resuming
     * before any tick has run starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, either the initial one or one made by resume. Resume
     * cancels it before replacing it.
     */
    private CountDownTimer activeTimer;



    public P12() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia19.ejercicio11;
        ejercicioName = Dia19.ejercicio12;
        ejercicioDesc = Dia19.desc12;
        ejercicioGif = Dia19.gif12;
        ejercicioVideo = Dia19.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // An IOException from a missing or unreadable GIF asset is swallowed: the view stays
        // without an animation and the countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView img = (ImageView) view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The value is raw pixels, not dp, so the icon's size varies with screen density.
        img.getLayoutParams().height = 100;

        // Final copies let the click listener below read the values; they are captured once, at
        // view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details screen pauses the countdown first so the rest does not run
                // out while the user reads; continue must be pressed afterwards to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        /// temoporizador
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar); /// este es para timer
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);// textview del timer


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start time in ms, computed in int arithmetic: a timePause of "30" gives 30 * 1000 =
        // 30000 ms.
        long millisInFuture = (duration) * 1000;

        ImageView ejerciciosPausa = (ImageView) view.findViewById(R.id.pausa);
        ejerciciosPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag. The running timer sees it on its next tick and
                // cancels itself, while timeRemaining keeps the last ticked value for resume.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // pause the progress bar
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.left);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so neither the tick nor the onFinish of the
                // running timer acts after the swap. Back speaks the previous exercise's name and
                // returns to M11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());

            }
        });

        ImageView skip = (ImageView) view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip ends the rest early and opens M12, announcing the exercise about to start.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());

            }
        });

        ImageView siguiente = (ImageView) view.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume acts only while paused. A tap during a running countdown is ignored,
                // which keeps a second timer from starting alongside the first.
                if (!isPaused) return;
                // Cancels the old timer directly in case it has not yet seen the pause flag on a
                // tick.
                if (activeTimer != null) activeTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long countDownInterval = 100;

                // The new timer starts from timeRemaining rather than the full duration, so text
                // and progress continue where they stopped.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisRemaining / 1000));
                            // Maps remaining ms onto the bar. With duration 30 the divisor is 300,
                            // so 30000 ms gives 100, 15000 gives 50, and the last ticks approach
                            // 0.
                            int newProgress = (int) (millisRemaining / (duration * 10));
                            progressBar.setProgress(newProgress);
                            timeRemaining = millisRemaining;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On a natural end it only moves to M12; unlike the first timer it plays
                        // no whistle and speaks nothing.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                };

                activeTimer = countDownTimer.start();
            }
        });

        // The first timer starts as soon as the view is built, covering the full rest in 100 ms
        // ticks.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisRemaining) {

                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 29950 ms reads as 29.
                    textView.setText(String.valueOf(millisRemaining / 1000));
                    int newProgress = (int) (millisRemaining / (duration * 10));
                    progressBar.setProgress(newProgress);
                    timeRemaining = millisRemaining;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled run must not advance. Otherwise the "pito" and "voz"
                // preferences, both true by default, decide the cues before M12 is shown.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        activeTimer = countDownTimer.start();
        return view;
    }

    /**
     * Restarting the GIF does not clear isPaused, so after returning from the details screen the
     * countdown waits for continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Make sure to start animation when fragment is shown.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Make sure to stop animation when fragment is not shown,
        // to avoid unnecessary battery and resources consumption.
        gifImageView.stopAnimation();

    }

    /**
     * Leaving the screen pauses the countdown as well as the GIF, so the timer cancels itself on
     * its next tick while in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main. getActivity() must be attached, and the fragment
     * manager applies the commit asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view builds its own TTSManager in onCreateView, so it is released when that view is
        // destroyed.
        ttsManager.shutDown();
    }

}
