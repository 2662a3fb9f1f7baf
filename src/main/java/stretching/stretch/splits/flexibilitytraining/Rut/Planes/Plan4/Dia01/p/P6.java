/*
 * Runs the rest screen before exercise 6, with the upcoming exercise's title and looping GIF, a
 * seconds readout and a progress bar. A countdown of Dia01.timePause seconds ticks every 100 ms;
 * at the end it whistles, speaks the exercise name and replaces this fragment with M6 in
 * content_main. The pause and info buttons and onPause only set isPaused. The live timer then
 * cancels itself on its next tick and skips its finish step. The continue button builds a new
 * timer from timeRemaining, the last value a tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia01.w.M6;

/**
 * Rest before exercise 6 of Plan4 Dia01. It counts down Dia01.timePause seconds, then loads M6;
 * left goes back to M5.
 */
public class P6 extends Fragment {
    /**
     * Each tick sets it to the time left as a percentage of the full rest.
     */
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Default preferences: "voz" gates each spoken cue and "pito" gates the end whistle, and both
     * are treated as on when missing.
     */
    private SharedPreferences sharedPref;
    /**
     * Created for each view in onCreateView and released in onDestroyView.
     */
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, which also scales the progress divisor.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; a timer that sees
     * it cancels itself and its onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right so that a pending timer cannot load another fragment after navigation.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Last millisUntilFinished stored by a live tick, which continue uses as the new timer length;
     * it stays 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, kept so continue can cancel it before starting a replacement.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is exercise 5's name, spoken when going back; the other four describe
     * exercise 6.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    public P6() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied once per view from Dia01's static fields, so later changes there apply only when
        // the view is rebuilt.
        ejercicio0Name = Dia01.ejercicio05;
        ejercicioName = Dia01.ejercicio06;
        ejercicioDesc = Dia01.desc06;
        ejercicioGif = Dia01.gif06;
        ejercicioVideo = Dia01.video06;

        TextView ejercicioTV = rootView.findViewById(R.id.titulo);
        ejercicioTV.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing asset's IOException is swallowed, which leaves the GIF view blank while the
        // countdown still runs.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejercicioIV = rootView.findViewById(R.id.ejer6);
        ejercicioIV.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIV.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioIV.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout information = (LinearLayout) rootView.findViewById(R.id.info);

        // Opening the details screen pauses the rest through isPaused; after return, continue must
        // be pressed to resume.
        information.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoIntent=new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo",titu);
                infoIntent.putExtra("desc",des);
                infoIntent.putExtra("gif",g);
                infoIntent.putExtra("video",v);

                startActivity(infoIntent);
            }
        }));

        TextView descanso = rootView.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a plain integer string.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Length of the first timer in milliseconds; for example, 15 s gives 15000.
        long duration_long = duration * 1000;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        // Pause stops the GIF and sets the flag, and the timer stops itself on its next tick,
        // within 100 ms.
        pausar.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        }));

        ImageView play = rootView.findViewById(R.id.left);
        // Left sets both flags before replacing this fragment, so the old timer cannot later
        // finish into M6 after the move back to M5.
        play.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }));

        ImageView stop = rootView.findViewById(R.id.right);
        // Right drops the remaining rest and loads M6 immediately.
        stop.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        }));

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Ignored unless paused, so repeated taps cannot start parallel timers.
        continuar.setOnClickListener((new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The resumed timer uses the same 100 ms tick and loads M6 directly from its
                // onFinish.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isCanceled && !isPaused) {
                            // Integer division truncates, so 4999 ms shows 4 and the final second
                            // reads 0.
                            long valor = (millisUntilFinished / 1000);
                            String string = String.valueOf(valor);
                            textView.setText(string);

                            // Divides by the full duration, not the resumed length, so the bar
                            // carries on from its paused level; with duration 10, resuming at 3000
                            // ms shows 30.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isCanceled || isPaused) return;

                        Fragment fragment = new M6();
                        loadFragment(fragment);
                    }
                }.start();
            }
        }));

        countDownTimer = new CountDownTimer(duration_long, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A tick that arrives after either flag was set stops the timer instead of
                // updating the screen.
                if (!isCanceled && !isPaused) {
                    long valor = (millisUntilFinished / 1000);
                    String string = String.valueOf(valor);
                    textView.setText(string);

                    // Percentage left: duration 10 gives divisor 100, so 6200 ms shows 62; a
                    // duration of 0 would divide by zero here.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Skipped when a flag was raised between the last tick and the end.
                if (isCanceled || isPaused) return;
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the value the last tick left on the bar.
                progressBar.setProgress(0);

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; after onPause the countdown waits for continue.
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

        // Leaving the screen halts the countdown through the tick check, and it does not resume on
        // its own.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Needs the fragment attached, because getActivity() returns null otherwise.
        FragmentManager fm = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // Removing this fragment destroys its view, which runs onDestroyView and shuts down the
        // TTS.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
