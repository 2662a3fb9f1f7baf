/*
 * Controls the fourth-exercise screen of Dia03. It shows that exercise's title and looping asset
 * GIF, runs a countdown of Dia03.timeSerie seconds, and at zero whistles, announces the fifth
 * exercise and replaces itself with P5. The first timer and any resumed timer share the pause and
 * cancel flags and the remaining time. The buttons and lifecycle only flip the flags, and the live
 * timer stops itself at its next tick. Continue rebuilds a timer from the stored remaining
 * milliseconds. The "voz" and "pito" preferences default to on and switch speech and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia03.p.P5;

/**
 * Exercise 4 of Dia03: counts down Dia03.timeSerie seconds, then hands over to P5
 * (pause before exercise 5).
 */
public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise time in seconds, read from Dia03.timeSerie; it sets both the start time and the
     * progress scale.
     */
    private int duration;

    private SharedPreferences sharedPref;
    /**
     * Text-to-speech helper, built in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;

    String ejercicio,ejercicioNext,desc,gif,video;
    private GifImageView gifImageView;

    /**
     * Shared pause flag: ticks cancel the timer while it is set, and onFinish returns early.
     */
    private boolean isPaused = false;
    /**
     * Set by skip only, always together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; the resume point for continue.
     */
    private long timeRemaining = 0;
    /**
     * Holds the newest timer so continue can cancel it.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03.ejercicio04;
        desc = Dia03.desc04;
        gif = Dia03.gif04;
        video = Dia03.video04;
        ejercicioNext = Dia03.ejercicio05;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView =  view.findViewById(R.id.gifImageView);
        // Reads the GIF asset completely into memory. An IOException is silently dropped, and the
        // countdown still proceeds without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[]  bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Values frozen for the info listener at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Flags the fourth slot in the layout's exercise strip with ic_tool_8, at 100 pixels high.
        ImageView ejer4 = view.findViewById(R.id.ejer4);ejer4.setImageResource(R.drawable.ic_tool_8);ejer4.getLayoutParams().height = 100;ejer4.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is paused while details are shown and needs continue to resume.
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
        // A timeSerie that is not an integer throws NumberFormatException at this point.
        duration  =Integer.parseInt(Dia03.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, which prevents starting a second concurrent timer.
                if (!isPaused) return;
                // An un-ticked old timer could still be running, so it is cancelled before the new
                // one starts.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused =false;
                isCanceled =false;
                CountDownTimer timer = new CountDownTimer(M4.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused) {
                            cancel();
                        } else if (isCanceled) {
                            cancel();
                        }  else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the duration left: for 20 seconds the divisor is 200, so 5000
                        // ms left gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Keeps a timer that was paused near zero from switching to P5.
                        if (isPaused) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();

                // Announces resuming when "voz" is on; if the key is missing it counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_weiter));
                }

            }
        });

        // The flag is raised here, and the countdown halts at the timer's next tick.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_pause));
                }
                isPaused =true;
            }
        });


        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a second pause button and does not return to the previous exercise.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.sn_pause));
                }
                isPaused =true;
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises both flags so the running timer cancels itself and cannot trigger a
                // second P5, then advances straight away.
                isPaused =true;
                isCanceled =true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    ttsManager.initQueue(resources.getString(R.string.pausa)+ejercicioNext);
                }
                loadFragment(new P5());
            }
        });
         progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar shrink toward the other end as time passes.
        progressBar.setRotation(180);
         textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds is 20000 ms.
        long millisInFuture = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused) {
                    cancel();
                } else if (isCanceled) {
                    cancel();
                } else {
                    // Shows truncated seconds: 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }}
            @Override
            public void onFinish() {
                if (isPaused) return;
                onCountdownFinish();
            }
        };
        // Kept so continue can cancel it.
        countDownTimer = timer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the timer waits for continue.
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
        // Moving off screen acts as a pause for the countdown.
        isPaused = true;
    }
    /**
     * End step shared by both kinds of timer. It clears the bar, whistles if "pito" allows and
     * speaks the pause label directly followed by the fifth exercise's name, then opens P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            ttsManager.initQueue(resources.getString(R.string.pausa)+ejercicioNext);
        }


        loadFragment(new P5());
    }
    /**
     * Places the given fragment into the host activity's content_main container, replacing the
     * current one. It relies on the fragment still being attached for getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
