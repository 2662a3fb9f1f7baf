/*
 * Runs the rest period before the next exercise. It reads that exercise's name, text, GIF asset
 * and video from static Dia15 fields, shows the name and the animated GIF, and counts
 * Dia15.timePause seconds down on a text view and a progress bar. The buttons and lifecycle
 * callbacks only set the shared flags isPaused and isCanceled, which the running timer reads on
 * its next tick. Continue builds a new timer from timeRemaining, the last value a tick stored.
 * Speech goes through a TTSManager made for each view and shut down in onDestroyView, and the
 * "voz" and "pito" preferences, both true by default, turn speech and the end whistle on or off.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia15.w.M4;

/**
 * Countdown pause shown before M4, filled from the Dia15 entries numbered 04. The left button
 * returns to M3. The right button, or the end of the countdown, goes on to M4. Apart from
 * continue, which cancels the running timer directly, every timer here is stopped only through
 * isPaused and isCanceled, which each tick checks.
 */
public class P4 extends Fragment {

    /**
     * Default preferences, read at each click and again when the countdown ends, so a change to
     * "voz" or "pito" takes effect without rebuilding the view.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia15.timePause; it is also the divisor that
     * scales remaining milliseconds to a 0 to 100 progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a tick or onFinish that fires after navigating
     * away does nothing; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer; continue cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name names the previous exercise and is spoken when going back; the other four
     * describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, parent, false);

        // Exercise 03 comes before this pause and exercise 04 after it.
        ejercicio0Name = Dia15.ejercicio03;
        ejercicioName = Dia15.ejercicio04;
        ejercicioDesc = Dia15.desc04;
        ejercicioGif = Dia15.gif04;
        ejercicioVideo = Dia15.video04;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // If the asset cannot be read, the IOException is swallowed and the view keeps no GIF
            // data while the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);

            gifImageView.startAnimation();
        } catch (IOException ex) { }

        ImageView mainImageView = view.findViewById(R.id.ejer4);
        mainImageView.setImageResource(R.drawable.ic_ejercicios);
        mainImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, not dp.
        mainImageView.getLayoutParams().height = 100;

        // Final locals fix the values handed to the detail screen when the listener is built.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout textoInfo = view.findViewById(R.id.info);
        textoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details also pauses the countdown. Coming back does not resume it;
                // the user has to press continue.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        TextView subtitulo = view.findViewById(R.id.textPausa);
        subtitulo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a decimal integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 second pause gives 30000 ms.
        long durationTime = duration *1000;

        //Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The next tick sees the flag and cancels the timer, and timeRemaining keeps the
                // value continue resumes from.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //ANTERIOR
        final ImageView goBack = view.findViewById(R.id.left);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before navigating, so a pending tick or onFinish of the old
                // timer stops instead of loading another fragment.
                isPaused = true;
                isCanceled = true;

                String sound = ejercicio0Name; // Anuncio de ejercicio anterior

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(sound);
                }

                loadFragment(new M3());
            }
        });

        //SIGUIENTE
        final ImageView goAhead = view.findViewById(R.id.right);
        goAhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                String sound = ejercicioName; // Anuncio de ejercicio siguiente

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(sound);
                }
                loadFragment(new M4());
            }
        });

        //PLAY
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Continue only acts after a pause, which keeps a second timer from starting while
                // one is running.
                if (!isPaused) return;
                // The old timer may still be live if none of its ticks has seen isPaused yet.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A fresh timer is needed because the old one was cancelled, by its own tick or by
                // the cancel() call above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Same scaling as the first timer, still divided by the full duration,
                            // so the bar resumes at the level where it stopped.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This ending goes straight to M4 without the whistle, the announcement or
                        // the progress reset that the first timer's ending performs.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();

            }
        });

        //Inicio de la pausa
        countDownTimer = new CountDownTimer(durationTime, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction: 14999 ms shows 14.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Example: with duration 30 and 15000 ms left, 15000 / 300 = 50, half the bar;
                    // at the start 30000 / 300 = 100.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Drops an ending that arrives after a pause or after navigating.
                if (isPaused || isCanceled) return;

                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName; // Anuncio del siguiente ejercicio
                    ttsManager.initQueue(sound);
                }

                // Empties the bar before the replacement, since commit() only schedules it.
                progressBar.setProgress(0);

                loadFragment(new M4());

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, for example after the detail
        // activity closes; the countdown stays paused.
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
        // Leaving the screen pauses the countdown, so it cannot reach zero and navigate while in
        // the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Nothing is added to the back stack, so the system back button does not return to this
        // pause.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine made in onCreateView; the next view makes a new TTSManager.
        ttsManager.shutDown();
    }

}
