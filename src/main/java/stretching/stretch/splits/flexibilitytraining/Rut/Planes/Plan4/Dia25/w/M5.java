/*
 * Runs one timed exercise screen. It shows the exercise's title and GIF from Dia25's 05 entries,
 * counts down Dia25.timeSerie seconds on a label and a progress bar, then puts P6 into
 * content_main in its place. Pause, left, info and onPause all set isPaused, which makes the
 * running timer cancel itself on its next tick, while timeRemaining keeps the last ticked value.
 * Continuar then starts a new timer from that value. The right button and the timer's end both
 * move to P6, and they speak the next exercise's name when "voz" is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia25.p.P6;

/**
 * Exercise 5 of Plan4 Dia25. It counts down Dia25.timeSerie seconds, then hands over to P6.
 */
public class M5 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Bar value is the remaining time as a percentage, set on each tick and zeroed in
     * onCountdownFinish.
     */
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds. Both the first timer's start time and the progress divisor use
     * it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by every stop action and by onPause. Each tick and each onFinish checks it, so true
     * halts the timer and blocks the move to P6.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, together with isPaused, and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed both checks. Continuar resumes from it. It
     * starts at 0 and changes only on ticks.
     */
    private long timeRemaining = 0;
    /**
     * Current timer. Continuar cancels it and replaces it.
     */
    private CountDownTimer countDownTimer;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static values are read each time the view is built: this screen uses the 05 entries, and
        // ejercicioNext takes the 06 title.
        ejercicio= Dia25.ejercicio05;
        desc= Dia25.desc05;
        gif=Dia25.gif05;
        video=Dia25.video05;
        ejercicioNext=Dia25.ejercicio06;
        TextView tile=(TextView)view.findViewById(R.id.titulo);
        tile.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset named by gif and starts its animation. If the asset cannot
            // be opened, the IOException is swallowed and no animation is shown.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Final copies let the info listener capture these values.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath= video;
        // Gives the view with id ejer5 the ic_tool_8 icon and a layout height of 100 pixels.
        ImageView ejer1=(ImageView)view.findViewById(R.id.ejer5);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height=100;
        ejer1.getLayoutParams().height=100;
        LinearLayout info=(LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and pauses the timer, which the next tick cancels. It then opens
                // DetailActCls with extras under titulo, desc, gif and video, and continuar
                // resumes afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",description);
                intent.putExtra("gif",gifPath);
                intent.putExtra("video",videoPath);
                startActivity(intent);
            }
        });

        // "voz" and "pito" are read from here with default true, so an unset key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer,
            // which aborts view creation.
            duration=Integer.parseInt(Dia25.timeSerie);
            ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Resume works only while paused. Otherwise a tap would restart the countdown
                    // from the last tick.
                    if (!isPaused) return;
                    // If no tick has run since the pause, the old timer has not cancelled itself
                    // yet, so it is cancelled here before being replaced.
                    if (countDownTimer != null) countDownTimer.cancel();
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;
                    // Uses the same tick logic as the first timer, starting from timeRemaining.
                    // For example, if paused at 8700 ms, it restarts at 8700 and shows 8.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused) {
                                if (!isCanceled) {
                                    textView.setText("" + millisUntilFinished / 1000);
                                    // Divides by duration*10 to get a percentage: with duration 20
                                    // the divisor is 200, so 20000 ms gives 100, 10000 gives 50
                                    // and 199 gives 0.
                                    final int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel();
                                }
                            } else {
                                cancel();
                            }
                        }
                        public void onFinish() {
                            // A paused timer that still reaches its end does not advance.
                            if (isPaused) return;
                            onCountdownFinish();
                        }
                    }.start();
                    // ttsManager is created later in onCreateView, before any click can fire.
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                    }
                }
            });
            // Pause: stops the GIF, speaks the pause phrase and sets isPaused. The timer stops on
            // its next tick.
            ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                    isPaused = true;
                }
            });
            // Left behaves exactly like pause.
            ImageView izq = (ImageView) view.findViewById(R.id.left);
            izq.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    gifImageView.stopAnimation();
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                    }
                    isPaused = true;
                }
            });
            ImageView der = (ImageView) view.findViewById(R.id.right);
            der.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Both flags stop the current timer, and isPaused also makes its onFinish
                    // return, so P6 is loaded only once, here.
                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                    }
                    loadFragment(new P6());
                }
            });

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // The 180-degree rotation draws the bar mirrored as its value falls.
            progressBar.setRotation(180);
            textView = (TextView) view.findViewById(R.id.timer);

            // Created after the listeners are set but before any of them can run. It is shut down
            // in onDestroyView.
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Seconds to milliseconds in int arithmetic before widening: 20 becomes 20000.
            long startTime = duration * 1000;
            // First countdown, starting at the full duration with a 100 ms interval.
            countDownTimer = new CountDownTimer(startTime, 100) {

                public void onTick(long millisUntilFinished) {
                    if (!isPaused) {
                        if (!isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    } else {
                        cancel();
                    }
                }

                public void onFinish() {
                    if (isPaused) return;
                    onCountdownFinish();

                }
            }.start();

        return view;
    }

    /**
     * After onPause has set isPaused, the GIF restarts here but the countdown waits for continuar.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen stops the countdown on its next tick, and it does not resume by itself.
     */
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        isPaused=true;
    }
    /**
     * Common end of the countdown: empties the bar, plays the whistle if "pito" is on, speaks the
     * next exercise if "voz" is on, then loads P6.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }
        loadFragment(new P6());
    }
    /**
     * Replaces whatever is in content_main of the host activity and commits. It needs
     * getActivity() to be non-null, so the fragment must still be attached.
     */
    public void loadFragment(final Fragment fragment){
        final androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        // Releases the TTSManager made in onCreateView. Each new view creates a fresh one.
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
