/*
 * Shows a timed rest screen before the exercise held in Dia06's ejercicio08, desc08, gif08 and
 * video08 fields, then hands over to M8. onCreateView reads those statics, plays the asset GIF,
 * and starts a countdown of Dia06.timePause seconds. The countdown redraws the timer text and
 * progress bar every 100 ms. When it runs out it can whistle and speak the exercise name, then
 * replaces itself with M8. The shared isPaused and isCanceled flags let click handlers and
 * lifecycle callbacks stop the running timer, and the continue button builds a new timer from the
 * saved timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia06.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left arrow goes
     * back to M7.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Written by the click handlers and onPause, and read by each timer on every tick. A true
     * value makes the timer cancel itself on its next tick, not at the moment of the click.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the arrow buttons and cleared by continue. Either flag
     * makes onTick cancel and onFinish return, so a stopped timer never replaces the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts from this value,
     * and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio07;
        ejercicioName = Dia06.ejercicio08;
        ejercicioDesc = Dia06.desc08;
        ejercicioGif = Dia06.gif08;
        ejercicioVideo = Dia06.video08;
        ((TextView) vi.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = vi.findViewById(R.id.gifImageView);
        // If the asset can't be opened or read, the IOException is dropped and setup continues
        // without an animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView imgEj = vi.findViewById(R.id.ejer8);
        imgEj.setImageResource(R.drawable.ic_ejercicios);
        imgEj.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // A raw pixel height, applied before the view is first laid out.
        imgEj.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = vi.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first, so the timer stops at its next
        // tick and waits for continue when the user returns.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = vi.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // seconds
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = vi.findViewById(R.id.progressBar);
        // Rotated so the shrinking progress value appears to drain from the opposite end.
        progressBar.setRotation(180);

        this.textView = vi.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened, so for example 30 s becomes 30000 ms.
        long dureMillis = duration * 1000;
        ImageView play = vi.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech stays on until it is turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = vi.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replacement, so the running timer cancels and
                // its onFinish cannot load M8 on top of M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });
        ImageView right = vi.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView start = vi.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so repeated presses cannot start parallel timers.
                if (!isPaused) return;
                // Stops the previous timer directly in case it has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the saved remaining time. This timer's finish moves to M8 without
                // the whistle or spoken name that the first timer gives.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished1) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished1 / 1000));
                            // The long division millis / (duration*10) falls from 100 to 0. With
                            // duration 30, 30000 / 300 = 100 at the start, and 14950 ms left gives
                            // 14950 / 300 = 49.
                            float progress1 = (millisUntilFinished1 / (duration * 10));
                            progressBar.setProgress((int) progress1);
                            timeRemaining = millisUntilFinished1;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The initial countdown, started with the view, runs the full duration.
        countDownTimer = new CountDownTimer(dureMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished1) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished1 / 1000));
                    float progress = (millisUntilFinished1 / (duration * 10));
                    progressBar.setProgress((int) progress);
                    timeRemaining = millisUntilFinished1;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or navigated-away screen never advances from here. After a pause, only
                // continue's replacement timer can reach M8.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return vi;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, such as after returning
        // from DetailActCls.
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
        // Leaving the screen pauses the countdown. Nothing here restarts it; only the continue
        // button resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies content_main. getActivity() must be non-null, so
        // this has to run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTS engine is created in each onCreateView, so it is released with each view.
        ttsManager.shutDown();
    }
}
