/*
 * Runs one timed exercise screen of the day's routine. onCreateView reads the exercise name,
 * description, GIF asset and video from static Dia09 fields, wires the buttons, and starts a
 * countdown of Dia09.timeSerie seconds. Every button and both timer callbacks share isPaused,
 * isCanceled and timeRemaining. Pausing only sets a flag, and the running timer cancels itself on
 * its next tick. Resuming builds a new timer from the last remaining time. When the countdown
 * reaches zero, or skip is pressed, loadFragment moves on to P8, and onDestroyView shuts down the
 * speech engine created here.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.p.P8;

/**
 * Shows exercise 7 of Dia09 with a countdown of timeSerie seconds. When the countdown ends
 * or the exercise is skipped, it hands over to P8 and announces the next
 * exercise by speech if enabled.
 */
public class M7 extends Fragment {

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Set by the info, pause, left and skip buttons and by onPause. Both timers check it on each
     * tick, so a pause takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip. It stops a timer that is still running from calling onCountdownFinish
     * after skip has already loaded P8, so the next screen is not loaded twice.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was shown. The resume button restarts from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started, kept so that resume can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia09.ejercicio07;
        desc = Dia09.desc07;
        gif = Dia09.gif07;
        video = Dia09.video07;
        ejercicioNext = Dia09.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // Reads the whole GIF asset into memory. If the asset cannot be opened, the
            // IOException is dropped and the exercise runs without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Final copies, so the info click listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iv = view.findViewById(R.id.ejer7);

        iv.setImageResource(R.drawable.ic_tool_8);
        iv.getLayoutParams().height = 100;
        iv.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown. It restarts only when the resume
                // button is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // The default preferences hold "voz", which guards every spoken cue, and "pito", which
        // guards the whistle. Both read as true when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Series length in seconds. It also scales the progress bar. Integer.parseInt throws
        // NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Resume does nothing unless paused, so a second tap cannot start a parallel
                // timer.
                if (!isPaused) return;
                // The old timer is cancelled explicitly before it is replaced.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                // Clearing isCanceled as well lets the restarted timer finish normally.
                isCanceled = false;

                // The new timer runs from timeRemaining, the value stored at the last tick before
                // the pause.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated, so 2999 ms shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percent of the full series still left. With duration 30 the
                            // divisor is 300, so 15000 ms gives 50 and 3000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored on each tick, so a later resume continues from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                countDownTimer = timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is assigned later in onCreateView, but clicks arrive only after
                    // that method returns, so it is set by the time this runs.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView stop = view.findViewById(R.id.pausa);

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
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
            public void onClick(View v){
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
            public void onClick(View v){

                // Both flags are set before navigating. The running timer then cancels at its next
                // tick, and its onFinish returns without loading P8 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pause string followed by the next exercise's name.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before onCreateView returns, so any click handler or timer callback finds it
        // set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full series length in milliseconds; for example, 30 s gives 30000.
        long timeLeftMillis = duration * 1000;

        // Ticks every 100 ms. Once either flag is set, onTick cancels the timer and leaves
        // timeRemaining at the last value shown.
        CountDownTimer timer = new CountDownTimer(timeLeftMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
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
                // A paused or skipped countdown must not trigger the transition.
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
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown. Only the resume button restarts it.
        isPaused = true;
    }

    /**
     * Runs when the countdown ends without a pause or skip. It empties the bar, whistles and
     * announces the next exercise if those are enabled, then moves to P8.
     */
    private void onCountdownFinish() {
        // Aquí puedes realizar las acciones que deseas después de que el contador llegue a 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P8());

    }

    /**
     * Replaces whatever fragment is in content_main with the given one. It goes through
     * getActivity(), so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fRemplazo = fragmentManager.beginTransaction();
        fRemplazo.replace(R.id.content_main, fragment);

        fRemplazo.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine started in onCreateView. A new one is created if the view is
        // built again.
        ttsManager.shutDown();
    }

}
