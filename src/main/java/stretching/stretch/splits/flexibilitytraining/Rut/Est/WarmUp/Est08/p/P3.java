/*
 * Shows the countdown pause before the exercise stored in WaEnt08.ejercicio03. The fields of that
 * exercise come from WaEnt08's static fields, and its GIF comes from assets. One countdown of
 * WaEnt08.timePause seconds starts in onCreateView. isPaused and isCanceled are the only
 * coordination between the buttons, the lifecycle and the timers: a tick that sees either flag
 * cancels its timer, and onFinish then does nothing. Continue builds a fresh timer from
 * timeRemaining. A timer that finishes with both flags clear, or the right arrow, moves on to M3;
 * the left arrow goes back to M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.WaEnt08;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est08.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name takes WaEnt08.ejercicio02 and is spoken only when the left arrow loads M2;
     * the remaining fields belong to the exercise after this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from WaEnt08.timePause. A value of 0 would make the tick's division by
     * duration * 10 throw, so it has to be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The timers poll both flags on every tick, and a timer that sees either flag set cancels
     * itself. Continue also cancels the stored timer before it starts a new one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run with both flags clear, so it keeps the last remaining time
     * seen before a pause; it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the active timer so Continue can cancel it; the first timer is assigned at the end of
     * onCreateView.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt08.ejercicio02;
        ejercicioName = WaEnt08.ejercicio03;
        ejercicioDesc = WaEnt08.desc03;
        ejercicioGif = WaEnt08.gif03;
        ejercicioVideo = WaEnt08.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset ends in the empty catch, leaving the view blank but the
        // countdown running.
        try {
            byte[] gif1Bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gif1Bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // The ejer3 icon is tinted colorRojo through SRC_IN, and its height of 100 is a pixel
        // value.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // The click listener below needs final captures of these fields.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail activity opens; coming back does not
                // resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException here.
        duration = Integer.parseInt(WaEnt08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // With the 180 degree rotation, the bar empties toward the opposite end from its normal
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // This instance lives as long as the view; onDestroyView calls shutDown on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 ms.
        int durationMs = duration * 1000;

        ImageView botPausa = view.findViewById(R.id.pausa);
        botPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts are enabled unless the "voz" preference is false.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The extra isCanceled flag keeps any pending tick or onFinish from loading M3
                // after M2 has been requested.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless the countdown is paused, which stops a second running timer from
                // being created.
                if (!isPaused) return;
                // The stored timer is cancelled before the replacement is assigned.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Counts down the remaining milliseconds only. Its onFinish loads M3 directly,
                // without the whistle or speech of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {



                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // For example, with duration 20 the divisor is 200: 20000 ms gives
                            // 100, 10000 ms gives 50, and below 200 ms it gives 0.
                            int progressBarValue = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progressBarValue);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M3());

                    }
                }.start();
            }
        });

        // Started immediately with the full duration in 100 ms steps.
        countDownTimer = new CountDownTimer(durationMs, 100) {



            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Shows whole seconds, truncated, so 9999 ms reads "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressBarValue = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progressBarValue);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // "pito" gates the whistle and "voz" gates speaking the exercise name; both are on
                // by default. The bar is then set to 0 and M3 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause stays paused.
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
        // The timer cancels itself on its next tick once this flag is set.
        isPaused = true;
    }

    /**
     * Puts the fragment into R.id.content_main of the host activity without a back-stack entry; it
     * needs the fragment to be attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the speech engine that belongs to this view.
        ttsManager.shutDown();
    }
}
