/*
 * Shows the rest screen before exercise 9, reading its name, GIF, description and video from
 * Dia04. A countdown of Dia04.timePause seconds updates a label and a progress bar. When it ends
 * it whistles, speaks exercise 9's name and loads M9. State shared across handlers, onPause and
 * timers lives in isPaused and isCanceled: any tick that sees either flag cancels its timer and
 * keeps timeRemaining as it was. The continue button alone clears the flags and builds a
 * replacement timer from timeRemaining.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia04.w.M9;

/**
 * Rest before exercise 9 of Plan4 Dia04. It counts down Dia04.timePause seconds, then loads M9;
 * left goes back to M8.
 */
public class P9 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name names exercise 8 for the back announcement; the other fields describe
     * exercise 9.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by pause, info, navigation and onPause and cleared only in continue; checked on every
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right so that a live timer cannot navigate after them.
     */
    private boolean isCanceled = false;
    /**
     * Last accepted remaining time in milliseconds, used as the length of the resumed timer; it is
     * 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer, cancelled by continue before it makes a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia04.ejercicio08;
        ejercicioName = Dia04.ejercicio09;
        ejercicioDesc = Dia04.desc09;
        ejercicioGif = Dia04.gif09;
        ejercicioVideo = Dia04.video09;
        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // An IOException while loading the GIF is swallowed, so the screen simply has no
        // animation.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView ico = rootView.findViewById(R.id.ejer9);
        ico.setImageResource(R.drawable.ic_ejercicios);
        // Highlights step 9's icon in red with a 100-pixel height.
        ico.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ico.getLayoutParams().height = 100;

        // Final locals so the info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ly = rootView.findViewById(R.id.info);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail view pauses the countdown, and it stays paused after return until
                // continue.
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
        // Integer.parseInt throws NumberFormatException unless timePause is an integer string.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned so the bar drains from the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds, e.g. "20" gives 20000.
        final long milliEj = duration * 1000;

        final ImageView beginEjer = (ImageView)rootView.findViewById(R.id.pausa);
        beginEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is raised; the next tick cancels the timer.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView avajarBtn = (ImageView)rootView.findViewById(R.id.left);
        avajarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Flags are raised first so pending ticks cancel and onFinish returns, preventing
                // M9 from replacing M8 later.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Speaks exercise 8's name if "voz" is on, the default.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        final ImageView siguienteBtn = (ImageView)rootView.findViewById(R.id.right);
        siguienteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops both timers through the flags before moving straight to M9.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        final ImageView atrasBtn = (ImageView)rootView.findViewById(R.id.continuar);
        atrasBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press during counting does nothing, so only one timer is active.
                if (!isPaused) return;
                // Cancels the paused timer outright in case it has not yet stopped itself.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues with the saved remainder: paused at 12500 of 20000 ms, it runs 12500
                // ms. Its onFinish goes to M9 without whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar shows a share of the full rest: with duration 20, 12500 /
                            // 200 gives 62.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags stay set; continue is what resets them.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());

                    }

                }.start();

            }
        });

        // The first countdown starts immediately, with a 100 ms step.
        countDownTimer = new CountDownTimer(milliEj, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Seconds shown truncated, e.g. 1800 ms shows 1.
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
                // Returns without a sound or a new fragment once paused or cancelled.
                if (isPaused || isCanceled) return;
                // The whistle is on unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, which the last tick can leave slightly filled.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }

        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here, not the timer.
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
        // Pausing the fragment pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Replaces content_main's fragment; it needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager made in onCreateView.
        ttsManager.shutDown();
    }
}
