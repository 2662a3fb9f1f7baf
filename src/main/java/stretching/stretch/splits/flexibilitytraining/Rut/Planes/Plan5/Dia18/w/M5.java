/*
 * Runs the fifth exercise of the Dia18 sequence as a timed fragment that ends by installing a new
 * P6 in content_main. onCreateView must set the views, preferences, speech helper and duration
 * before startTimer runs, since the ticks and the finish callback read them. Control then passes
 * between the buttons and the timer through three fields. isPaused and isCanceled make the timer
 * cancel itself on its next tick, and continuar restarts it from timeRemaining. The whistle and
 * the spoken cue for the next exercise depend on the "pito" and "voz" preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.p.P6;

/**
 * Exercise 5 of Dia18: counts down Dia18.timeSerie seconds, then hands over to P6
 * (pause before exercise 6).
 */
public class M5 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Raised by every handler that stops the exercise and by onPause; continuar is the only place
     * that lowers it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Saved by each unpaused tick; pausing keeps the last value, so continuar resumes without
     * counting paused time.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 05's fields supply this screen, and ejercicio06 supplies the title announced when
        // it ends.
        ejercicio = ejercicio05 ;
        desc = desc05;
        gif = gif05;
        video = video05;
        ejercicioNext = ejercicio06;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // IOUtils.toByteArray loads the entire asset; an IOException leaves the view without a
            // GIF but does not stop setup.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }


        LinearLayout info = view.findViewById(R.id.info);
        // Captured by the info listener, which needs effectively final locals; they keep the
        // values from view creation.
        String t = ejercicio;
        String d = desc;
        String g = gif;
        String v = video;
        // Marks ejer5 in the shared layout with ic_tool_8 and a 100-pixel height.
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;
        ejer5.getLayoutParams().height = 100;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value such as "60" gives 60 seconds and a 60000 ms first timer.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume applies only after a pause; while the countdown runs, the click is
                // ignored.
                if (!isPaused) return;
                // Cancels the old timer, which may not yet have seen the pause on a tick, so it
                // cannot keep running once the flags are cleared.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                startTimer(timeRemaining);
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
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // The timer is not stopped here; it cancels itself when its next tick sees this
                // flag.
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                // Identical to the pausa handler.
                isPaused = true;
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are raised before P6 is loaded so the abandoned timer stops at its
                // next tick and its onFinish returns without acting.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String back = getResources().getString(R.string.pausa);
                    String test = back + ejercicioNext;
                    ttsManager.initQueue(test);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the draining bar empties toward the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before startTimer, since onCountdownFinish queues speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        startTimer(duration * 1000);
        return view;
    }

    private void startTimer(long time){
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated: 59999 ms shows 59.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // With duration 60 the divisor is 600: 60000 ms gives 100, 30000 gives 50, and
                    // anything under 600 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guards against moving on after a pause or skip; only an uninterrupted run
                // reaches onCountdownFinish.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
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
        // Any time the screen is left the countdown pauses, and onStart, when it runs again,
        // restarts only the GIF.
        isPaused = true;
    }


    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Both cues default to on when their preference key is unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String back = getResources().getString(R.string.pausa);
            String test = back + ejercicioNext;
            ttsManager.initQueue(test);
        }
        loadFragment(new P6());
    }
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commit schedules the swap on the FragmentManager rather than performing it immediately.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
