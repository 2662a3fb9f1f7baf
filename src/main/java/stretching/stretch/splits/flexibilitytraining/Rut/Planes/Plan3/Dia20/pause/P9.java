/*
 * Runs the rest countdown before Dia20 exercise 09, reading titles, description, GIF and video
 * from Dia20 statics. A 100 ms tick timer updates the seconds text and progress bar, then
 * loadFragment moves on to M9. Pause, the info row and onPause set isPaused, and the timer stops
 * itself on its next tick. The left and right arrows also set isCanceled and switch fragments
 * immediately. Only continuar clears isPaused, starting a new timer from timeRemaining, which each
 * accepted tick updates; TTS is created in onCreateView and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M9;

/**
 * Countdown shown before exercise 9 of Dia20. It shows that exercise's title and GIF, counts down
 * Dia20.timePause seconds, then replaces itself with M9. Only continuar stops a running timer
 * from outside, so every tick checks isPaused and isCanceled and cancels its own timer when either
 * is set.
 */
public class P9 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia20.timePause; used both for the total time and for scaling progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause; lowered only in continuar.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so onFinish never loads M9 once the user has navigated.
     */
    private boolean isCanceled = false;
    /**
     * Last accepted tick's milliseconds left, the starting point for continuar.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is Dia20.ejercicio08 and is spoken only when going back with the left arrow;
     * the rest belong to exercise 09.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio08;
        ejercicioName = Dia20.ejercicio09;
        ejercicioDesc = Dia20.desc09;
        ejercicioGif = Dia20.gif09;
        ejercicioVideo = Dia20.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // If the asset cannot be opened or read, the IOException is swallowed and the view simply
        // shows no GIF.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // The ejer9 marker is drawn with the exercise icon in red at a height of 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final locals captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Flags the pause before opening DetailActCls, so the countdown cannot finish
                // while the detail screen covers it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened to long: "15" becomes 15000 ms.
        final long totalTime = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it notices the flag on its next tick and
                // cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Keeps a pending onFinish from loading M9 on top of M8.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which prevents two timers counting at once.
                if (!isPaused) return;
                // Cancels the old timer directly, in case no tick has run since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining: a pause at 4200 ms resumes with 4200 ms left. On
                // finishing it only loads M9, with no whistle or speech.
                countDownTimer = new CountDownTimer(P9.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long milliseconds = millisUntilFinished;
                            // Integer division drops the fraction: 4200 ms shows "4".
                            long seconds = milliseconds / 1000;
                            String secondsText = String.valueOf(seconds);
                            textView.setText(secondsText);
                            // Gives percent remaining: with duration 15, 4200 / 150 = 28, and the
                            // full 15000 / 150 = 100.
                            int progress = (int) (milliseconds / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Started right away at view creation with the full totalTime.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long milliseconds = millisUntilFinished;
                    long seconds = milliseconds / 1000;
                    String secondsText = String.valueOf(seconds);
                    textView.setText(secondsText);
                    int progress = (int) (milliseconds / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored each accepted tick so a later continuar resumes from this point.
                    P9.this.timeRemaining = millisUntilFinished;
                } else {
                    // Once paused or cancelled, the timer ends itself and leaves the display as it
                    // was.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" and "voz" both default to true when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to 0, since the final tick may have stopped just above it.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause needs continuar.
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
        // Backgrounding the screen pauses the countdown through isPaused.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main; the commit runs later, so the current callback completes
     * first.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager set up in onCreateView.
        ttsManager.shutDown();
    }
}
