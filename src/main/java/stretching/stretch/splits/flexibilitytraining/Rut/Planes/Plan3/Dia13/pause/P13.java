/*
 * Shows the countdown before exercise thirteen of Dia13, reading that exercise's name,
 * description, GIF asset, video and the rest length from Dia13's static fields. onCreateView fills
 * the layout, attaches listeners to the info area, pause, left, right and continue controls, and
 * starts a CountDownTimer. That state is shared through isPaused, isCanceled and timeRemaining.
 * Pausing only sets a flag that the running timer checks on each tick, and Continue later builds a
 * fresh timer from the saved remainder. Finishing unpaused or pressing an arrow hands control to
 * M13 or M12 through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia13.w.M13;

@SuppressWarnings("ALL")
public class P13 extends Fragment {

    private TextView textView;
    /**
     * ejercicio0Name is Dia13.ejercicio12, spoken by the left arrow as it returns to M12; the rest
     * belong to the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia13.timePause; it is also the scale for the progress value in
     * both timers.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable to track pause state
    private boolean isCanceled = false; // Variable to track cancellation
    /**
     * Written only by ticks that pass the flag check, so it keeps the remainder last shown before
     * a pause.
     */
    private long timeRemaining = 0; // Store remaining time when paused
    /**
     * Refers to whichever timer started last, letting Continue stop it before creating a
     * replacement.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are copies taken when the view is created, not live links to Dia13.
        ejercicio0Name = Dia13.ejercicio12;
        ejercicioName = Dia13.ejercicio13;
        ejercicioDesc = Dia13.desc13;
        ejercicioGif = Dia13.gif13;
        ejercicioVideo = Dia13.video13;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF bytes from assets; an IOException is swallowed, leaving the image
            // blank while setup continues.
            byte[] bytes= IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) { }

        // Highlights the ejer13 indicator with a red-tinted exercise icon; the 100 written to
        // layout params is pixels.
        ImageView ej = (ImageView) view.findViewById(R.id.ejer13);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // Captured by the info listener below and sent to DetailActCls as Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // The countdown halts on its next tick while the detail screen is open, and
                // resumes only through Continue.
                isPaused = true; // pause the main task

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
        // Must be an integer string; anything else throws NumberFormatException here, so no timer
        // is started.
        int number = Integer.parseInt(Dia13.timePause);
        duration = number;
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite end to its default.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30 s rest becomes 30000 ms; the product is formed in int before widening
        // to long.
        final long totalDuration =  duration * 1000;

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause the main task

                // Announces the pause only when the voz preference is on, which is also the case
                // when it is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView anterior = (ImageView) view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the live timer cancels at its next tick and its onFinish
                // returns early, so only M12 is loaded.
                isPaused = true;
                isCanceled = true; // Set canceled to true to stop everything

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M12 fragment = new M12();
                loadFragment(fragment); // Replace fragment

            }
        });

        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set canceled to true to stop everything

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M13 fragment = new M13();
                loadFragment(fragment); // Replace fragment

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, which stops repeated taps from starting extra timers.
                if (!isPaused) return;
                // Stops the previous timer if it has not cancelled itself yet, so only one timer
                // drives the text and bar.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Resume the main task
                isCanceled = false; // Reset the cancellation flag

                // CountDownTimer for resume phase
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer when paused or canceled
                            return;
                        }
                        String formattedTime = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(formattedTime);
                        // Gives 0 to 100 of the full rest. With duration 30, 18000 ms gives 18000
                        // / 300 = 60.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished; // Store remaining time
                    }

                    @Override
                    public void onFinish() {
                        // This finish goes straight to M13, with no whistle, no speech and no
                        // progress reset, unlike the first timer's finish.
                        if (isPaused || isCanceled) return;
                        M13 fragment = new M13();
                        loadFragment(fragment); // Replace fragment
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only read on a tick and in onFinish, so a pause or cancel takes
                // effect within about 100 ms. After that, only Continue restarts the countdown.
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer when paused or canceled
                    return;
                }

                // Whole seconds, rounded down, for example 2950 ms shows 2.
                String formattedTime = String.valueOf(millisUntilFinished / 1000);
                textView.setText(formattedTime);
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished; // Store remaining time
            }


            @Override
            public void onFinish() {
                // Stops a paused or canceled countdown from advancing to M13.
                if (isPaused || isCanceled) return;
                // Plays the whistle only when the pito preference is on or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before the next fragment replaces this one.
                progressBar.setProgress(0);
                M13 fragment = new M13();
                loadFragment(fragment); // Replace fragment
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes when the fragment is visible again, but the timer needs Continue.
        gifImageView.startAnimation(); // Start GIF animation in onStart
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop GIF animation in onStop
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Stop the main task when the fragment is paused
    }

    /**
     * Swaps the given fragment into content_main without adding a back-stack entry, so Back skips
     * this pause screen.
     */
    public void loadFragment (Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager built in onCreateView, so each created view owns exactly one.
        ttsManager.shutDown();
    }

}
