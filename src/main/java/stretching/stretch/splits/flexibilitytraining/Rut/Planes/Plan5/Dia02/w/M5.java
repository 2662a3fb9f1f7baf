/*
 * Runs one timed exercise screen. onCreateView reads the fifth exercise's title, description, GIF
 * and video names and the series length from static fields on Dia02, shows the animated GIF, and
 * starts a countdown of that many seconds. Pause, left, info and onPause only raise isPaused, and
 * the running timer cancels itself on its next tick. The continue control builds a fresh timer
 * from timeRemaining. When the countdown ends, or the right control is pressed, the next exercise
 * is announced and this fragment is replaced in the activity's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.p.P6;

/**
 * Exercise 5 of Dia02: counts down Dia02.timeSerie seconds, then hands over to P6
 * (pause before exercise 6).
 */
public class M5 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicioNext;
    /**
     * Set by the pause, left and info controls and by onPause, and read by every tick and
     * onFinish, so the timer stops itself rather than being cancelled from outside.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right control; with isPaused it keeps a timer that is still running from
     * finishing and loading the next fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Seconds parsed from Dia02.timeSerie; gives the starting length and the scale for the
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last live tick, which the continue control resumes from; it
     * stays 0 until a first tick records a value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02.ejercicio05;
        desc = Dia02.desc05;
        gif = Dia02.gif05;
        video = Dia02.video05;
        ejercicioNext = Dia02.ejercicio06;

        TextView recordTitle = view.findViewById(R.id.titulo);
        recordTitle.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        String filename = gif ;
        try {
            // Reads the whole asset named by Dia02.gif05; if opening or reading throws
            // IOException, setBytes and startAnimation are skipped.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(filename));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifFile = gif;
        final String videoFile = video;

        ImageView tools;

        // Marks this exercise's slot (ejer5) in the icon row with ic_tool_8 and sets its height to
        // 100 pixels.
        tools = (ImageView) view.findViewById(R.id.ejer5);
        tools.setImageResource(R.drawable.ic_tool_8);
        tools.getLayoutParams().height = 100;
        tools.getLayoutParams().height = 100;

        LinearLayout detail;
        detail = (LinearLayout) view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening details stops the GIF and raises isPaused, so the countdown cancels
                // itself on its next tick and waits for the continue control.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifFile);
                intent.putExtra("video", videoFile);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeString = Dia02.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, so
        // onCreateView fails.
        duration = Integer.parseInt(timeString);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while paused, so pressing continue during a running countdown can't
                // start a second timer next to the first.
                if (!isPaused) return;
                // Drops the old timer before a new one is made, so a single timer drives the
                // display.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing isCanceled lets the new timer's onFinish go ahead.
                isCanceled = false;

                long countDownInterval = 100;
                // The new timer covers only what was left; paused at 12,400 ms, it counts 12,400
                // ms rather than the full duration.
                countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps remaining ms to a 100-to-0 value; with
                            // duration 30, 30,000 ms gives 100, 15,000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so speech is on unless that preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView otrofragment = (ImageView) view.findViewById(R.id.pausa);
        otrofragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops only the GIF and sets the flag; the timer itself is cancelled from
                // inside its next onTick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        final ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left control does the same as pause.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        final ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel itself and keeps its onFinish
                // from loading P6 again after this skip.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners above reach ttsManager only when clicked, by which time it has been
        // created here.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long; 30 seconds gives 30,000 ms.
        long millisInFuture = duration * 1000 ;
        long countDownInterval = 100;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 29,950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Written only on live ticks, so after a pause it holds the last value shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Only a run that was neither paused nor skipped reaches the hand-over.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown stays
        // paused, because onPause set the flag.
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
        // Leaving the screen halts the countdown until the continue control is pressed.
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle if pito (default true) is set, speaks R.string.pausa plus
     * the next exercise's name if voz is set, then moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment still attached, since getActivity() supplies the manager whose
        // content_main fragment is replaced.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine along with the view; the next onCreateView makes a new one.
        ttsManager.shutDown();
    }
}
