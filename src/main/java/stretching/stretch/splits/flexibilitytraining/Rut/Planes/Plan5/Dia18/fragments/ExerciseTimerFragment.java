/*
 * Several pieces share the isPaused and isCanceled flags: the click listeners, the lifecycle
 * callbacks and the timer. Setting either flag makes the timer cancel itself on its next tick and
 * stops onFinish from advancing, while timeRemaining keeps the last ticked value for a resume.
 * onCreateView copies exercise one's name, description, GIF and video plus exercise two's name
 * from Dia18's statics, wires the buttons, and starts a timeSerie-second countdown. Voice prompts
 * use a TTSManager created per view and shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.fragments;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18.*;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.p.P2;

/**
 * Counts down the first exercise of Dia18 and then moves on to P2, either when the
 * time runs out or when the user skips.
 */
public class ExerciseTimerFragment extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds. It is also the base of the progress divisor in onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused. A resume restarts from
     * here.
     */
    private long timeRemaining = 0;
    /**
     * Only the latest timer is referenced, so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = ejercicio01 ;
        desc = desc01;
        gif = gif01;
        video = video01;
        ejercicioNext = ejercicio02;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }


        LinearLayout info = view.findViewById(R.id.info);
        // These local copies are captured by the info listener below.
        String t = ejercicio;
        String d = desc;
        String g = gif;
        String v = video;
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening the detail screen stops the countdown on its next tick.
                // onPause sets the same flag anyway, and the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",t);
                intent.putExtra("desc",d);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Get the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parse the exercise duration in seconds
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Both flags are cleared before a new timer starts from the last stored timeRemaining,
        // and the old timer is cancelled first.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so pressing it during a running countdown does not start
                // a second timer.
                if (!isPaused) return;
                // A paused timer cancels itself only on its next tick, so without this, two timers
                // could briefly run together.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // For example, a pause at 12340 ms resumes from 12340 ms and the display shows 12.
                startTimer(timeRemaining);
                // Announce the resume
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Announce the pause
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // The timer notices this flag within one 100 ms tick and cancels itself, leaving
                // timeRemaining at the last displayed value.
                isPaused = true;

            }
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Announce the pause
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Behaves the same as the pause button.
                isPaused = true;
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before P2 loads, so the old timer stops and its onFinish
                // cannot load P2 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String back = getResources().getString(R.string.pausa);
                    // The spoken prompt is the pausa string followed directly by the next
                    // exercise's name.
                    String test = back + ejercicioNext;
                    ttsManager.initQueue(test);
                }
                loadFragment(new P2());
            }
        });

        // Initialize the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side.
        progressBar.setRotation(180);

        // Initialize the text view
        textView = view.findViewById(R.id.timer);

        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds, so a timeSerie of 30 starts the timer at 30000 ms.
        startTimer(duration * 1000);
        return view;
    }

    private void startTimer(long time){
        // The timer ticks every 100 ms, so flag changes take effect within about a tenth of a
        // second.
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text view
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate and update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time in case of pausing
                    timeRemaining = millisUntilFinished;
                }else {
                    // Cancelling from inside a tick stops later ticks and keeps onFinish from
                    // running.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or skip means this timer must not advance the session.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
    }
    @Override
    public void onStart() {
        // The GIF animation restarts whenever the fragment becomes visible again.
        super.onStart();
        // Start the GIF animation when the fragment is started
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is stopped
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, and only continuar resumes it.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // The progress bar is forced to 0 because the last tick can leave it slightly above zero.
        progressBar.setProgress(0);
        // The whistle and voice settings both default to on when the preference has never been
        // set.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String back = getResources().getString(R.string.pausa);
            String test = back + ejercicioNext;
            ttsManager.initQueue(test);
        }
        loadFragment(new P2());
    }
    public void loadFragment(Fragment fragment) {
        // This uses the host activity's fragment manager, so it needs the fragment to still be
        // attached, or getActivity returns null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This shutdown pairs with the init in onCreateView, so each inflated view owns exactly
        // one TTS instance.
        ttsManager.shutDown();
    }
}
