package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.p;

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
import androidx.fragment.app.FragmentManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia16.w.M9;

public class P9 extends Fragment {

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info panel, navigation and onPause. The running timer's next
     * tick sees it and cancels itself, and continuar acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when the user navigates away, so that a late tick or finish from any timer neither
     * touches the views nor loads a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, refreshed every 100 ms, and used as the length of
     * the timer that continuar builds. It is 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio08;
        ejercicioName = Dia16.ejercicio09;
        ejercicioDesc = Dia16.desc09;
        ejercicioGif = Dia16.gif09;
        ejercicioVideo = Dia16.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is ignored: the GIF view stays empty and the countdown
        // still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }


        // Marks the ninth step in the row of exercise icons with a red icon and a fixed height of
        // 100 pixels.
        ImageView ejercicio = root.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. On return it stays paused until
        // continuar is pressed.
        info.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds. A non-numeric Dia16.timePause makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as the remaining time falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long countDownTime = duration * 1000;

        // Pausing does not cancel the timer directly. The timer's next tick sees isPaused and
        // cancels itself, which leaves timeRemaining at the last value shown.
        root.findViewById(R.id.pausa).setOnClickListener(v12 -> {

            gifImageView.stopAnimation();
            isPaused = true;

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }

        });

        // Speaks the previous exercise's name and goes back to M8. Setting isCanceled keeps the
        // running timer from also loading M9 later.
        root.findViewById(R.id.left).setOnClickListener(v13 -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }

            Fragment frag = new M8();
            loadFragment(frag);

        });

        // Skips the rest: speaks this exercise's name and opens M9 at once.
        root.findViewById(R.id.right).setOnClickListener(v14 -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }

            Fragment frag = new M9();
            loadFragment(frag);
        });

        root.findViewById(R.id.continuar).setOnClickListener(view -> {
            // Resuming only applies after a pause, so taps while the countdown is running are
            // ignored.
            if (!isPaused) return;
            // Cancels any earlier timer so that two timers never tick the same views.
            if (countDownTimer != null) countDownTimer.cancel();

            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }


            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Restarts from where the pause left off, for example 12400 ms, using the same tick
            // logic. Its finish loads M9 without the whistle or voice cue that the first timer
            // gives.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @SuppressLint({"DefaultLocale", "SetTextI18n"})
                public void onTick(long millisUntilFinished) {

                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the percent of the rest time still left. With a duration of 30,
                        // 15000 ms left gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }


                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;

                    Fragment frag = new M9();
                    loadFragment(frag);

                }


            }.start();

        });

        // First countdown, started as soon as the view is built, ticking every 100 ms over the
        // full rest time.
        countDownTimer = new CountDownTimer(countDownTime, 100) {

            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Canceling from inside onTick stops further ticks once the rest is paused or
                    // left.
                    cancel();
                }

            }

            public void onFinish() {
                // A finish after a pause or navigation does nothing, so only an uninterrupted
                // countdown moves on.
                if (isPaused || isCanceled) return;

                // Both sound cues default to on when their preference key has never been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar so it reads zero whatever value the last tick left on it.
                progressBar.setProgress(0);

                Fragment frag = new M9();
                loadFragment(frag);

            }
        }.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown so it does not run in the background, and the
        // user resumes it with continuar. onStart restarts only the GIF, not the timer.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one. It needs the fragment to
     * be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine set up in onCreateView.
        ttsManager.shutDown();
    }

}
