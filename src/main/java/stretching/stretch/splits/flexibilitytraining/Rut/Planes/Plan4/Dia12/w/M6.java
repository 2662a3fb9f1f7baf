/*
 * Presents the sixth timed exercise of the day. Names, description and asset names come from
 * Dia12's static fields; the animation plays while Dia12.timeSerie seconds count down on a label
 * and a progress bar. Every 100 ms tick reads the shared flags isPaused and isCanceled and cancels
 * its own timer if either is raised. The time of the last tick is stored in timeRemaining, so
 * continue can resume with a fresh timer. On finish, or when the right arrow skips ahead, the next
 * exercise is announced and P7 replaces this screen.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.p.P7;

/**
 * Exercise 6 of Plan4 Dia12. It counts down Dia12.timeSerie seconds, then hands over to P7.
 */
public class M6 extends Fragment {
    /**
     * Read from Dia12 in onCreateView; ejercicioNext is the name announced when leaving.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, also dividing remaining milliseconds into a bar percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, left and info buttons and by onPause; checked on each tick, so the
     * timer halts within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only when skipping, keeping a live timer from touching the views or calling
     * onCountdownFinish once P7 is loaded.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; a resumed timer starts here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public M6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio06;
        desc = Dia12.desc06;
        gif = Dia12.gif06;
        video = Dia12.video06;
        ejercicioNext = Dia12.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the asset bytes whole; on IOException nothing animates, yet the countdown and
            // buttons still work.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer1 = view.findViewById(R.id.ejer6);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        // "voz" enables speech and "pito" the whistle, both on unless set otherwise.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Needs a plain integer string in timeSerie; anything else makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia12.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only resumes from a paused state, so a running countdown is never doubled.
                if (!isPaused) return;
                // A timer that hasn't yet ticked since the pause would run on after isPaused is
                // cleared below, so it is cancelled before the new one starts.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // Percent of time left: with duration 40, l = 10000 gives 10000 / 400
                            // = 25.
                            int i = (int) (l / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a paused or skipped countdown from advancing and loading P7 a
                        // second time.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = mCountDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace, so the old timer's ticks and finish
                // are inert and P7 loads once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turned so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up before the view is returned, hence before any listener can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long x = duration * 1000;
        CountDownTimer mCountDownTimer = new CountDownTimer(x, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int i = (int) (l / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        countDownTimer = mCountDownTimer.start();

        return view;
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
        // Pausing here covers leaving the screen, including for the detail activity; the countdown
        // resumes only through continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, whistles, announces the pause phrase and next exercise, then replaces
        // this screen with P7.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replaces the content_main fragment; commit schedules the change instead of running it
        // right away.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech helper from onCreateView, one shutdown for each view creation.
        ttsManager.shutDown();
    }
}
