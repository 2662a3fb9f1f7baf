/*
 * Runs the rest countdown shown before the second exercise of Dia04. It shows that exercise's
 * title and looping asset GIF, counts down Dia04.timePause seconds on a progress bar and timer
 * text, then whistles, speaks the exercise name and swaps in M2. Two flags, isPaused and
 * isCanceled, are shared by the click listeners, lifecycle callbacks and timers; a running timer
 * checks them on each tick and cancels itself once either is set. Resuming discards the old timer
 * and builds a fresh one from the remembered timeRemaining. The previous and next buttons end the
 * countdown and load M1 or M2 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.Dia04;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is only spoken when stepping back to M1; the other four come from the Dia04
     * entries numbered 02 and feed the title, GIF and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, navigation and onPause; while true, tick handlers cancel their timer and
     * onFinish skips navigation, and the continue button only acts when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the previous and next buttons so the countdown stops for good; continue clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; continue restarts from here, so if continue is
     * pressed before the first tick it is still 0 and the new timer starts with nothing left.
     */
    private long timeRemaining = 0;
    /**
     * Holds the current timer so continue can cancel it before replacing it, rather than leaving
     * it running alongside the new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia04.ejercicio01;
        ejercicioName = Dia04.ejercicio02;
        ejercicioDesc = Dia04.desc02;
        ejercicioGif = Dia04.gif02;
        ejercicioVideo = Dia04.video02;
        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory; if the asset cannot be opened the exception
            // is swallowed and the screen works without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView ico = rootView.findViewById(R.id.ejer2);
        ico.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's shape in colorRojo; layout params heights are in pixels, so
        // this is 100 px on any screen density.
        ico.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ico.getLayoutParams().height = 100;

        // Final local copies captured by the info listener, so the intent carries the values read
        // when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ly = rootView.findViewById(R.id.info);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown; the user must press
                // continue afterwards to resume it.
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

        TextView preparaText = (TextView) rootView.findViewById(R.id.textPausa);
        preparaText.setText(R.string.preparate);

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds; parseInt throws NumberFormatException if Dia04.timePause is not
        // a plain integer.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Mirrors the bar so that, as the progress value falls, the fill shrinks toward the
        // opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A speech engine is created per view and released in onDestroyView.
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final long milliEj = duration * 1000;

        final ImageView beginEjer = (ImageView)rootView.findViewById(R.id.pausa);
        beginEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech stays on unless the "voz" preference is stored as false; every spoken
                // prompt here checks it.
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView avajarBtn = (ImageView)rootView.findViewById(R.id.left);
        avajarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before replacing the fragment makes the running timer cancel
                // itself on its next tick and stops its onFinish from loading another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        final ImageView siguienteBtn = (ImageView)rootView.findViewById(R.id.right);
        siguienteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        final ImageView atrasBtn = (ImageView)rootView.findViewById(R.id.continuar);
        atrasBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so repeated taps cannot stack timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This resumed timer's onFinish loads M2 without the whistle, spoken name or bar
                // reset that the first timer does.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());

                    }

                }.start();

            }
        });


        countDownTimer = new CountDownTimer(milliEj, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {

                    // Integer division shows whole seconds: 12900 ms remaining displays "12".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage left: with duration 20, 20000 / 200 = 100 at the start
                    // and 5000 / 200 = 25 with five seconds to go.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Only updated while running, so after a pause it keeps the value from the
                    // last tick before it.
                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause takes effect here: the flags block updates and the timer ends itself
                    // within about one 100 ms tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer that runs out after being paused or canceled must not advance the
                // workout.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar, because the last tick can leave it slightly above 0.
                progressBar.setProgress(0);
                loadFragment(new M2());

            }

        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused until continue is pressed.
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
        // Leaving the screen pauses the countdown so it does not run out in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment sits in content_main, this one included; commit schedules the
        // change rather than applying it immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine from onCreateView; a new one is made if the view is created
        // again.
        ttsManager.shutDown();
    }
}
