/*
 * Shows a timed pause screen for the exercise taken from the Dia15 "03" fields, and replaces
 * itself with M3 when its countdown of Dia15.timePause seconds runs out. onCreateView sets up the
 * GIF, the exercise indicator and the five buttons, then starts the first countdown with 100 ms
 * ticks. The buttons, both timers and onPause share the isPaused, isCanceled and timeRemaining
 * fields. A set flag stops a timer at its next tick and blocks its navigation, and continue
 * resumes by starting a new timer from timeRemaining. The text-to-speech helper is created in
 * onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia15.w.M3;

public class P3 extends Fragment {

    /**
     * Queried at each prompt, so the "voz" and "pito" settings take effect immediately; both
     * default to true when absent.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds of pause from Dia15.timePause, also used as the divisor scale for progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Set by the pause button, the info button and onPause; cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set on previous or next so the abandoned timer neither updates the view nor loads M3.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; it is 0 before the first tick and is the
     * starting point for continue.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioName;
    String ejercicio0Name;

    public P3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, announced when going back to M2.
        ejercicio0Name = Dia15.ejercicio02;
        ejercicioName = Dia15.ejercicio03;
        ejercicioDesc = Dia15.desc03;
        ejercicioGif = Dia15.gif03;
        ejercicioVideo = Dia15.video03;

        final TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is ignored; the GIF view stays blank but the countdown
        // still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejercicioImg = v.findViewById(R.id.ejer3);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Pixel height set on the existing layout params before the view is attached.
        ejercicioImg.getLayoutParams().height = 100;

        // Effectively final copies that the anonymous info listener can capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v2 = ejercicioVideo;

        LinearLayout bInfo = v.findViewById(R.id.info);
        bInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before DetailActCls starts keeps the countdown from expiring while the
                // detail screen is in front.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        final TextView tPausa = v.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException here.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // With the bar rotated 180 degrees, falling progress drains it from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 20 s becomes 20000.
        long millisecondsTotal = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView prev = v.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first stops this fragment's timer, so it cannot load M3 after
                // the user has already moved on.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M3());
            }
        });

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which prevents two timers from running at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // The old timer is cancelled above, and a new one is started from the saved
                // timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is millis / (duration * 10), running from 100 down to 0;
                            // for example, duration 20 with 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * (100 / 10)));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer moves to M3 without the whistle or the spoken name that
                    // the first timer's onFinish gives.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        // Starts counting down immediately after the view is built.
        countDownTimer = new CountDownTimer(millisecondsTotal, 100) {
            public void onTick(long millisecondsTotalRestored) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisecondsTotalRestored / 1000));

                    int progress = (int) (millisecondsTotalRestored / (duration * (100 / 10)));
                    progressBar.setProgress(progress);

                    timeRemaining = millisecondsTotalRestored;
                } else {
                    cancel();
                }
            }

            // Navigates only when the countdown ended while running; the whistle and the voice
            // each follow their preference.
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M3());
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on return, but the countdown waits for continue because onPause left
        // isPaused set.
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
        // Leaving the screen for any reason, including the detail activity, pauses the countdown.
        isPaused = true;
    }

    /**
     * Replaces what R.id.content_main of the host activity shows; getActivity() requires the
     * fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS helper made in onCreateView; rebuilding the view creates a fresh one.
        ttsManager.shutDown();
    }

}
