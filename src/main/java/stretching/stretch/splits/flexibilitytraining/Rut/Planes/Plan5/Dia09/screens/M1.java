/*
 * Shows the day's first exercise, using Dia09's slot 01 for the title, GIF and detail extras and
 * slot 02 for the name of the next exercise, and runs a countdown of timeSerie seconds that
 * updates a text timer and a progress bar. The buttons and the timer callbacks share the isPaused
 * and isCanceled flags: a button only sets a flag, and the running timer cancels itself on its
 * next tick. When the countdown ends, or the right arrow is pressed, a whistle and spoken cue may
 * play, depending on the "pito" and "voz" preferences (both on by default), and P2 replaces this
 * fragment in content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.screens;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.p.P2;

public class M1 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause controls, by the info panel and by onPause. Only the continue button clears
     * it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, used as the start value when the countdown
     * resumes.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Seconds per exercise, parsed from Dia09.timeSerie.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext is read from slot 02 because it is spoken as the next exercise when this
        // one ends.
        ejercicio =   Dia09.ejercicio01;
        desc =  Dia09.desc01;
        gif =   Dia09.gif01;
        video =   Dia09.video01;
        ejercicioNext =   Dia09.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is ignored and leaves the GIF view empty.
            byte[] bytes  = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ignored) {}

        final String titleText=ejercicio;
        final String descText=desc;
        final String gifName=gif;
        final String videoName=video;

        ImageView ejerImageView1 =  view.findViewById(R.id.ejer1);
        ejerImageView1.setImageResource(R.drawable.ic_tool_8);

        ejerImageView1.getLayoutParams().height = 100;
        ejerImageView1.getLayoutParams().height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It does not resume on return;
                // the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);     // for video
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue only acts while paused. Any old timer is cancelled first so that two
                // countdowns never update the same views.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
countDownTimer = new CountDownTimer(timeRemaining, 100) {
    @Override
    public void onTick(long millisUntilFinished) {
        if (isPaused || isCanceled) {
            cancel();
        } else {
            textView.setText(String.valueOf(millisUntilFinished / 1000));
            // The divisor scales the time left to a value from 0 to 100. For example, with
            // duration 30 it is 300, so 30000 ms gives 100 and 15000 ms gives 50.
            int progress = (int) (millisUntilFinished / (duration * 10));
            progressBar.setProgress(progress);
            timeRemaining = millisUntilFinished;
        }
    }

    @Override
    public void onFinish() {
        if (isPaused || isCanceled) return;
        onCountdownFinish();
    }
}.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        ImageView time = view.findViewById(R.id.pausa);
        time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops the running timer on its next tick and makes its
                // onFinish return early, so P2 is not loaded a second time.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) +  ejercicioNext);
                }
                loadFragment(new P2());
            }
        });


        progressBar =  view.findViewById(R.id.progressBar);
        // The rotation flips the bar end to end, so as the value falls it empties from the
        // opposite side.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);


       
        // The TTS manager is created here and used by the listeners above. It is released in
        // onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first run lasts duration × 1000 ms. With duration 30 it starts at 30000 ms and first
        // shows 29 or 30, since millisUntilFinished / 1000 truncates.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused ||isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled run ends silently, leaving the move to P2 to the right
                // arrow or a later resumed timer.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();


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
        // Leaving the screen pauses the countdown, which can only resume through the continue
        // button.
        isPaused = true;
    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // The spoken cue is the R.string.pausa text with the next exercise's name appended
            // directly after it.
            ttsManager.initQueue(getResources().getString(R.string.pausa) + this.ejercicioNext);
        }

        loadFragment(new P2());
    }


    public void loadFragment(Fragment fragment) {
        // getActivity must be non-null here. Because the replace targets content_main, it swaps
        // out this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This shuts down the manager set up in onCreateView, so the two calls pair once per
        // created view.
        ttsManager.shutDown();
    }


}
