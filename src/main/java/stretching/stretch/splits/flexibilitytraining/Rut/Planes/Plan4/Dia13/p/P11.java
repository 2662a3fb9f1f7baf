/*
 * Rest screen shown before exercise 11 of Dia13. It shows that exercise's title and looping GIF,
 * counts down the rest length taken from Dia13.timePause, and when the countdown ends it whistles,
 * speaks the exercise name and swaps in M11. Two shared flags steer every timer: isPaused halts
 * the countdown at its next tick and blocks its finish, and isCanceled does the same once left or
 * right has already navigated away. timeRemaining records the last running tick so that continuar
 * can start a fresh countdown from that point. onPause pauses the rest, and onDestroyView shuts
 * down the speech engine made in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.w.M11;

/**
 * Rest before exercise 11 of Plan4 Dia13. It counts down Dia13.timePause seconds, then loads M11;
 * left goes back to M10.
 */
public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from Dia13.timePause; it is also the divisor that
     * scales ticks to a 0–100 progress value.
     */
    private int duration;
    /**
     * True while the rest is halted; set by pausa, info, left, right and onPause, and cleared only
     * by continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer still running after navigation does nothing;
     * continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever countdown was started last, so continuar can cancel it before starting its
     * replacement.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when left returns to M10.
     */
    String ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // All exercise data comes from static fields on Dia13 and is read once, each time the view
        // is built.
        ejercicio0Name = Dia13.ejercicio10;
        ejercicioName = Dia13.ejercicio11;
        ejercicioDesc = Dia13.desc11;
        ejercicioGif = Dia13.gif11;
        ejercicioVideo = Dia13.video11;
        TextView textTitulo = (TextView) view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // If the GIF asset cannot be opened or read, the IOException is dropped and the screen
        // runs with no animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Gives the ejer11 view the red-tinted exercise icon and a height of 100 pixels.
        ImageView ejer11 = (ImageView) view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int h = 100;
        ejer11.getLayoutParams().height = h;

        // Final copies let the anonymous click listener below capture the exercise data.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout btnInfo = (LinearLayout) view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view2) {
                // Opening the detail screen pauses the rest; the user has to press continuar to
                // resume it.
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

        TextView textGO =  (TextView) view.findViewById(R.id.textPausa);
        textGO.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds; a timePause of "30" gives 30000.
        long time = duration * 1000;

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // The timer is not cancelled here; its next tick sees isPaused and cancels itself,
                // leaving timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Setting both flags before loading M10 makes any queued tick cancel the timer and
                // any onFinish return, so the rest cannot also load M11 afterwards.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Skips the rest with the same flag handling as left, but speaks this exercise's
                // name and loads M11.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Acts only on a paused rest, so a press while the countdown is running cannot
                // start a second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds rather than the full duration; paused with
                // 12400 left in a 30 s rest, the new timer runs 12.4 s and its first progress is
                // 12400 / 300 = 41.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, finishing this one loads M11 without the
                        // whistle or the spoken name.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built and ticking every 100 ms.
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Seconds are floored, so 29900 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales remaining time to a percentage: with duration 30 the divisor is 300,
                    // so 30000 ms gives 100 and 15000 gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every running tick so that continuar can pick up where a pause
                    // stopped it.
                    timeRemaining = millisUntilFinished;

                }else{
                    // A paused or canceled rest stops the timer from inside its own callback.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the voice each follow their own preference, "pito" and "voz",
                // and both default to on.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is emptied before the screen is replaced.
                progressBar.setProgress(0);
                Fragment fragment = new M11();
                loadFragment(fragment);
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown stays paused
        // until continuar.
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
        // Leaving the foreground also pauses the rest, so a hidden screen halts instead of
        // finishing and navigating.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main, replacing this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; a new one is made each time the view is
        // rebuilt.
        ttsManager.shutDown();
    }
}
