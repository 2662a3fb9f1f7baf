/*
 * Runs a timed rest before the next exercise: it shows that exercise's title and looping GIF from
 * the assets, then counts down the pause length from Dia26.timePause, updating a text counter and
 * a progress bar every 100 ms. When an uninterrupted countdown ends it may whistle and speak the
 * exercise name, then replaces itself with M6 through loadFragment. The pause, info, arrow and
 * lifecycle handlers share the isPaused and isCanceled flags, which each running timer checks on
 * every tick so it can cancel itself. continuar restarts counting from timeRemaining, the value
 * saved by the last unpaused tick, while the left and right arrows jump to M5 or M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia26.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Created in onCreateView and shut down in onDestroyView, so each inflated view gets its own
     * speech manager.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicioName is the exercise this pause leads into; ejercicio0Name, below, is the step
     * before it and is spoken only when the left arrow goes back.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Pause length in whole seconds; it also scales the remaining milliseconds to a progress
     * value.
     */
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continuar; every tick
     * cancels its timer while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer still pending after navigation neither ticks on nor loads
     * M6 in onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 05 name belongs to the previous step, and the 06 values describe the exercise this
        // pause introduces.
        ejercicio0Name = Dia26.ejercicio05;
        ejercicioName = Dia26.ejercicio06;
        ejercicioDesc = Dia26.desc06;
        ejercicioGif = Dia26.gif06;
        ejercicioVideo = Dia26.video06;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // The whole GIF is read into memory; if the asset cannot be opened or read, the view
            // simply has no animation and setup carries on.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        ImageView ejer6 = (ImageView) v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout-param heights are in pixels, so this is 100 px, not 100 dp.
        ejer6.getLayoutParams().height = 100;


        // Final copies, so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Opening the detail screen counts as a pause: the countdown cancels on its next
                // tick, and continuar is needed to resume.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string, so view creation depends on that format.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so as the remaining-time value drops, the bar shrinks toward the
        // other end.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int interval = 100; // tick every 100 ms
        // duration * 1000 is computed in int and then widened; a 30-second pause gives 30000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // The "voz" setting defaults to true, so speech is on unless it was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before navigating makes the running timer cancel on its next
                // tick and skip onFinish, so it cannot load M6 after M5 is shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same flags as the left arrow; here the upcoming exercise's name is spoken before
                // moving to M6.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });


        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after something has paused the countdown; a press while counting is
                // ignored.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Counts from timeRemaining; if the pause came before any tick, that value is
                // still 0.
                countDownTimer = new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one loads M6 without the whistle, the
                        // spoken name or the progress reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // First countdown, started as soon as the view is built, over the full pause length.
        countDownTimer = new CountDownTimer(timeInMilliseconds, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    // With duration 30 and 15000 ms left, 15000 / 300 = 50, so progress is the
                    // percentage of the pause still to run.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Only a countdown that finished without any pause or navigation moves on by
                // itself.
                if (isPaused || isCanceled) return;
                // "pito" also defaults to true, so the whistle plays unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays as it was, so a paused countdown still waits for
        // continuar.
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
        // Leaving the screen counts as a pause, so the timer cancels on its next tick and onFinish
        // will not navigate.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment; no back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, releasing this view's speech engine.
        ttsManager.shutDown();
    }
}
