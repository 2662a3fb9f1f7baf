/*
 * Runs the rest countdown shown before the exercise that Dia11 stores under ejercicio03, desc03,
 * gif03 and video03, with the rest length taken from Dia11.timePause. onCreateView builds the
 * screen, plays the gif and starts a CountDownTimer that refreshes the timer text, the progress
 * bar and timeRemaining every 100 ms. When that timer ends it may whistle and speak the exercise
 * name, then replaces itself with M3. Pause, info and onPause set isPaused so the count stops, and
 * continue resumes from timeRemaining. The left button returns to M2 and the right one skips ahead
 * to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w.M3;

/**
 * A simple {@link Fragment} subclass.
 */
public class P3 extends Fragment {
    /**
     * Every countdown tick reads isPaused and isCanceled. Handlers that stop the timer set one of
     * them; continue instead cancels the stored timer before it starts a new one.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest; both the first timer's length and the progress divisor come from it.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a running tick; continue starts its new timer from here,
     * so it is 0 before any tick.
     */
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    public P3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken only when the left button goes back to M2.
        ejercicio0Name = Dia11.ejercicio02;
        final String titulo;
        // Final locals are captured by the info listener and sent as extras to DetailActCls.
        titulo = ejercicioName = Dia11.ejercicio03;
        final String des = ejercicioDesc = Dia11.desc03;
        final String gif = ejercicioGif = Dia11.gif03;
        final String video = ejercicioVideo = Dia11.video03;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset into memory; on IOException nothing is shown but the countdown
            // still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer3 indicator by tinting it red and setting its height to 100 pixels.
        ejer.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count halts while the detail screen is open and stays halted on return,
                // since onStart restarts only the gif.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar run from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // Seconds to milliseconds, for example 45 becomes 45000.
        final long totalTime = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is gated by the "voz" preference, which counts as on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick and keeps its
                // onFinish from loading M3 over M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flags as the left button, so only this handler's navigation to M3 takes
                // effect.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, so two timers never run from repeated
                // presses.
                if (!isPaused) return;
                // The old timer is cancelled at once rather than left to notice the cleared flags.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time; its onFinish loads M3 with no whistle or voice
                // prompt.
                countDownTimer = new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // With duration 45 and 9000 ms left: 9000 / 450 = 20, and the text
                            // shows 9; the value falls from 100 toward 0.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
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

        // Starts as soon as the view is built.
        countDownTimer = new CountDownTimer(totalTime, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle is gated by "pito", which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroed explicitly because the last tick can leave a small remainder on the bar.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the count needs continue to resume.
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
        // The flag makes the timer stop itself on its next tick while the screen is not in front.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced directly, so this works only while attached; the new
        // fragment takes the place of the content_main container's current fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
