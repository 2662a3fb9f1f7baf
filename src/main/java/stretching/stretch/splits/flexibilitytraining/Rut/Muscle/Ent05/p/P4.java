/*
 * Shows a timed rest screen before the exercise taken from M05Act's ejercicio04, desc04, gif04 and
 * video04 fields, loops its GIF, and swaps in an M4 fragment when the countdown ends. onCreateView
 * reads the pause length from M05Act.timePause, starts a CountDownTimer and hooks up the pause,
 * continue, previous, next and info controls. The controls and lifecycle callbacks share the
 * isPaused and isCanceled flags. The timer checks these flags on each tick to stop itself.
 * Continue then restarts from timeRemaining with a fresh timer. Previous loads M3, while next and
 * a normal finish load M4.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.M05Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.w.M4;

public class P4 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from M05Act.timePause; also the base for the progress
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by continue; a running
     * timer sees it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next, so a finish that races a navigation click returns early
     * instead of loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer that continue
     * builds; stays 0 if the user pauses before any tick has run, so continue then starts a
     * zero-length timer.
     */
    private long timeRemaining = 0;
    /**
     * Replaced by continue, which cancels the old instance first.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name holds M05Act.ejercicio03 and is only spoken when moving back to M3; the other
     * four describe the exercise shown here.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);
        ejercicio0Name=M05Act.ejercicio03;
        ejercicioName = M05Act.ejercicio04;
        ejercicioDesc =  M05Act.desc04;
        ejercicioGif = M05Act.gif04;
        ejercicioVideo = M05Act.video04;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        byte[] bytes = null;
        try {
            // Reads the whole asset named by ejercicioGif into memory; on IOException the view
            // stays empty but the countdown still runs.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        ImageView ejerImage = ((ImageView) view.findViewById(R.id.ejer4));
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colour with colorRojo.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, not dp.
        ejerImage.getLayoutParams().height = 100;

        // Local copies handed to the info listener as intent extras.
        String titu =ejercicioName;
        String des = ejercicioDesc;
        String g =ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info =((LinearLayout) view.findViewById(R.id.info));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen counts as a pause: the countdown stops on its next
                // tick and only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                // Sends the four values under the keys titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });


        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // Both the whistle key pito and the voice key voz read as true when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(M05Act.timePause);


        progressBar =(ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains toward the other end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // A new TTSManager is made for each view; onDestroyView shuts it down.
        ttsManager.init(getContext());

        // Example: a timePause of 10 gives 10000 ms.
        long durSu = duration * 1000;

        /// Timer
        countDownTimer = new CountDownTimer(durSu, 100) {
            // Receives the milliseconds left; the 100 passed above is the tick interval, so a
            // pause takes effect within about one tick.
            @Override
            public void onTick(long millisUntilFinished) {
                // The buttons never stop the timer directly; it cancels itself here once either
                // flag is set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors, so 7999 ms shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the full pause left: with duration 10, 7500 ms / (10 * 10) = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Skips whistle, voice and navigation if the user paused or navigated in the
                // meantime.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the coming exercise before the swap to M4.
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag; the timer cancels on its next tick and timeRemaining keeps
                // the last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }

        });
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the timer cancels and its onFinish cannot also load a
                // fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before going back.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same path as a normal finish, but with no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so repeated taps cannot stack timers.
                if (!isPaused) return;
                // The old timer may still be alive if no tick has run since pausing; once isPaused
                // is cleared it would keep counting alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el contador con el tiempo restante
                // Restarts from the last recorded tick, not the full pause. This timer's finish
                // goes straight to M4 with no whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still scaled to the full pause, so the bar carries on from where it
                            // stopped: 4300 ms left with duration 10 gives 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also runs after returning from the detail screen, so the GIF plays while isPaused stays
        // true and the countdown waits for continue.
        gifImageView.startAnimation(); // Reanudar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausar la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la animación del GIF
        // Leaving the screen stops the countdown at its next tick; coming back does not restart
        // it.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main container; commit schedules the
     * change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
