/*
 * Runs the rest break before exercise 8 of day 17: it shows that exercise's name and looping GIF,
 * counts down a pause whose length comes from Dia17.timePause, then replaces itself with the M8
 * exercise screen. One countdown timer drives a seconds label and a progress bar. The shared
 * isPaused and isCanceled flags let the pause, continue, previous, next and info buttons, and the
 * lifecycle callbacks, stop that timer on its next tick. Continuar then starts a fresh timer from
 * the last remaining time. Spoken cues and the whistle play only when the "voz" and "pito"
 * preferences are on, and both default to on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.pause;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia17.w.M8;

public class P8 extends Fragment {
    /**
     * Name of the previous exercise, spoken when the user steps back; the four fields below
     * describe the upcoming exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds; it also scales every progress value.
     */
    private int duration;
    /**
     * Every timer tick reads these flags; once either is true, the timer cancels itself and its
     * onFinish returns without navigating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, so Continuar can resume from there. It stays 0
     * if a pause comes before the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    public P8() {
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia17.ejercicio07;
        ejercicioName = Dia17.ejercicio08;
        ejercicioDesc = Dia17.desc08;
        ejercicioGif = Dia17.gif08;
        ejercicioVideo = Dia17.video08;

        TextView titulo;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // The GIF is read from the app assets by path. On IOException the view is left empty
            // and the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks the current position (ejer8) in the exercise strip with a red tint; layout heights
        // are in pixels.
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; since onPause also sets
                // this flag, the user taps Continuar on return.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other side as the value falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms.
        final long miliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Pausa*/
                gifImageView.stopAnimation();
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
                // Setting both flags makes any running timer cancel on its next tick and skip its
                // onFinish, so it can't load another fragment after this one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to the exercise screen for exercise 7.
                Fragment fragment = new M7();
                loadFragment(fragment);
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
                // Skips the rest of the pause and opens exercise 8 at once.
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView Continuar = view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the countdown is running do nothing.
                if (!isPaused) return;
                // The old timer is cancelled first so two timers never update the same views.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer's onFinish opens M8 directly, without the whistle, spoken name
                // or progress reset of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50, so the value
                            // runs from 100 at the start to 0 at the end.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Started last, once the label, bar, preferences and duration it reads are all set.
        countDownTimer = new CountDownTimer(miliseconds, 100) {
            @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle marks the end of the pause unless the "pito" preference is off.
                if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even if the countdown is paused.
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
        // Leaving the screen freezes the countdown at its next tick; it resumes only through
        // Continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps this pause screen out of the content_main container, which ends its view and so
        // calls onDestroyView.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine that was set up in onCreateView.
        ttsManager.shutDown();
    }
}
