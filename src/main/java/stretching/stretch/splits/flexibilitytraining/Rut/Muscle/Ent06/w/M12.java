/*
 * Shows one timed exercise from the static fields M06Act holds for slot 12, counts it down, then
 * hands over to P13. onCreateView reads the title, description, GIF asset and video, plays the
 * GIF, wires the buttons and starts a countdown of M06Act.timeSerie seconds. The flags isPaused
 * and isCanceled never cancel a timer directly: each onTick checks them and cancels itself,
 * leaving the last remaining time in timeRemaining. The play button builds a fresh timer from
 * timeRemaining, while the right button or a finished countdown announces the next exercise and
 * replaces this fragment with P13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.M06Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.p.P13;

public class M12 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, left and info buttons, by onPause and by skipping; a running timer only
     * sees it on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when skipping ahead, so a timer that later reaches onFinish returns without calling
     * onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the starting point of any resumed timer;
     * it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer returned by start(); the play button cancels it before starting another.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These M06Act statics must be filled before this fragment is created; slot 13's name is
        // read so the next step can be announced.
        ejercicio = M06Act.ejercicio12;
        desc = M06Act.desc12;
        gif = M06Act.gif12;
        video = M06Act.video12;
        ejercicioNext = M06Act.ejercicio13;


        TextView textViewEj = view.findViewById(R.id.titulo);
        textViewEj.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset into memory; if it cannot be opened the IOException is
            // swallowed and setup continues with no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }
        // Local copies of the fields, captured by the info click listener.
        String title = ejercicio;
        String descripcion = desc;
        String unit = gif;
        String video1 = video;


        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Both LayoutParams variables hold the same object from the ejer12 view, so its height
        // ends up 100 pixels; ejer12 is the only indicator in the shared layout this fragment
        // changes.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;
        ViewGroup.LayoutParams layoutParamscirc = imageView.getLayoutParams();
        layoutParamscirc.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown: the GIF stops and the next tick
                // cancels the timer, so play must be pressed afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", unit);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a decimal integer of seconds, or parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(M06Act.timeSerie);


        ImageView imageViewPlay = view.findViewById(R.id.continuar);
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                // Cancels the old timer in case it has not ticked, and so not cancelled itself,
                // since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining rather than the full duration, with the same tick and
                // finish rules as the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full duration: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer finishing while paused or after a skip must not move on to P13
                        // again.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();
                // "voz" defaults to true, so spoken prompts play unless the preference was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused  = true;
            }
        });


        // Behaves exactly like the pause button.
        ImageView imageViewNo = view.findViewById(R.id.left);
        imageViewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused  = true;
            }
        });


        ImageView imageViewNext = view.findViewById(R.id.right);
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing the fragment, so the running timer cancels
                // on its next tick and its onFinish does nothing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Drawn rotated by 180 degrees; progress falls from 100 toward 0 as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached; they only use it on a click, which cannot come
        // before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds, so 30 becomes 30000 ms.
        long durationMillis = duration * 1000;

        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: duration 30 and 6000 ms left give 6000 / 300 = 20, while the label
                    // shows 6.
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
        countDownTimer = timer.start();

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
        // The timer stops itself on its next tick; onStart restarts only the GIF, so the countdown
        // stays stopped until play is pressed.
        isPaused = true;
    }

    /**
     * Reached only from a timer's onFinish with both flags clear; plays the whistle when "pito"
     * (default true) is on, announces the next exercise and moves to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this only works while the fragment is attached;
        // whatever sits in content_main is replaced.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView, including when loadFragment has
        // replaced this fragment.
        ttsManager.shutDown();
    }
}
