/*
 * Runs one timed exercise step: it shows the exercise title and a GIF read from assets, counts
 * down Dia09.timeSerie seconds on a rotated progress bar and a seconds label, then whistles,
 * speaks the next exercise's name and replaces itself with P5. Pause, left and info clicks only
 * set isPaused. The running timer sees that flag on its next tick and cancels itself, while
 * timeRemaining keeps the milliseconds left so continuar can start a new timer from there. The
 * right button also sets isCanceled and jumps straight to P5. Speech and whistle depend on the
 * "voz" and "pito" preferences, both on by default.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia09.p.P5;

/**
 * Exercise 4 of Dia09: counts down Dia09.timeSerie seconds, then hands over to P5
 * (pause before exercise 5).
 */
public class M4 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * True while the countdown should stand still. Pause, left, info and onPause set it, and only
     * continuar clears it. Timers are not cancelled directly but read this flag on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set when the right button skips ahead, so the old timer's onFinish returns early instead of
     * running onCountdownFinish and loading P5 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer started, kept so continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Length of the step in seconds.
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

        // This step uses the 04 entries of Dia09, and the 05 title is announced as the next
        // exercise.
        ejercicio =   Dia09.ejercicio04;
        desc =  Dia09.desc04;
        gif =   Dia09.gif04;
        video =   Dia09.video04;
        ejercicioNext =   Dia09.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        // The GIF name is an asset path. An IOException while reading it is ignored, leaving the
        // view with no bytes set.
        try {
            byte[] bytes  = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        }catch (IOException ignored) {}

        // Final copies captured by the info listener, fixed at the values read above.
        final String titleText=ejercicio;
        final String descText=desc;
        final String gifName=gif;
        final String videoName=video;

        ImageView ejerImageView1 =  view.findViewById(R.id.ejer4);
        ejerImageView1.setImageResource(R.drawable.ic_tool_8);

        // Height is set in pixels on the existing layout params before the first layout pass.
        ejerImageView1.getLayoutParams().height = 100;
        ejerImageView1.getLayoutParams().height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        // Opening the detail screen pauses the step first. Because onPause also sets isPaused, the
        // user has to press continuar after coming back.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resume does nothing unless the step is paused, so repeated presses cannot start
                // parallel timers.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
// The new timer starts from timeRemaining rather than the full duration; its callbacks mirror the
// first timer's.
countDownTimer = new CountDownTimer(timeRemaining, 100) {
    @Override
    public void onTick(long millisUntilFinished) {
        if (isPaused || isCanceled) {
            cancel();
        } else {
            textView.setText(String.valueOf(millisUntilFinished / 1000));
            // Still divided by the full duration, so a resumed bar continues from the percentage
            // where it stopped.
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
                // Spoken after the new timer starts, and only while the voz preference is on
                // (default true).
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });


        ImageView time = view.findViewById(R.id.pausa);
        // Pause only raises the flag and stops the GIF. The timer keeps its saved position and is
        // cancelled by its own next tick.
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
        // Left acts the same as pause in this step.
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
            // Setting both flags before replacing the fragment stops the running timer at its next
            // tick and makes its onFinish return without loading P5 again.
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) +  ejercicioNext);
                }
                loadFragment(new P5());
            }
        });


        progressBar =  view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);


       
        // Created after the listeners that use it. This works because clicks can only arrive once
        // the returned view is on screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first run covers the whole step: duration seconds times 1000 gives milliseconds, so
        // 30 becomes 30000.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A paused or skipped run cancels itself here, within one tick of the flag being
                // set. The value saved earlier in timeRemaining stays as the resume point.
                if (isPaused ||isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left: with duration 30, 30000 ms gives 30000/300 = 100,
                    // and 15000 ms left gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A run that was paused or skipped must not advance the session.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, but the countdown stays paused
        // until continuar is pressed.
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
        // Leaving the screen pauses the countdown so it does not finish in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Forces the bar to 0 at the end instead of relying on the last tick's value.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Announces the pause string followed by the next exercise's title, then hands over to
            // P5.
            ttsManager.initQueue(getResources().getString(R.string.pausa) + this.ejercicioNext);
        }

        loadFragment(new P5());
    }


    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main with the given fragment. The fragment must still
        // be attached so that getActivity() is not null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech manager created in onCreateView whenever this view is torn down.
        ttsManager.shutDown();
    }


}
