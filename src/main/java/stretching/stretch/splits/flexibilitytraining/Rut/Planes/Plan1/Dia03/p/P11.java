/*
 * Drives the timed rest screen before Dia03's exercise 11, using the shared pause layout with that
 * exercise's title and GIF, a seconds label and a progress bar fed by a 100 ms countdown of
 * Dia03.timePause seconds. Click listeners, the two timer callbacks and onPause coordinate only
 * through the isPaused and isCanceled flags and the timeRemaining field. Info, pause and onPause
 * halt the countdown, and continue resumes it from the saved remainder. A countdown that runs out
 * unpaused, or the right arrow, leads to M11, while the left arrow returns to M10.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.w.M11;

public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read only on timer ticks and in onFinish. Setting either one stops a running
     * countdown on its next tick, up to 100 ms later, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and read by continue as the length of the resumed timer; stays
     * 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Reassigned by continue; the previous instance is cancelled before a new one replaces it.
     */
    private stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer countDownTimer;
    /**
     * Whole seconds of rest, used both for the first timer's length and as the percentage divisor.
     */
    private int duration;
    /**
     * ejercicio0Name comes from Dia03.ejercicio10 and is spoken only by the left arrow.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia03.ejercicio10;
        ejercicioName = Dia03.ejercicio11;
        ejercicioDesc = Dia03.desc11;
        ejercicioGif = Dia03.gif11;
        ejercicioVideo = Dia03.video11;
        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Failing to open or read the GIF asset is silently ignored, so the animation area simply
        // stays blank.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Highlights the ejer11 slot with the red-tinted exercise icon and sets its height to 100
        // pixels.
        ImageView ejercicio = view.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams param = ejercicio.getLayoutParams();
        param.height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Sets isPaused before launching DetailActCls, so the timer is already stopping when the
        // detail screen appears, and only continue resumes it later.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException here if timePause is not a plain integer.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling value empties the bar from the far side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Initialize TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Set duration to stop ProgressBar
        long duration2 = duration * 1000;

        // The flag takes effect on the timer's next tick, up to 100 ms later; the spoken pause cue
        // is queued right away.
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // Cancelling before the replace keeps the old timer from loading M11 after the user has
        // chosen M10.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });
        // Jumps ahead to M11 and speaks ejercicioName now, since the countdown's own announcement
        // will not run.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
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
        ImageView conti = view.findViewById(R.id.continuar);
        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns unless a pause is in effect, so a running timer is never doubled.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer resumes from timeRemaining. Any earlier timer is cancelled first.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(
                        timeRemaining, 100
                ) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: duration 20 and 5000 ms left gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // The resumed timer's finish skips the whistle and voice and only navigates to
                    // M11.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                };
                countDownTimer.start();
            }
        });

        // Begins counting as soon as the view is built; duration2 is duration * 1000, so 20
        // seconds gives 20000 ms.
        countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(
                duration2, 100
        ) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Missing pito or voz preferences are treated as enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears any leftover value, since the final tick may stop slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; a halted countdown still waits for continue.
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
        // Leaving the screen by any path stops the countdown on its next tick, and it does not
        // resume by itself afterward.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; the transaction is committed asynchronously,
     * after the current callback returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
