/*
 * Shows a rest countdown of Dia06.timePause seconds ahead of exercise 10 of Dia06, with that
 * exercise's title and looping GIF, then replaces itself with the M10 fragment. A CountDownTimer
 * ticks every 100 ms to refresh the seconds label, the progress bar and timeRemaining. The click
 * handlers and onPause never stop the timer directly; they set isPaused or isCanceled, which the
 * timer checks on each tick and in onFinish. Continuar builds a new timer from timeRemaining,
 * while the arrows leave for M9 or M10. Spoken cues go through a TTSManager created with the view
 * and shut down with it, each gated by the "voz" preference.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia06.w.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds. Each tick divides by duration * 10, so it must be nonzero.
     */
    private int duration;
    /**
     * ejercicio0Name is the previous exercise, spoken by the left arrow; ejercicioName is spoken
     * on the way forward.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by pause, info, the arrows and onPause. Only continuar clears it, and while it is true
     * the timer stops at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows. It makes onFinish return early, so the countdown cannot load a
     * second fragment after the arrow has already navigated.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, so continuar resumes where the label stopped rather
     * than from the full rest. It stays 0 until a tick records a value.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recently started timer so that continuar can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields on Dia06 each time the view is created.
        String ejername = Dia06.ejercicio10;
        String ejerdesc = Dia06.desc10;
        String ejergif = Dia06.gif10;
        String ejervideo = Dia06.video10;
        ejercicio0Name = Dia06.ejercicio09;
        ejercicioName = ejername;
        ejercicioDesc = ejerdesc;
        ejercicioGif = ejergif;
        ejercicioVideo = ejervideo;

        TextView txtView = v.findViewById(R.id.titulo);
        txtView.setText(ejername);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Loading binary data from inputStream
        try {
            // The GIF is an asset path. If opening or reading it fails, the exception is swallowed
            // and the countdown runs with no animation.
            InputStream inputStream = getContext().getAssets().open(ejergif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejerimag = (ImageView) v.findViewById(R.id.ejer10);
        ejerimag.setImageResource(R.drawable.ic_ejercicios);
        ejerimag.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                android.graphics.PorterDuff.Mode.SRC_IN);

        final int multipImagen = 100;
        // Layout params are in pixels, so the icon is 100 px tall at any screen density.
        ejerimag.getLayoutParams().height = multipImagen;

        final String titulo = ejername;
        final String detalle = ejerdesc;
        final String gif = ejergif;
        final String video = ejervideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown. Coming back does not resume it, because
                // onStart only restarts the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", detalle);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here, before any timer exists.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the bar is drawn from the opposite side.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 15 gives the first timer 15000 ms.
        long durationInMillis = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the GIF stops at once; the countdown halts when the timer next sees the
                // flag.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating, so the running timer cannot load M10 on
                // top of M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown and goes straight to M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is live, so repeated presses cannot start extra
                // timers.
                if (!isPaused) return;
                // Cancelled before the flags are cleared. Once isPaused is false again, an old
                // timer that had not yet stopped itself would keep ticking next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Same 100 ms step, starting from timeRemaining. Unlike the first timer, its
                // onFinish goes to M10 without the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long timeLeftInMilliseconds) {
                        // Continuar cancels the timer held in countDownTimer. A paused or left
                        // screen stops its timer here, on the next tick (within 100 ms), and the
                        // display keeps its last value.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(timeLeftInMilliseconds / 1000));
                            // Still measured against the full duration, so the resumed bar
                            // continues from its paused level instead of refilling.
                            int progress = (int) (timeLeftInMilliseconds / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = timeLeftInMilliseconds;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M10 fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long timeLeftInMilliseconds) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(timeLeftInMilliseconds / 1000));
                    // Remaining share as a percentage of the rest. With duration 20, a tick at
                    // 15000 ms gives 15000 / 200 = 75, and the label shows 15.
                    int progress = (int) (timeLeftInMilliseconds / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = timeLeftInMilliseconds;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name follow separate preferences, and both are on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave the bar slightly above 0.
                progressBar.setProgress(0);
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF but leaves isPaused alone, so a countdown stopped by onPause stays
        // stopped.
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
        // Leaving the app or opening DetailActCls pauses the countdown through the same flag the
        // pause button uses.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. getActivity() is dereferenced, so this needs an
     * attached host.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TTSManager is per view, so a recreated view builds its own.
        ttsManager.shutDown();
    }

}
