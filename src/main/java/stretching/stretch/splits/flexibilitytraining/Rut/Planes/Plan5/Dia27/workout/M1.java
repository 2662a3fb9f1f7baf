/*
 * Runs the first exercise of the day as a countdown. The view shows Dia27's first exercise name
 * and GIF, and a timer counts down Dia27.timeSerie seconds, updating a number and a progress bar.
 * The pause button, the left button, the info button and onPause all set isPaused. The running
 * timer then cancels itself on its next tick while timeRemaining keeps the last value, and the
 * continue button starts a new timer from it. When time runs out, or the right button skips, the
 * fragment may whistle or speak the next exercise's name, then replaces itself in content_main
 * with a new P2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.workout;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia27.p.P2;

public class M1 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds, parsed from Dia27.timeSerie. It also scales the progress
     * formula, so it must be nonzero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * isPaused stops tick updates and makes the timer cancel itself. isCanceled also marks a skip,
     * so a timer that reaches its end does not load P2 a second time.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick before a pause. The continue button restarts from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Always the first exercise of Dia27. ejercicioNext is used only in the spoken cue before
        // P2.
        ejercicio = Dia27.ejercicio01;
        desc = Dia27.desc01;
        gif = Dia27.gif01;
        video = Dia27.video01;
        ejercicioNext = Dia27.ejercicio02;


        // Local copies that the info listener below captures and sends as extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // A missing or unreadable GIF asset leaves the view empty, and the rest of the screen
            // still loads.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        params.height = 100; // the height of the image, in pixels
        params.height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. Coming back does not resume it; only
                // the continue button does.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is a plain integer; for example, "30"
        // gives 30 seconds.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView restart = view.findViewById(R.id.continuar);

        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing unless paused, so a second timer can't run alongside the
                // first. The old timer is cancelled here in case it has not yet ticked with the
                // pause flag set.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the saved milliseconds, for example 12400 resumes
                // showing 12. Its tick and finish logic mirror the first timer below.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // "voz" counts as true when it was never stored, so spoken cues are on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView play = view.findViewById(R.id.pausa);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Only the flag changes; the timer sees it on its next tick and cancels itself,
                // and timeRemaining keeps the value from the tick before.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Behaves exactly like the pause button.
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The skip sets both flags, so the running timer neither updates nor calls
                // onCountdownFinish, which would load P2 again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
                }

                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created before the first timer starts. The click listeners reach ttsManager only when
        // clicked, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "30" gives a startTime of 30000 ms.
        final long startTime = duration*1000;

        countDownTimer = new CountDownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining milliseconds divided by duration*10, which is the
                    // percentage of time left. With duration 30, 30000 ms gives 100, 15500 gives
                    // 51 and 0 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // A timer that reaches its end after a pause or skip does nothing.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused from onPause until continue is
        // pressed.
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
        // Leaving the screen counts as a pause, so the countdown stops at its next tick instead of
        // moving on to P2 in the background.
        isPaused = true;
    }

    /**
     * Shared end path: it resets the bar, whistles if "pito" (default true), speaks pausa plus the
     * next exercise's name if "voz", then swaps to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa)+ejercicioNext);
        }
        loadFragment(new P2());
    }

    /**
     * Uses the host activity's fragment manager and content_main, the same as
     * ActivityFrags.loadFragment. getActivity must not be null, so calling this after the fragment
     * is detached throws.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView, since a new one is made each time the
        // view is created.
        ttsManager.shutDown();
    }
}
