/*
 * Shows a timed rest screen before the second exercise of Dia27. It copies that exercise's name,
 * description, GIF asset and video from static fields on Dia27, plays the GIF and counts down
 * Dia27.timePause seconds. The flags isPaused and isCanceled are shared by every click listener,
 * the lifecycle callbacks and both timers. A tick that sees either flag set cancels its own timer,
 * so pausing and leaving work by setting flags rather than by stopping the timer directly.
 * timeRemaining carries the last tick into the timer started by continue. An untouched finish or
 * skip replaces the fragment with M2, and restart replaces it with M1.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.workout.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.w.M2;

public class P2 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this pause (Dia27.ejercicio01), spoken when restart goes back to
     * M1.
     */
    String ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia27.timePause; both timers also use it as the base
     * for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, onPause, restart and skip; cleared only by the
     * continue button.
     */
    private boolean isPaused = false;
    /**
     * Set by restart and skip so a running timer cancels on its next tick and its onFinish returns
     * early.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts the countdown from this
     * value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, kept so continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio01;
        ejercicioName = Dia27.ejercicio02;
        ejercicioDesc = Dia27.desc02;
        ejercicioGif = Dia27.gif02;
        ejercicioVideo = Dia27.video02;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is ignored, leaving the GIF view empty while the rest of
        // the screen still works.
        try {
            InputStream stream = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(stream);

            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer = rootView.findViewById(R.id.ejer2);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // LayoutParams height is in raw pixels, not dp.
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ll = rootView.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown; the timer stops itself on its next
                // tick, and the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);

                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", g);
                detailAct.putExtra("video", v);

                startActivity(detailAct);
            }
        });

        TextView info = rootView.findViewById(R.id.textPausa);
        info.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless Dia27.timePause holds a whole
        // number.
        duration = Integer.parseInt(Dia27.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, e.g. 30 becomes 30000.
        long milisegundos = duration * 1000;

        ImageView img = rootView.findViewById(R.id.pausa);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice cues count as on when the "voz" preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView restart = rootView.findViewById(R.id.left);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running timer is not cancelled here; the flags make it cancel itself on its
                // next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView skip = rootView.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView cont = rootView.findViewById(R.id.continuar);

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so extra taps while the countdown runs cannot start
                // a second timer.
                if (!isPaused) return;
                // Cancels the old timer in case it has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the saved remaining time in 100 ms ticks, while duration keeps
                // the full pause length so the bar keeps its scale.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full pause: with duration 10, 7500
                            // ms left gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, ending here moves to M2 without a whistle or a
                        // voice cue.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                };

                countDownTimer = timer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After any pause or cancel, this tick cancels the timer and leaves timeRemaining
                // at the previous tick's value.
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
                // Skips moving on if the end arrives after a pause or navigation.
                if (isPaused || isCanceled) return;
                // The whistle counts as on when "pito" was never saved.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise's name before switching to M2.
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        };
        countDownTimer = timer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // paused until continue.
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
        // Leaving the screen pauses the countdown through the shared flag, and it resumes only
        // through continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; getActivity() is
     * dereferenced, so it needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView, since a recreated view builds a new
        // TTSManager.
        ttsManager.shutDown();
    }

}
