/*
 * Shows the rest interval before the exercise stored in WaEnt05.ejercicio13: it reads that
 * exercise's name, description, GIF asset and video from static WaEnt05 fields, plays the GIF, and
 * counts down WaEnt05.timePause seconds in a text label and a progress bar. The countdown, the
 * pause, info and continue controls, and the left and right arrows coordinate through the shared
 * isPaused and isCanceled flags and timeRemaining. A tick that sees either flag set cancels its
 * own timer, and continue starts a fresh timer from the last saved remaining time. When the first
 * countdown ends it may whistle and speak the exercise name, then swaps in M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.WaEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.Est05.w.M13;

/**
 * State is kept in fields because the click listeners and the anonymous timers created in
 * onCreateView all read and write it.
 */
public class P13 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue; each tick checks
     * it and cancels its timer, and onFinish skips navigation while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still pending after navigation stops instead of
     * loading another fragment; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; continue restarts from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so continue can stop it before starting a replacement.
     */
    private CountDownTimer activeTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Name announced by the left arrow; it comes from WaEnt05.ejercicio12, while the other four
     * strings describe ejercicio13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt05.ejercicio12;
        ejercicioName = WaEnt05.ejercicio13;
        ejercicioDesc = WaEnt05.desc13;
        ejercicioGif = WaEnt05.gif13;
        ejercicioVideo = WaEnt05.video13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // A missing or unreadable asset falls into the catch below, leaving the view without an
        // animation while the rest of setup continues.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        ImageView ejer13 = rootView.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);

        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo
        ), android.graphics.PorterDuff.Mode.SRC_IN);

        // LayoutParams sizes are in pixels, so the icon's height is set to 100 px on the params
        // object the view already holds.
        ViewGroup.LayoutParams params = ejer13.getLayoutParams();
        params.height = 100;

        // Final copies let the anonymous listener below pass this exercise's details to the detail
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the countdown; after returning it
        // stays paused until continue is pressed, since nothing else clears isPaused.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView prep = rootView.findViewById(R.id.textPausa);
        prep.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, or parseInt throws NumberFormatException;
        // for example "10" gives duration 10 and millisInFuture 10000.
        duration = Integer.parseInt(WaEnt05.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite side as its progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // A new speech manager is created for each view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz defaults to true, so speech stays on unless the preference was stored as
                // false.
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // Both flags are set before the swap so the running timer cancels itself on its next tick
        // and its onFinish cannot load M13 after M12 is shown.
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });
        // Moves on at once, speaking this exercise's name and loading M13 like the finished
        // countdown, but without the whistle.
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so a running countdown is not restarted.
                if (!isPaused) return;
                // Stops the previous timer, if one exists, before the new one replaces it in
                // activeTimer.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the saved milliseconds; unlike the first timer, its onFinish
                // neither whistles nor speaks before loading M13.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (!isPaused && !isCanceled) {

                            long secondsRemaining = millisRemaining / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // Progress is the share of the full pause left, in hundredths: with
                            // duration 10, 7500 ms gives 7500 / 100 = 75, while the label shows
                            // 7500 / 1000 = 7 because integer division truncates.
                            int progress = (int) (millisRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisRemaining;
                        }else{
                            // A paused or cancelled tick stops this timer, and timeRemaining keeps
                            // the value from the previous tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });
        // First countdown over the whole pause, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisRemaining) {
                if (!isPaused && !isCanceled) {

                    long secondsRemaining = millisRemaining / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    int progress = (int) (millisRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisRemaining;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer stopped by pause, info, onPause or an arrow ends without navigating.
                if (isPaused || isCanceled) return;
                // pito defaults to true, like voz.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true) == true){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        activeTimer = countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown stays paused
        // because isPaused is left set.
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
        // Leaving the screen pauses the countdown the way the pause button does, without the
        // spoken prompt.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main without adding to the back stack; the commit is applied
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView.
        ttsManager.shutDown();
    }
}
