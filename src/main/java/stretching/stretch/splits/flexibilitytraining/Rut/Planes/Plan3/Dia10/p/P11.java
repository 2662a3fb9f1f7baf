/*
 * A countdown rest screen that previews the exercise built from Dia10's ejercicio11, desc11, gif11
 * and video11 values. It counts down Dia10.timePause seconds, then whistles, announces the name
 * and swaps itself for M11. Back leads to M10 and forward to M11 without waiting. The pause, info,
 * navigation and resume handlers all share the isPaused and isCanceled flags with the timers. Each
 * timer checks these flags on every tick and cancels itself once one is set, so the handlers stop
 * a countdown by setting a flag.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia10.w.M11;

public class P11 extends androidx.fragment.app.Fragment {

    /**
     * Initialised in onCreateView and shut down in onDestroyView; speech happens only while the
     * "voz" preference is true, which is its default.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Seconds taken from Dia10.timePause; the timer start and the progress divisor both derive
     * from it.
     */
    private int duration;
    /**
     * Shared flags that tell both timers to stop on their next tick or skip their onFinish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Updated on every tick that is not stopped; it is the starting point for a resumed countdown
     * and stays 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the timer started last so a resume can cancel it first.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;

    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // ejercicio0Name names the exercise before this one and is spoken only on the way back to
        // M10.
        ejercicio0Name = Dia10.ejercicio10;
        ejercicioName = Dia10.ejercicio11;
        ejercicioDesc = Dia10.desc11;
        ejercicioGif = Dia10.gif11;
        ejercicioVideo = Dia10.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the gif from assets using ejercicioGif; an IOException is swallowed and the
            // view stays blank.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This is a pixel value, not a dp value.
        ejer.getLayoutParams().height = 100;

        // Final locals captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is open and does not resume by
                // itself on return.
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned upside down, so the shrinking value empties it from the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For instance, a timePause of "20" yields 20000 ms.
        long tiempo = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer notices it on the next tick and cancels,
                // freezing the display at its last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags keeps any pending timer callback from acting or loading
                // another fragment once the user has navigated.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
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

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses while the countdown is running are ignored, so two timers never run
                // together from here.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining; a pause at 9300 ms resumes with 9300 ms left.
                CountDownTimer myCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a duration of 20, 20000 ms maps to 20000 / 200 = 100 and 5000 ms
                            // maps to 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown ends by loading M11 directly, skipping the whistle,
                        // the spoken name and the progress reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }

                };
                countDownTimer = myCountDownTimer.start();
            }
        });

        // The initial countdown runs from the full tiempo and starts as soon as the view is built.
        CountDownTimer myCountDownTimer = new CountDownTimer(tiempo, 100) {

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
                // Skipping here avoids a second navigation after a button handler has already
                // replaced the fragment.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Since the bar changes only on ticks, it is set to 0 explicitly before leaving.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        countDownTimer = myCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the countdown remains stopped until continuar is pressed.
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
        // A timer still running in the background cancels itself on its next tick once this flag
        // is set.
        isPaused = true;
    }

    public void loadFragment(androidx.fragment.app.Fragment fragment){

        // Swaps the fragment in content_main of the host activity; commit queues the transaction
        // rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }

}
