/*
 * Runs one timed step of the Dia12 routine. It shows exercise 08, read from static Dia12 fields,
 * plays that exercise's GIF from assets and counts down Dia12.timeSerie seconds on a label and a
 * progress bar. The isPaused and isCanceled flags are shared by both timers and all buttons. A
 * button only sets a flag, and the running timer sees it on its next tick and cancels itself. When
 * the countdown ends or Next is tapped, the next exercise is announced and a new P9 replaces this
 * fragment in R.id.content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia12.p.P9;

public class M8 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Name of exercise 09, appended to the spoken text when this step hands over to P9.
     */
    String ejercicioNext;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Step length in seconds. It sets the starting time and is also the divisor in the progress
     * value.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, back, info, Next and onPause, and cleared only by continue. While true, the
     * next tick cancels the timer and onFinish does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by Next and cleared by continue. Together with isPaused it keeps a timer that is
     * still running from calling onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio08;
        desc = Dia12.desc08;
        gif = Dia12.gif08;
        video = Dia12.video08;
        ejercicioNext = Dia12.ejercicio09;


        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset named by gif into memory. If opening or reading fails, the
            // IOException is dropped and the screen builds without an animation.
            byte[] fileBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(fileBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        // Final copies, so the anonymous info listener can capture them.
        final String titulo = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer = v.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        android.view.ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;
        params.height = 100;

        LinearLayout lyt = v.findViewById(R.id.info);
        lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the step, and only continue resumes the
                // countdown afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timeSerie is not a plain integer, which aborts
        // view creation.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView buttonContinuar = v.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while paused, so repeated taps cannot start a second timer over a
                // running one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Restarts from the saved remaining milliseconds at the same 100 ms interval. The
                // callbacks match those of the first timer below.
                countDownTimer = new CountDownTimer(M8.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            M8.this.timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // The voz preference defaults to true, so speech plays unless the user turned it
                // off.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }


            }
        });

        ImageView buttonPausa = v.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The left button only pauses, exactly like the pause button, and does not navigate.
        ImageView buttonAtras = v.findViewById(R.id.left);
        buttonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView buttonNext = v.findViewById(R.id.right);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before leaving makes the running timer cancel on its next
                // tick and stops its onFinish from calling onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);

                }
                P9 restFrag = new P9();
                loadFragment(restFrag);


            }
        });


        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the direction in which the bar fills.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);


        // The speech helper is created for each view and shut down in onDestroyView, so initQueue
        // calls only work between those two points.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timeSerie of "20" gives 20 * 1000 = 20000 ms.
        long timeInMillis = duration * 1000;

        countDownTimer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 19950 ms displays as 19.
                    textView.setText(String.valueOf(l / 1000));
                    // Maps the remaining time to a range from 100 down to 0. With a duration of
                    // 20, l = 20000 gives 100 and l = 5000 gives 5000 / 200 = 25.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or Next that arrived after the last tick still blocks the hand-off here.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return v;
    }



    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen marks the step paused. The countdown does not resume on return until
        // continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The pito preference defaults to true, so the whistle plays unless it was disabled.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {

            // The spoken text is the pausa string followed directly by the next exercise name,
            // with no separator added here.
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);

        }


        P9 restFrag = new P9();
        loadFragment(restFrag);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in R.id.content_main with the given one. commit schedules the
        // transaction rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper created in onCreateView.
        ttsManager.shutDown();
    }

}
