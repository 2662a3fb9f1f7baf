/*
 * Runs the rest countdown shown before the fourth exercise of the Dia25 plan, then moves on to
 * that exercise's screen. onCreateView reads the exercise texts and the pause length from static
 * fields of Dia25, loads the GIF from assets and starts a timer that ticks every 100 ms. Pause,
 * info and the fragment's own onPause raise isPaused, which the running timer checks on each tick
 * so it can stop itself. Continue starts a fresh timer from the stored remaining time. The arrows
 * and the end of the timer each replace this fragment in content_main, going back to M3 or forward
 * to M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. Only continue clears it, and continue does
     * nothing while it is false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared again by continue. Both onFinish methods return
     * early while this or isPaused is true.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a tick, and the length of the timer that continue
     * starts. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so that continue can cancel it before it replaces it.
     */
    private CountDownTimer countDownTimer;
    String ejercicioName;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 03 feeds the back announcement. The 04 fields fill this screen and the info
        // page.
        ejercicio0Name = Dia25.ejercicio03;
        ejercicioName = Dia25.ejercicio04;
        ejercicioDesc = Dia25.desc04;
        ejercicioGif = Dia25.gif04;
        ejercicioVideo = Dia25.video04;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        byte[] bytes;
        try {
            // The whole asset is read into memory for GifImageView. On IOException no animation is
            // shown and setup carries on.
            inputStream = getContext().getAssets().open(ejercicioGif);
            bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks the fourth step of the exercise strip in red. The height is in raw pixels.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout2 = view.findViewById(R.id.info);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // isPaused is raised before the detail activity opens, so the countdown halts and
                // must be resumed with continue.
                Intent intent2 = new Intent(getContext(), DetailActCls.class);
                intent2.putExtra("titulo", titu);
                intent2.putExtra("desc", des);
                intent2.putExtra("gif", gif);
                intent2.putExtra("video", video);
                startActivity(intent2);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds, parsed from a string. A non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia25.timePause);

        // Referencias a los vistas
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so that the shrinking fill recedes toward the opposite end.
        progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 10 becomes 10000.
        long milisegundos = duration * 1000;

        final ImageView imageView3 = (ImageView) view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        ImageView imageView = view.findViewById(R.id.left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The flags stop the current timer at its next tick, then M3 replaces this pause
                // screen.
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView imageView2 = view.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and opens M4 straight away.
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView imageView4 = view.findViewById(R.id.continuar);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns while a timer is running, so repeated taps never start a second one.
                if (!isPaused) return;
                // The old timer may still be waiting for its next tick. It is cancelled here
                // because the flags are cleared below, and without this it would carry on ticking.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining with the same ticks as the first timer. Its onFinish
                // goes straight to M4, without the whistle or the speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished2) {
                        // Only continue stops the timer from outside. Each tick polls the flags and
                        // cancels itself, so a pause lags by up to one 100 ms interval.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished2 / 1000));
                            // Remaining time as a percentage of the pause: with duration 10 and
                            // 7500 ms left, 7500 / 100 = 75.
                            final int progress = (int) (millisUntilFinished2 / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished2;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or an arrow tap during the last interval keeps this from
                        // navigating.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(milisegundos, 100) {
            // Ejemplo usando CountDownTimer.
            // El segundo parametro es el intervalo entre ticks (tics) en milisegundos
            // declarar una variable que guarde el tiempo restante
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 7999 ms shows 7 and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before M4 replaces the view.
                progressBar.setProgress(0);
                Fragment fragment = new M4();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF after a return, for example from the info activity. The countdown stays
        // stopped because onPause left isPaused set.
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
        // The countdown halts at its next tick, and only continue resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity. The replacement happens when the
        // commit runs, not at this call.
        FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine; each new view creates its own TTSManager in onCreateView.
        ttsManager.shutDown();
    }

}
