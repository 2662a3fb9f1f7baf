/*
 * Runs the get-ready pause before the third exercise of Dia16, with the same flow as the other
 * pause screens but using ejercicio03's name, description, GIF and video. An asset GIF plays while
 * a countdown of Dia16.timePause seconds drives a timer label and a reversed progress bar. At the
 * end the screen whistles and speaks per the "pito" and "voz" preferences and loads M3. The left
 * button loads M2 and the right button loads M3. Pausing sets flags that make the timer cancel
 * itself, and continuar starts a replacement timer from the remaining time saved by the ticks.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w.M3;

public class P3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of pause taken from Dia16.timePause; it also scales milliseconds into progress
     * values.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause, and cleared by continuar; every
     * tick checks it and cancels its timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right, so onFinish of a timer that is still counting
     * never triggers a second fragment load.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored by each tick that runs unpaused; this is the length of the
     * timer continuar creates.
     */
    private long timeRemaining = 0;
    /**
     * Tracks the current timer so continuar can cancel it before replacing it.
     */
    private CountDownTimer activeTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name (ejercicio02), announced by the left button.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia16.ejercicio02;
        ejercicioName = Dia16.ejercicio03;
        ejercicioDesc = Dia16.desc03;
        ejercicioGif = Dia16.gif03;
        ejercicioVideo = Dia16.video03;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        InputStream inputStream;
        // Loads the GIF from assets; a missing or unreadable file only skips the animation,
        // because the IOException is ignored.
        try {
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Highlights this exercise's slot, ejer3, in the row with a colorRojo-tinted icon and a
        // height of 100 pixels.
        ImageView ejer3 = root.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;
        // Values copied into locals for the info listener, which sends them to DetailActCls under
        // the keys titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoS = root.findViewById(R.id.info);
        infoS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Leaving for the details screen pauses the countdown, and it stays paused after
                // returning until continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView posicion = root.findViewById(R.id.textPausa);
        posicion.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as an integer, or parseInt throws; with "15", the first timer runs 15000 ms.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Progress falls from 100 toward 0, and the rotation draws it from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // CONFIGURACIÓN API PRONUNCIACION
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long duracion = duration * 1000;
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the running timer notices on its next tick and cancels
                // itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        //***********************************BTN LEFT************************************************
        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags first, so the timer still running is cancelled on its next tick and can't
                // navigate after this replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name because the user is returning to its
                    // screen.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });
        //***********************************BTN RIGHT************************************************
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this exercise, matching what the natural end of the countdown
                    // says, then skips ahead to M3.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });
        //*********************CONTINUAR ***********************************************************
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the timer is running is ignored, so one tap can't stack a second
                // timer.
                if (!isPaused) return;
                // Cancels the paused timer in case its next tick had not yet cancelled it.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from timeRemaining, for example 2500 ms left yields a 2500 ms timer;
                // at the end it loads M3 directly, with no whistle or voice prompt.
                final CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 15, the divisor is 150, so 2500 ms left shows progress
                            // 16 after integer division.
                            int p = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = millisUntilFinished;
                        } else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                };
                activeTimer = countDownTimer.start();


            }
        });


        // Initial full-length countdown, started while the view is being created.
        final CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Outside handlers only flip the flags; this check is what stops the timer, within
                // one tick of a pause or skip.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Full pause maps to 100: 15000 / 150 = 100, and the value reaches 0 at the
                    // end; duration must not be 0 here.
                    int p = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(p);
                    timeRemaining = millisUntilFinished;
                } else
                    cancel();
            }

            @Override
            public void onFinish() {
                // Ends silently if the user paused or left just before the last tick.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar before moving on to M3.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        activeTimer = countDownTimer.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation when visible again; the countdown waits for continuar.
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
        // Backgrounding the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * carga los diferentes fragments
     */
    public void loadFragment(Fragment fragmentSelct) {
        // Replaces the contents of content_main in one committed transaction, removing this
        // fragment.
        FragmentTransaction fringmentMy = getActivity().getSupportFragmentManager().beginTransaction();
        fringmentMy.replace(R.id.content_main, fragmentSelct);
        fringmentMy.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager this view created in onCreateView.
        ttsManager.shutDown();
    }
}
