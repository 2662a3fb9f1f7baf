/*
 * Runs the last timed exercise screen of the day. onCreateView copies exercise 15's title,
 * description, GIF and video from Dia11's static fields, shows the GIF, wires the buttons and
 * starts a countdown of Dia11.timeSerie seconds. The flags isPaused and isCanceled are shared by
 * the buttons, onPause and every timer; each timer reads them on its next tick and cancels itself.
 * Resuming starts a new timer from timeRemaining, saved on the last live tick. When a countdown
 * ends unpaused, onCountdownFinish whistles, closes the hosting activity and opens the Dia11
 * activity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.w;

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

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia11.Dia11;

/**
 * Exercise 15 of the day: counts down Dia11.timeSerie seconds for exercise 15, then, or on
 * skip, ends the workout and goes back to the day's screen.
 */
public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the resume handler counts on from this.
     */
    private long timeRemaining = 0;
    /**
     * The live timer, held so a resume can cancel it before replacing it.
     */
    private CountDownTimer activeTimer;
    private GifImageView gifImageView;
    /**
     * No next exercise name is kept, since nothing is announced after this exercise.
     */
    String gif,video,ejercicio, desc;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia11.ejercicio15;
        desc = Dia11.desc15;
        gif = Dia11.gif15;
        video = Dia11.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Load the GIF from the assets
        try {
            // The GIF is read whole from the app's assets; an IOException is swallowed, so the
            // screen shows no animation but the countdown still starts.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException e){
        }
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ejer15.getLayoutParams().height = 100;
        ejer15.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here means the timer cancels itself on its next tick and the workout
                // does not end while the details screen is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });
        // The "voz" switch gates speech and the "pito" switch gates the whistle; unset switches
        // count as on because each lookup defaults to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; a non-numeric timeSerie makes Integer.parseInt throw before the
        // view exists.
        duration = Integer.parseInt(Dia11.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused countdown can be resumed, so no second timer starts while one
                // runs.
                if (!isPaused) return;
                // A paused timer that has not ticked since the pause is still alive, so it is
                // cancelled before the flags are cleared and cannot count alongside the new one.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(M15.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: duration 40 s with 10000 ms left gives 10000 /
                            // (40 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M15.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skipping already finishes the activity, so a timer ending after a pause
                        // or skip must not do it a second time.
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
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // The timer stops itself on its next tick and keeps timeRemaining at the last
                // value shown.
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
                // Same steps as pause; no earlier exercise is loaded.
                isPaused = true;
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled makes the running timer take the cancel branch on its next tick
                // instead of running on toward onCountdownFinish after the workout has ended.
                isPaused = true;
                isCanceled = true;
                // Skipping the last exercise closes the host activity and opens Dia11 in its
                // place, with no spoken announcement, unlike the earlier exercises.
                getActivity().finish();
                startActivity(new Intent(getContext(), Dia11.class));
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Mirroring the bar makes the falling progress drain from the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners, which touch it only on clicks once onCreateView has
        // returned; onDestroyView shuts it down for this view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The local shadows the timeRemaining field, which stays 0 until the first live tick;
        // duration * 1000 is an int product, e.g. 30 s gives 30000 ms.
        final long timeRemaining = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the shown seconds: 9500 ms displays as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Each live tick saves the time left, so a resume continues from here instead
                    // of restarting.
                    M15.this.timeRemaining = millisUntilFinished;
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
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on returning to the screen; the countdown waits for resume.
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
        // Backgrounding halts the countdown through the pause flag, so the workout is not ended
        // unseen.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to 0, since the last tick may have left it above 0.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Requires an attached fragment, as getActivity() is null after detaching; the host
        // activity closes and startActivity opens Dia11.
        getActivity().finish();
        startActivity(new Intent(getContext(), Dia11.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS manager that onCreateView initialized; on this screen it only speaks the
        // pause and resume cues.
        ttsManager.shutDown();
    }
}
