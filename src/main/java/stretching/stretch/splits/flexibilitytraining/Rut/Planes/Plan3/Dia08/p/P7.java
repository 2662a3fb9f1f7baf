/*
 * Drives the rest countdown shown before the seventh exercise of this day, reading the exercise
 * data from static fields of Dia08 and the pause length in seconds from Dia08.timePause.
 * onCreateView loads the animation, wires the buttons and starts a 100 ms ticking countdown. When
 * that countdown ends, it plays the whistle, speaks the exercise name and replaces itself with M7.
 * The timers, the buttons and onPause all coordinate through the shared isPaused and isCanceled
 * flags: a tick that finds either flag set cancels its own timer, and continuar resumes from the
 * stored timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia08.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Read by every timer callback; once set, the pending ticks cancel their timer and the finish
     * callbacks return early.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Written only in onTick, so it holds the time left at the last unpaused tick and is 0 before
     * any tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Name of the preceding exercise, spoken when the left button returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName,ejercicioDesc,ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia08.ejercicio06;
        ejercicioName = Dia08.ejercicio07;
        ejercicioDesc = Dia08.desc07;
        ejercicioGif = Dia08.gif07;
        ejercicioVideo = Dia08.video07;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);

        try {
            // If the asset cannot be opened or read, the exception is swallowed and the screen
            // runs without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ignored){}

        // Highlights the seventh step marker in red, with a height given in pixels.
        ImageView ejerImage = root.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // Opening the detail screen pauses the countdown through isPaused, so the user comes back
        // to a stopped timer that continuar restarts.
        root.findViewById(R.id.info).setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent i = new Intent(getContext(), DetailActCls.class);
            i.putExtra("titulo", titu);
            i.putExtra("desc", des);
            i.putExtra("gif",g);
            i.putExtra("video", v);
            startActivity(i);
        });
        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Pause length in milliseconds; for example, 15 seconds gives 15000.
        long timer = duration * 1000;

        // The flag alone stops the timer, because the next onTick sees it and calls cancel.
        root.findViewById(R.id.pausa).setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_pause));
            }
        });

        // Setting isCanceled before replacing the fragment keeps a late finish of the old timer
        // from loading M7 over M6.
        root.findViewById(R.id.left).setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M6());
        });

        root.findViewById(R.id.right).setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M7());
        });

        // Ignored unless paused. The previous timer is cancelled before a fresh one starts from
        // timeRemaining, so only one timer updates the views.
        root.findViewById(R.id.continuar).setOnClickListener(view -> {
            if (!isPaused) return;
            if (countDownTimer != null) countDownTimer.cancel();
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Unlike the first timer, this one's onFinish loads M7 without the whistle or spoken
            // name.
            countDownTimer = new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // For example, with duration 15 and 9000 ms left, progress is 9000 / 150 =
                        // 60 and the label reads 9000 / 1000 = 9 seconds.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        this.cancel();
                    }
                }

                public void onFinish() {
                    if (isPaused || isCanceled) return;
                    loadFragment(new M7());
                }
            }.start();
        });

        countDownTimer = new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle and speech are each gated by their own preference, and both default to
                // on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick before finishing may leave a small value
                // showing.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; the countdown remains paused after onPause until continuar
        // is pressed.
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
        // Pauses the countdown when the fragment leaves the foreground, using the same flag as the
        // pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The transaction replaces the content of content_main, so this fragment's view is torn
        // down and onDestroyView runs.
        FragmentTransaction fl = getActivity().getSupportFragmentManager().beginTransaction();
        fl.replace(R.id.content_main, fragment);
        fl.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, one per created view.
        ttsManager.shutDown();
    }
}
