/*
 * Runs a timed exercise screen: onCreateView fills the title and gif from Dia12's first-exercise
 * fields, wires the control buttons and starts a countdown that updates a text timer and a
 * reversed progress bar every 100 ms. The flags isPaused and isCanceled are shared by the buttons,
 * lifecycle callbacks and timers; pausing does not stop a timer directly, it cancels itself on its
 * next tick, and onFinish ignores a finish while either flag is set. Resuming starts a fresh timer
 * from timeRemaining, the last tick's value. Finishing or skipping announces the next exercise by
 * voice and replaces this fragment with P2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.fragments;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia12.p.P2;

/**
 * First exercise of the day. It shows ejercicio01 with its gif, counts down Dia12.timeSerie
 * seconds, then moves to P2 and announces ejercicioNext.
 */
public class ExerciseScreenOne extends Fragment {
    /**
     * Only ejercicioNext is read after onCreateView, to announce what comes next; the others feed
     * the title, gif and detail screen.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Seconds for this exercise, parsed from Dia12.timeSerie; it also scales the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    /**
     * The system recreates fragments through a public no-argument constructor, so one must exist.
     */
    public ExerciseScreenOne() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio01;
        desc = Dia12.desc01;
        gif = Dia12.gif01;
        video = Dia12.video01;
        ejercicioNext = Dia12.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        // Final copies so the info click listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the exercise; after returning, the countdown stays
                // stopped until continuar is pressed, because onStart restarts only the gif.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a whole number; "30" gives 30.
        duration = Integer.parseInt(Dia12.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so tapping it during a running countdown never starts a
                // second timer.
                if (!isPaused) return;
                // The old timer may not have seen the pause flag yet, so it is cancelled before
                // the new one starts.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts from where the pause left off: paused at 12400 ms left, the new timer
                // runs 12400 ms.
                CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // l/(duration*10) maps remaining ms onto 0..100: with duration 30,
                            // 30000 ms gives 100 and 15000 ms gives 15000/300 = 50, while l/1000
                            // truncates, so 29950 ms shows 29.
                            int i = (int) (l / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A finish after pause or skip is dropped, so P2 is loaded only by the
                        // path that set the flag.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = mCountDownTimer.start();
                // "voz" defaults to true, so voice cues play unless the preference turns them off.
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

        // Behaves exactly like pausa: stops the gif, speaks the pause cue and sets isPaused.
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
                // Setting both flags makes the running timer cancel on its next tick and ignore
                // its finish, so P2 is not loaded a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        //Linking the Widgets in the xml with the java code
        progressBar = view.findViewById(R.id.progressBar);
        //Changing the direction of rotation to Anticlockwise (by default, 'progressBar' moves clockwise)
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //generating the voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 30 seconds gives 30000 ms, counted down in 100 ms ticks.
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
        // Kept so continuar can cancel this timer before starting its replacement.
        countDownTimer = mCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays held by isPaused until continuar.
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
        // Leaving the screen marks it paused, so the countdown stops at its next tick and waits
        // for continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above 0, so it is zeroed here; "pito" defaults to true,
        // so the whistle plays unless turned off.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the activity's manager and content_main, the same container ActivityFrags fills, so
        // the new fragment takes this one's place.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView makes a new TTSManager, so the one tied to this view is shut down with
        // it.
        ttsManager.shutDown();
    }
}
