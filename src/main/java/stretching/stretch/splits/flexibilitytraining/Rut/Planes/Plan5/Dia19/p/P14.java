/*
 * Runs a timed rest screen before the next exercise. It shows that exercise's title and looping
 * GIF, counts down Dia19.timePause seconds on a text view and a progress bar, then swaps M14 into
 * content_main. The pause button, the info panel, the arrows and onPause all set isPaused, and the
 * arrows also set isCanceled; the running CountDownTimer checks these flags on every tick and
 * cancels itself. Continuar starts a fresh timer from timeRemaining, the last value a running tick
 * stored. Voice prompts go through one TTSManager, made with the view and shut down in
 * onDestroyView, and each prompt depends on the "voz" preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p;

import android.content.Context;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w.M14;

public class P14 extends Fragment {

    /**
     * Shows the whole seconds left; only running ticks write to it.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continuar. While it is true,
     * ticks cancel their timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also navigate away, so a timer that finishes later
     * cannot load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continuar restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last; continuar cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is what the left arrow speaks before going back to M13. The other four
     * describe the exercise shown here and are passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio13;
        ejercicioName = Dia19.ejercicio14;
        ejercicioDesc = Dia19.desc14;
        ejercicioGif = Dia19.gif14;
        ejercicioVideo = Dia19.video14;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is swallowed here, so the GIF stays blank while the
            // countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        Context context;
        context = getContext();
        ejer14.setColorFilter(ContextCompat.getColor(context, R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the marker icon's height to 100 pixels before the view is first laid out.
        ejer14.getLayoutParams().height = 100;
        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia19.timePause must hold a decimal integer, or parseInt throws NumberFormatException
        // and no view is returned.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it mirrored, so it drains from the other end as
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; a timePause of "20" gives 20000 ms.
        long initialDuration = duration * 1000;

        ImageView image_detall = (ImageView) view.findViewById(R.id.pausa);
        image_detall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause); // obtener cadena
                    ttsManager.initQueue(textoPausa);
                }
            }
        });

        ImageView img_left = (ImageView) view.findViewById(R.id.left);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the running timer on its next tick and makes a pending
                // onFinish return early, so only M13 is loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());
            }
        });

        ImageView img_right = (ImageView) view.findViewById(R.id.right);
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags keep the countdown from loading M14 a second time after this manual
                // skip has loaded it.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the timer runs, so repeated taps cannot start a second
                // timer beside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    String entry_continuar = getResources().getString(R.string.sn_weiter); // obtener cadena
                    ttsManager.initQueue(entry_continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last stored tick; if the pause came at 12300 ms, the new timer
                // runs for 12300 ms more.
                long restartCountdown = timeRemaining;
                countDownTimer = new CountDownTimer(restartCountdown, 100) {
                    @Override
                    public void onTick(long restartCountdown) {
                        // Only continuar stops these timers from outside. Each tick tests the flags
                        // and cancels itself, so a pause takes effect within one 100 ms tick.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(restartCountdown / 1000));
                            // Each progress step is duration*10 ms out of duration*1000 ms, so
                            // progress falls from 100 toward 0. With duration 20 and 15000 ms
                            // left, the step is 200 ms and progress is 15000 / 200 = 75.
                            int progress = (int) (restartCountdown / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = restartCountdown;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This resumed path only swaps in M14; unlike the first timer, it plays no
                        // whistle and speaks no name.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(initialDuration, 100) {

            @Override
            public void onTick(long initialDuration) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms left shows "9".
                    textView.setText(String.valueOf(initialDuration / 1000));
                    int progress = (int) (initialDuration / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = initialDuration;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or an arrow tap is dropped, so navigation
                // waits for the arrows or continuar.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, which otherwise keeps the last value a tick set.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible and leaves the countdown alone.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown so it cannot finish and navigate in the
        // background; continuar resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fr) {
        // getActivity() supplies the host's fragment manager, so this runs only while the fragment
        // is attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fr);
        // commit schedules the replacement; it does not run immediately.
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine this view created in onCreateView.
        ttsManager.shutDown();
    }

}
