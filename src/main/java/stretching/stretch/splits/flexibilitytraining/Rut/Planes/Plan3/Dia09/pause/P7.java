/*
 * Counts down a rest of Dia09.timePause seconds before the exercise whose name, description, GIF
 * asset and video come from static Dia09 fields, then swaps a new M7 into the host's content_main
 * container. The pause button, the info row and onPause only set the shared isPaused flag, and the
 * arrows also set isCanceled; the live timer cancels itself at its next tick once either is set.
 * The continue button builds a new timer from timeRemaining, the last value onTick stored. The
 * "voz" and "pito" preferences, both on by default, gate speech and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.pause;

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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M7;

public class P7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every tick and onFinish of both timers read it, so a true value stops the countdown without
     * a direct cancel; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only while navigating away, so any tick or onFinish still pending returns early rather
     * than loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button starts its timer from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * Name of the exercise before this rest, spoken when the left arrow returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Getting Data Of Items
        ejercicio0Name = Dia09.ejercicio06;
        ejercicioName = Dia09.ejercicio07;
        ejercicioDesc = Dia09.desc07;
        ejercicioGif = Dia09.gif07;
        ejercicioVideo = Dia09.video07;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        // Getting GIF Resource
        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {
            // Open or read failures are caught and ignored, so the GIF view stays empty but the
            // screen still finishes setting up.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (FileNotFoundException e) { } catch (IOException ex) { }

        // Getting Image Resource
        ImageView ejer7 = rootView.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with the red colour.
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams LpImageView = ejer7.getLayoutParams();
        // The height is in pixels, set on the view's existing layout params.
        LpImageView.height = 100;

        // Click del Layout Title para ir a DetailActCls
        LinearLayout info = rootView.findViewById(R.id.info);

        // Pasar informacion
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Viewing the details also halts the countdown; only the continue button restarts
                // it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar informacion
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Getting the user sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Getting the time
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn mirrored as the remaining share drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pasar tiempo a milisegundos
        final long timeInterval = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer stops itself at its next tick on seeing this flag; timeRemaining holds
                // the value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // isCanceled makes a pending onFinish return instead of also loading M7 after M6.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M6());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M7());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown runs, so this handler never adds a second live
                // timer.
                if (!isPaused) return;
                // Needed since isPaused turns false below: an old timer that had not yet ticked
                // since the pause would otherwise resume alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Covers only the remaining time, and its onFinish goes straight to M7 without the
                // whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds rounded down: 1999 ms left shows 1.
                            textView.setText(String.valueOf(l / 1000));
                            // Remaining time in hundredths of the full rest: for duration 20,
                            // 20000 / 200 is 100 at the start and 5000 / 200 is 25 near the end.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Cuenta Regresiva por el tiempo Establecido
        countDownTimer = new CountDownTimer(timeInterval, 100) {
            // The flag check comes first, so a pause or arrow press ends the countdown at this
            // tick and timeRemaining keeps the previous tick's value.
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // No whistle, speech or navigation happens once the countdown has been paused or
                // cancelled.
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause waits for the continue
        // button.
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
        // Going to the background stops the countdown at its next tick, like the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached; replace takes this
        // fragment out of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech helper created in onCreateView, matching its life to this view.
        ttsManager.shutDown();
    }

}
