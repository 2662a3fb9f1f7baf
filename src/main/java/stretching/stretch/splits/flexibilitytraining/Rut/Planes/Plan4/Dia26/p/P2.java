/*
 * Runs the rest countdown shown before Dia26's second exercise, reading that exercise's name,
 * description, GIF and video path from static fields of Dia26 and showing its name and looping
 * GIF. A countdown of Dia26.timePause seconds, ticking every 100 ms, drives the seconds text and a
 * rotated progress bar. At zero it may whistle and speak the name before replacing this fragment
 * with M2. The isPaused and isCanceled flags are how every button and onPause stop the running
 * timer, because each tick checks them and cancels the timer. Continue builds a fresh timer from
 * timeRemaining, while left and right jump to M1 or M2 at once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name is spoken when the left button goes back to M1; the other four are copied
     * from Dia26's second-exercise fields and feed the title, GIF and info screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia26.timePause; it is also the base of the
     * progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause; a tick that sees it true
     * cancels its timer, so a pause takes effect at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen, so that a late onFinish cannot load M2
     * again; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static Dia26 values are read once here, so later changes to them do not reach this
        // screen.
        ejercicio0Name = Dia26.ejercicio01;
        ejercicioName = Dia26.ejercicio02;
        ejercicioDesc = Dia26.desc02;
        ejercicioGif = Dia26.gif02;
        ejercicioVideo = Dia26.video02;

        TextView ejercicioText = root.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into memory for GifImageView; if it cannot be opened or
            // read, the IOException is ignored and no animation plays.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the second step indicator, ejer2, in red and sets its layout height to 100 px.
        ImageView ejercicioImgP = root.findViewById(R.id.ejer2);
        ejercicioImgP.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImgP.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImgP.getLayoutParams().height = 100;

        // Captured by the info click listener below, so the detail screen gets the values present
        // at view creation.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout cardInfo = root.findViewById(R.id.info);
        cardInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the details also pauses the countdown; on return it stays paused until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric Dia26.timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. 30 seconds gives 30000.
        long milliseconds = duration * 1000;

        ImageView pauseBtn = root.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and sets the flag; the running timer cancels itself at
                // its next tick, and timeRemaining keeps the last unpaused value.
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftBtn = root.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so any tick or onFinish
                // still arriving from the running timer does nothing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView rightBtn = root.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the rest announces the next exercise and goes straight to M2, with no
                // whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });


        ImageView stop = root.findViewById(R.id.continuar);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only after a pause; while the countdown runs it is ignored.
                if (!isPaused) return;
                // Clearing isPaused below would otherwise let an old timer that has not ticked
                // since the pause run on beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last value an unpaused tick stored, not from the full duration.
                // A new timer is needed; the old one is cancelled above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer, so a later pause stops this timer too.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    // Unlike the first timer's finish, this one goes to M2 without whistle, voice
                    // or resetting the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First timer, started as soon as the view is built: full rest length, one tick every 100
        // ms.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, e.g. 12900 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest still left, since duration * 10 is one percent of the
                    // total in ms; with duration 30, 15000 ms left gives 15000 / 300 = 50.
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            public void onFinish() {
                // A paused or abandoned countdown ends without leaving the screen.
                if (isPaused || isCanceled) return;
                // The whistle plays unless "pito" is false; then the next exercise's name is
                // spoken.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts again, e.g. back from the detail screen;
        // the countdown stays paused until continue.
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
        // Leaving the screen pauses the countdown through the shared flag, so the next tick
        // cancels the timer and onFinish does nothing.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() means this
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS manager set up in onCreateView.
        ttsManager.shutDown();
    }
}
