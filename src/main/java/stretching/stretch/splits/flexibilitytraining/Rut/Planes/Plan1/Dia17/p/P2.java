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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia17.w.M2;

/**
 * Countdown screen built on Dia17's second exercise entries. When Dia17.timePause seconds run out
 * it replaces itself with M2. Every timer reads isPaused and isCanceled on each tick; apart from
 * continue, which cancels the stored timer, these flags are the only way to stop a countdown.
 */
public class P2 extends Fragment {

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
     * Holds the last millisecond value seen by a running tick, and continuar restarts from it. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous entry. It is spoken only when going back with the left button.
        ejercicio0Name = Dia17.ejercicio01;
        ejercicioName = Dia17.ejercicio02;
        ejercicioDesc = Dia17.desc02;
        ejercicioGif = Dia17.gif02;
        ejercicioVideo = Dia17.video02;

        TextView ejercicioTextView = rootView.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // If the asset cannot be opened or read, the exception is ignored and the gif view
            // gets no frames.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView exercise2ImageView = rootView.findViewById(R.id.ejer2);
        exercise2ImageView.setImageResource(R.drawable.ic_ejercicios);
        exercise2ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so this is 100 px at any screen density.
        exercise2ImageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This stops the countdown while the detail screen is open. It restarts only from
                // continuar.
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
        // With timePause "30", totalTime is 30000 ms. A value that is not a plain integer string
        // throws NumberFormatException here.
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

                // A missing "voz" preference counts as enabled. The same holds for "pito" below.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftImageView = rootView.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before the replace, so the running timer cancels on its
                // next tick instead of updating this fragment's views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Going back announces the previous exercise's name, not this one.
                Fragment fragment = new M1();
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

                Fragment fragment = new M2();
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
                // The flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // This resumes from the last ticked value, not from totalTime.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This maps the remaining time onto 0 to 100. With duration 30 the
                            // divisor is 300, so 15000 ms left shows 50 and 30000 shows 100.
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
                        // Finishing after a resume goes straight to M2, with no whistle and no
                        // speech.
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // Starts at once with the full pause, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once stopped, this timer is not reused. Continuar builds a new one from
                    // timeRemaining.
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

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        };

        countDownTimer = timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation. The countdown stays stopped until continuar is
        // pressed.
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
        // This pauses the countdown when the fragment leaves the foreground. Neither onStart nor
        // onStop clears the flag.
        isPaused = true;
    }

    /**
     * Requires the fragment to be attached, since it goes through getActivity(). Replace removes
     * this fragment from content_main.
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
