/*
 * Runs a countdown rest screen before exercise 11 of day one: it shows that exercise's name and
 * looping GIF, counts down the configured pause in 100 ms ticks, then whistles, speaks the name
 * and swaps in M11 in the content_main container. The flags isPaused and isCanceled drive the
 * flow. Buttons and lifecycle callbacks only set them, and a running timer cancels itself on its
 * next tick once either flag is set. Resuming builds a fresh timer from timeRemaining, the last
 * value a live tick recorded. The previous and next buttons jump straight to M10 or M11.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M11;

public class P11 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia01.timePause; it also scales the progress value on
     * every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, and the start value for a resumed
     * timer; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting; each resume cancels it and replaces it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name of the exercise before this one; it is spoken when the user steps back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Every displayed value comes from static fields on Dia01: the previous exercise's name,
        // then the name, description, GIF asset path and video of exercise 11.
        ejercicio0Name = Dia01.ejercicio10;

        ejercicioName = Dia01.ejercicio11;

        ejercicioDesc = Dia01.desc11;

        ejercicioGif = Dia01.gif11;

        ejercicioVideo = Dia01.video11;

        final TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  view.findViewById(R.id.gifImageView);
        final InputStream inputStream ;
        try {
            // The whole GIF asset is read into memory before it is handed to the view; on an
            // IOException the view gets no image and setup carries on.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks exercise 11 in the layout's row of exercise icons by tinting its icon red and
        // setting its height to 100 pixels.
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses the countdown the same way the pause button
                // does, so Continuar is needed on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking progress drains from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech engine lives until onDestroyView shuts it down.
        ttsManager.init(getContext());

        // Computed in int and then widened; a pause of "10" gives 10000 ms.
        long totalMillis = (duration * 1000);

        ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here. The next onTick, within about 100 ms, sees the
                // flag and cancels itself, and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView btnPrev = (ImageView) view.findViewById(R.id.left);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running timer and keeps its onFinish from loading a
                // second fragment over the new one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView btnNext = (ImageView) view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView btnContinuar = (ImageView) view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, so two timers never count at once.
                if (!isPaused) return;
                // Stops the old timer in case it has not ticked since the pause and so has not
                // cancelled itself yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining: paused at 6400 ms, it counts down from 6400. Its
                // onFinish moves on without the whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // ms / (duration * 10) is the percentage of the pause still left: a 10
                            // s pause at 4500 ms gives 45.
                            int progressValue = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Self-cancelling is the only way pause, navigation and onPause halt a
                            // timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops a timer that reaches its end after a pause or navigation from
                        // loading M11.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, from the full pause length.
        countDownTimer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Both the whistle ("pito") and the voice ("voz") are on unless the user turned
                // them off in preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar so it ends empty rather than on the last tick's value, which may
                // be above zero.
                progressBar.setProgress(0);

                loadFragment(new M11());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts. isPaused stays as onPause left it, so the countdown waits for
        // Continuar.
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

        // Halts the countdown whenever the fragment leaves the foreground, such as when
        // DetailActCls opens.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Replacing this fragment tears down its view, which runs onDestroyView and shuts down the
        // speech engine.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
