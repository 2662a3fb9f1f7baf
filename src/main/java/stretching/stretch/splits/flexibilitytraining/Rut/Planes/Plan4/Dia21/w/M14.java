/*
 * Runs one timed exercise screen. onCreateView copies the exercise's title, description, GIF and
 * video from static Dia21 fields, wires the buttons and starts a CountDownTimer of Dia21.timeSerie
 * seconds that ticks every 100 ms. Pausing is cooperative: pause, left, info and onPause set
 * isPaused, and the running timer cancels itself on its next tick, so timeRemaining keeps the last
 * displayed value. The continue button builds a fresh timer from timeRemaining. When a timer
 * finishes unpaused, or the right button is pressed, the fragment speaks the next exercise's name
 * and replaces itself in content_main with P15.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.w;

import android.annotation.SuppressLint;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia21.p.P15;

/**
 * Exercise 14 of Plan4 Dia21. It counts down Dia21.timeSerie seconds, then hands over to P15.
 */
public class M14 extends Fragment {
    /**
     * Shows the remaining whole seconds; only the live timer's onTick writes to it.
     */
    private TextView textView;
    /**
     * Updated on each unpaused tick and forced to zero by onCountdownFinish.
     */
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Created near the end of onCreateView, before the view is returned, so the click listeners
     * registered earlier can use it; shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds, parsed from Dia21.timeSerie; it sets the first timer's length
     * and the divisor for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by continuar. A running timer
     * that sees it true cancels itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so a timer still running after the skip cancels itself and its
     * onFinish cannot load P15 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * The most recent timer; continuar cancels it before replacing it, so an old timer cannot keep
     * ticking alongside the new one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Filled from Dia21 in onCreateView; ejercicioNext is the name spoken when moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    public M14() {

    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia21.ejercicio14;
        desc = Dia21.desc14;
        gif = Dia21.gif14;
        video = Dia21.video14;
        ejercicioNext = Dia21.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // An unreadable or missing asset is caught here and leaves the GIF blank, while the screen
        // and the timer still start.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Local copies captured by the info listener below.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer1 = view.findViewById(R.id.ejer14);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        // Fixes the step icon's height at 100 pixels.
        params.height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen pauses the exercise, and the user resumes it with
                // continuar.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts onCreateView.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the timer is running, so repeated taps cannot start extra
                // timers.
                if (!isPaused) return;
                // Stops the old timer in case it has not yet reached a tick that would cancel it.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                // Resumes from the saved remainder. For example, after a pause at 21,600 ms the
                // new timer counts down 21,600 ms with the same 100 ms step.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration still left. With duration 40 the
                            // divisor is 400, so 30,000 ms remaining gives progress 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A pause or skip that comes after the last tick still blocks the
                        // hand-over.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }

        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused=true;
            }
        });

        // The left button acts like pause here: it stops the GIF, speaks the pause prompt and sets
        // isPaused.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused=true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself and its onFinish does not load P15 again.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so the shrinking progress value empties it
        // from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown runs duration seconds in milliseconds, for example 40 becomes
        // 40,000, ticking every 100 ms.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division rounds the display down: 3,999 ms shows 3.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continuar.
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
        // Leaving the screen pauses the countdown, and only continuar resumes it.
        isPaused=true;
    }

    private void onCountdownFinish() {
        // Forces the bar to empty whatever value the last tick left.
        progressBar.setProgress(0);
        // The whistle and the voice each default to on when their preference key is absent.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }
        // Replacing this fragment with P15 later leads to onDestroyView and the TTS shutdown.
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Swaps out whatever fragment occupies content_main. The transaction is not added to the
        // back stack, so Back does not reverse it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the change rather than applying it at once.
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is made if the view is
        // created again.
        ttsManager.shutDown();
    }

}
