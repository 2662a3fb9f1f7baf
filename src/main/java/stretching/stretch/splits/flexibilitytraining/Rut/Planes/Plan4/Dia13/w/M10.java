/*
 * Runs a timed exercise screen from Dia13's exercise 10 fields and keeps exercise 11's name for
 * the spoken hand-off. A countdown of duration seconds updates the timer text and a rotated
 * progress bar every 100 ms. The listeners, both timers and onPause share the isPaused and
 * isCanceled flags. Buttons only set these flags, and the running timer cancels itself on its next
 * tick once either is true. Continuar rebuilds the timer from timeRemaining, and both timers
 * finish through onCountdownFinish, so a resumed run ends the same way as an uninterrupted one.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia13.p.P11;

/**
 * Exercise 10 of Plan4 Dia13. It counts down Dia13.timeSerie seconds, then hands over to P11.
 */
public class M10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of exercise 11, appended to the pausa string when the hand-off is announced.
     */
    String ejercicioNext;

    private GifImageView gifImageView;

    /**
     * Set by the info, pausa, left and right buttons and by onPause, and cleared only by
     * continuar. While it is true, the next tick cancels the timer and onFinish skips
     * onCountdownFinish.
     */
    private boolean isPaused = false;
    /**
     * Set by the right button before it replaces this fragment, so a timer that is still ticking
     * stops without navigating again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining time recorded by the last unpaused tick. It is 0 until the first tick, so resuming
     * before any tick starts a timer with no time left.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private SharedPreferences sharedPref;

    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        ejercicio = Dia13.ejercicio10;
        desc = Dia13.desc10;
        gif = Dia13.gif10;
        video = Dia13.video10;
        ejercicioNext = Dia13.ejercicio11;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // A missing or unreadable asset is swallowed, which leaves the GIF empty while the
        // countdown still runs.
        try {
            byte[] gifImage = IOUtils.toByteArray(getContext().getAssets().open(gif));

            gifImageView.setBytes(gifImage);

            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final String title = ejercicio;
        final String description =  desc;
        final String gifPath =  gif;
        final String videoPath =  video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer10);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout infoDialog = (LinearLayout) view.findViewById(R.id.info);
        infoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-integer timeSerie. A value of 0 would make the
        // progress divisions divide by zero.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView continuarInicio = (ImageView) view.findViewById(R.id.continuar);
        continuarInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can resume, so a tap while the timer is running never
                // starts a second timer.
                if (!isPaused) return;
                // The old timer may not have ticked, and so not cancelled itself, since the pause,
                // so it is cancelled here.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the stored value. For example, 12500 ms left with a duration of 25
                // shows 12 and progress 12500 / 250 = 50.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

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
                        onCountdownFinish();

                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pauseInicio = (ImageView) view.findViewById(R.id.pausa);
        pauseInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The left button only pauses, doing the same as the pausa button; it does not navigate.
        ImageView continuar = (ImageView) view.findViewById(R.id.left);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView nextEjer = (ImageView) view.findViewById(R.id.right);
        nextEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the replace stops the old timer on its next tick, so
                // skipping forward plays no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {


                    // Speaks the pausa string followed directly by the next exercise's name, with
                    // no separator added.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager, which is assigned only here. This works because no
        // click arrives before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts immediately and ticks every 100 ms. duration * 1000 is computed in int, so 30 s
        // gives 30000 ms.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percentage of the full duration left: with a duration of 30 and 15000 ms
                    // remaining, 15000 / 300 = 50, falling to 0 at the end.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A paused or skipped run ends silently; only an uninterrupted finish moves on.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Restarts only the GIF; a paused countdown still waits for continuar.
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
        // Going to the background pauses the countdown as well, and the user must press continuar
        // to resume.
        isPaused = true;
    }

    /**
     * Called from both timers' onFinish. It resets the progress bar, whistles if "pito" is on,
     * announces the next exercise if "voz" is on, then loads P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this must run while the fragment is still attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init in onCreateView, so each created view has its own TTSManager.
        ttsManager.shutDown();
    }

}
