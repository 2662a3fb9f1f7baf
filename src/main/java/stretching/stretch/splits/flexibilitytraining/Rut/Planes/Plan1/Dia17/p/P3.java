package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M3;

/**
 * Countdown screen built on Dia17's third exercise entries. When Dia17.timePause seconds run out
 * it replaces itself with M3. Running timers stop only through the isPaused and isCanceled flags,
 * which every tick checks.
 */
public class P3 extends Fragment {

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last remaining time written by a running tick, which continuar resumes from. It
     * stays 0 until one tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous entry, spoken only by the left button.
        ejercicio0Name = Dia17.ejercicio02;
        ejercicioName = Dia17.ejercicio03;
        ejercicioDesc = Dia17.desc03;
        ejercicioGif = Dia17.gif03;
        ejercicioVideo = Dia17.video03;

        TextView ejercicioTextView = rootView.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // An IOException here is swallowed, so the view simply shows no animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView exercise3ImageView = rootView.findViewById(R.id.ejer3);
        exercise3ImageView.setImageResource(R.drawable.ic_ejercicios);
        exercise3ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This value is in pixels, not density-independent units.
        exercise3ImageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This halts the countdown while the detail screen is shown. Only continuar starts
                // it again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        TextView pauseTextView = rootView.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, timePause "20" gives totalTime 20000 ms. A non-integer string throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //timer inicial
        long totalTime = duration * 1000;

        ImageView pauseImageView = rootView.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" and "pito" preferences default to enabled when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImageView = rootView.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags makes the current timer cancel on its next tick, rather than
                // touching views after the replace.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is announced, not this one's.
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView rightImageView = rootView.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView playImageView = rootView.findViewById(R.id.continuar);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // The flags must be cleared before start, or the first tick would cancel the new
                // timer.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, not from the full pause length.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives a 0 to 100 scale. Duration 20 means a divisor of 200, so
                            // 10000 ms left shows 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // The resumed timer moves on to M3 without a whistle or speech.
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                };

                countDownTimer = timer.start();
            }
        });

        // The initial timer runs the whole pause, with 100 ms ticks.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A stopped timer is not restarted. Continuar creates a fresh one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        };

        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes, but the countdown waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Cuando la aplicación se cierra
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, and nothing in onStart resets this flag.
        isPaused = true;
    }

    /**
     * The fragment must still be attached for getActivity() to reach the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
