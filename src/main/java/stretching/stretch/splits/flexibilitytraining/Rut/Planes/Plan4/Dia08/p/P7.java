/*
 * Runs a rest countdown screen for one routine step and, when it ends, swaps the content_main
 * container to the following fragment. onCreateView pulls the step's name, description, asset path
 * and video from static Dia08 fields, hooks up the buttons and starts a CountDownTimer ticking
 * every 100 ms that drives a seconds label and a progress bar. Handlers never cancel the timers
 * themselves; they set isPaused or isCanceled, and each tick or onFinish checks those flags first.
 * Resume creates a new timer from timeRemaining, which only live ticks update.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.w.M7;

/**
 * Rest before exercise 7 of Plan4 Dia08. It counts down Dia08.timePause seconds, then loads M7;
 * left goes back to M6.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia08.timePause; it sets the total milliseconds and divides the
     * remaining time into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any of pause, info, the arrows or onPause may set this; the running timer notices it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this, keeping a leftover timer from touching the view or loading another
     * fragment after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; 0 before the first tick, and
     * the length a resumed timer counts down.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the earlier step's name, announced when going back; the rest describe the
     * step this rest leads into.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio06;
        ejercicioName = Dia08.ejercicio07;
        ejercicioDesc = Dia08.desc07;
        ejercicioGif = Dia08.gif07;
        ejercicioVideo = Dia08.video07;

        TextView exerciseName = view.findViewById(R.id.titulo);
        exerciseName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the complete asset at the ejercicioGif path into a byte array for the GIF
            // view; an IOException is swallowed and the method continues.
            byte[] imgBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(imgBytes);
            gifImageView.startAnimation();

        } catch (IOException e) {}

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN fills the icon's opaque area with colorRojo; the 100 pixel height goes straight
        // into the params object, which the first layout will read.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        // Java lets the anonymous info listener read only effectively final locals; these copy the
        // field values set above.
        String titulo, desc, gif, video;
        titulo = ejercicioName;
        desc = ejercicioDesc;
        gif = ejercicioGif;
        video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses by flag before launching the detail screen, so the countdown halts on its
                // next tick until the continue button is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException during view creation.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar, running down from 100 towards 0, shrinks from the
        // opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags first makes the current timer cancel at its next tick and
                // keeps its onFinish from loading M7 a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps unless the countdown is paused, so a running countdown is never
                // doubled.
                if (!isPaused) return;
                // Cancels the previous timer explicitly too, covering the case where it has not
                // ticked since being paused.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts only the saved remainder: a 10 s rest paused at 3200 ms runs 3200 ms
                // more; on completion it loads M7 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 10 and 4300 ms left, progress is 4300 / 100 = 43 and
                            // the label shows 4300 / 1000 = 4.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The first tick after a flag is set ends this timer; timeRemaining keeps the
                // value from the tick before.
                if (isPaused || isCanceled) {
                    cancel();
                } else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Does nothing when paused or when an arrow already navigated away.
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to 0 explicitly before leaving, regardless of the last tick's
                // value.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown needs the continue button after onPause
        // stopped it.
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
        // When the screen loses focus the flag makes the timer stop at its next tick rather than
        // reach onFinish and navigate.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the current content of content_main, including this fragment; commit queues the
        // change instead of applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView, one shutdown per created view.
        ttsManager.shutDown();
    }
}
