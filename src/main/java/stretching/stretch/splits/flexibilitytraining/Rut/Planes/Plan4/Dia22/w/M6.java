/*
 * Runs one timed exercise screen: it shows exercise 06's name and an animated GIF read from the
 * app assets, counts down Dia22.timeSerie seconds on a text timer and a progress bar, then
 * replaces itself with P7. The button listeners, the lifecycle callbacks and the timer callbacks
 * share the isPaused and isCanceled flags. Pause, left, info and skip do not cancel the timer;
 * they set a flag that the timer checks on each 100 ms tick. timeRemaining keeps the last ticked
 * value so continue can start a fresh timer from there. The "voz" and "pito" preferences, both on
 * by default, gate the spoken prompts and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia22.p.P7;

/**
 * Exercise 6 of Plan4 Dia22. It counts down Dia22.timeSerie seconds, then hands over to P7.
 */
public class M6 extends Fragment {
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by pause, left, info, skip and onPause; a tick that finds it true cancels its own timer,
     * and onFinish then does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip, so a timer still running after the switch to P7 neither updates views nor
     * calls onCountdownFinish as well.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, which is the starting value for the timer built
     * by continue.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    String video, ejercicio, desc, gif, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copies exercise 06's data from the Dia22 statics; ejercicioNext holds exercise 07's
        // name, which is spoken at hand-over.
        ejercicio = (Dia22.ejercicio06);
        desc = (Dia22.desc06);
        gif = (Dia22.gif06);
        video = (Dia22.video06);
        ejercicioNext = (Dia22.ejercicio07);

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory; if opening fails, the exception is swallowed
            // and the GIF view gets no bytes.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView ejer1 = view.findViewById(R.id.ejer6);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        final LinearLayout button =  view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Sets isPaused before opening the detail screen, so the countdown stops within
                // one tick and waits for continue.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException on text that is not an integer; duration
        // must also be positive because duration * 10 is a divisor below.
        duration = Integer.parseInt(Dia22.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only while paused, so pressing it during a running countdown
                // cannot start a second timer.
                if (!isPaused) return;
                // isPaused is cleared next, so an old timer that has not yet ticked would
                // otherwise resume updating the views alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4999 ms left shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share scaled to 100: with duration 30 the divisor is 300,
                            // giving 30000 / 300 = 100 at start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A timer that ends after a pause or a skip must not advance the screen.
                        if (isPaused || isCanceled) return;
                        M6.this.onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // No cancel call here; the timer sees the flag on its next tick, within about 100
                // ms.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same effect as the pause button.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer and keep its onFinish from loading P7 a second
                // time after this listener loads it.
                isPaused = true;
                isCanceled= true;

                if (sharedPref.getBoolean("voz", true)) {


                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }

                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored, with its filled part anchored at the
        // opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Lives from here until onDestroyView; the listeners above only reach it on clicks, which
        // arrive after this runs.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        countDownTimer = new CountDownTimer(durationInMillis, 100) {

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

            public void onFinish() {
                if (isPaused || isCanceled) return;
                M6.this.onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a return, onPause has already set isPaused, so only the animation restarts and the
        // countdown waits for continue.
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
        isPaused = true;
    }

    /**
     * Reached only from an onFinish that found neither flag set; the bar is zeroed because the
     * last 100 ms tick can leave it above 0.
     */
    private void onCountdownFinish(){

            progressBar.setProgress(0);
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }

            if (sharedPref.getBoolean("voz", true)) {


                ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
            }

            loadFragment(new P7());
    }

    /**
     * Replaces whatever fragment is in content_main; getActivity() is used directly, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();;
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS helper created in onCreateView.
        ttsManager.shutDown();
    }

}
