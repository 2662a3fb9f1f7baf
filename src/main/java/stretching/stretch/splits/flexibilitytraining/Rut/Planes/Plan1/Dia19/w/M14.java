/*
 * Handles one timed exercise screen. It sets the exercise title and an asset GIF, then counts down
 * the seconds parsed from Dia19.timeSerie with a label and a progress bar. It hands over to a new
 * P15 in the host's main container when the time ends or skip is pressed. Pause, resume and skip
 * cooperate through isPaused, isCanceled, timeRemaining and activeTimer: a pause is a flag that
 * the current timer checks each tick, and a resume starts a new timer from the time left. The
 * "voz" and "pito" preferences turn the spoken prompts and the whistle on or off.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.Dia19;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia19.p.P15;

public class M14 extends Fragment {

    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause, left, info, skip and onPause all set it. On the next tick, requested every 100 ms,
     * the running timer sees it and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when skipping. It halts the running timer and prevents its onFinish from navigating
     * a second time.
     */
    private boolean isCanceled = false;
    /**
     * The last unpaused tick's remaining milliseconds; the timer created by continue runs for this
     * long.
     */
    private long timeRemaining = 0;
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads this exercise's data and the next exercise's name from Dia19 static fields.
        ejercicio = Dia19.ejercicio14;
        desc = Dia19.desc14;
        gif = Dia19.gif14;
        video = Dia19.video14;
        ejercicioNext = Dia19.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Failure to open or read the GIF is ignored; the screen keeps a blank animation and still
        // counts down.
        try {
            InputStream stream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(stream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        ejer14.getLayoutParams().height = 100;
        ejer14.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Pausing here matters because on return only the GIF resumes and the timer waits
                // for continue.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer string makes parseInt throw, and a zero value would make the per-tick
        // duration * 10 divisor zero.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue has no effect while the count is running.
                if (!isPaused) return;
                // The previous timer must be cancelled, or one that had not ticked since the pause
                // would count on beside the new one.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: duration 60 with a pause at 31 200 ms left gives a 31 200 ms timer
                // starting the bar at 31200 / 600 = 52.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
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
                        // No navigation once the count has been paused or skipped.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only marks the pause; the live timer cancels itself on its next tick.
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
                // Identical in effect to pause.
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
                // Both flags are set before navigating so the old timer's onFinish cannot load P15
                // too.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeInMillis = duration * 1000;
        // Started after progressBar, textView and ttsManager are in place, because the callbacks
        // use them. For duration 60, a tick at 45 300 ms shows 45 and sets the bar to 45300 / 600
        // = 75.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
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
                onCountdownFinish();
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    /**
     * Only the GIF restarts; after onPause the timer stays halted until continue.
     */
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

    /**
     * The fragment leaving the foreground pauses the countdown without a prompt.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Clears the bar, which the last tick may leave nonzero. It then whistles under "pito", speaks
     * the next name under "voz", and loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text =getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P15());
    }

    /**
     * Installs the given fragment in the host activity's content_main container in place of this
     * one; the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Releases the TTSManager made in onCreateView, one per created view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
