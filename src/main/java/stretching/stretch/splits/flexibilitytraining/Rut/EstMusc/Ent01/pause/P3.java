/*
 * Runs the rest countdown shown before exercise 03 of the EstMusc01 routine, then replaces itself
 * in R.id.content_main with the M3 fragment. onCreateView loads exercise 03's name, description,
 * GIF asset and video from EstMusc01's static fields, plays the GIF, and starts a countdown of
 * EstMusc01.timePause seconds. The previous button loads M2, and the next button or the end of the
 * countdown loads M3. Every button, the info panel and onPause share the isPaused and isCanceled
 * flags, which each tick checks, and a timer that sees either flag set cancels itself. Speech and
 * the whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.pause;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.EstMusc01;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicio0Name is the name of exercise 02, spoken when the user goes back. The remaining
     * four fields describe exercise 03.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Ticks and finishes are stopped by isPaused from pause, info and onPause, and by isCanceled
     * from the previous and next buttons. continuar resets both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining time from the last tick that ran unpaused, and is the start value for a
     * resumed countdown.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Exercise 02 is the one before this pause and exercise 03 is the one that follows it.
        ejercicio0Name = EstMusc01.ejercicio02;
        ejercicioName = EstMusc01.ejercicio03;
        ejercicioDesc = EstMusc01.desc03;
        ejercicioGif = EstMusc01.gif03;
        ejercicioVideo = EstMusc01.video03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream;
        byte[] bytes;
        try {
            // The GIF is read whole into memory from the named asset and passed to the view as
            // bytes.
            inputStream = (getContext().getAssets().open(ejercicioGif));
            bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the exercise is then shown without its animation
        }


        // Highlights the ejer3 indicator with the exercise icon tinted red and sets its height to
        // 100 pixels.
        ImageView ejercicio = view.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;


        // Final copies that the info listener passes as Intent extras.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        LinearLayout clase = view.findViewById(R.id.info);
        clase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The detail activity opens with the countdown paused. When the user returns, they
                // resume it with continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a decimal integer
        // string.
        duration = Integer.parseInt(EstMusc01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress empties the bar from the other side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives 20000 ms.
        long timerDuration = duration * 1000; //milisegundos


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees the flag on its next tick and cancels itself.
                // timeRemaining keeps its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancelling here keeps this countdown from later loading M3 over M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });


        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest of the pause and goes straight to M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, so timers are never stacked.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining with a fresh timer whose tick runs the same flag
                // check.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 10000 ms left gives progress
                            // 50 and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This resumed finish loads M3 without playing the whistle or speaking the
                        // exercise name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        // Starts on view creation. The text shows whole seconds rounded down, so 1500 ms is shown
        // as "1".
        countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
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
            @Override
            public void onFinish() {
                // Navigation is blocked if a pause or cancel happens after the final tick.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to zero, because the final tick may not have reached zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF. The countdown still needs continuar after onPause.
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
        // Pauses the countdown when the fragment leaves the foreground.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Requires an attached activity, because getActivity() provides the fragment manager.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView initialized.
        ttsManager.shutDown();
    }


}
