/*
 * Runs the rest countdown shown before the exercise whose data sits in the 04 fields of Dia11. The
 * view reads that exercise's name, description, GIF and video from static fields of Dia11, plays
 * the GIF from assets, and counts down Dia11.timePause seconds on a label and a progress bar. The
 * click handlers, lifecycle callbacks and timers share two flags, isPaused and isCanceled. A
 * running timer checks both on every tick and cancels itself once either is set. The continue
 * button builds a fresh timer from timeRemaining; a timer that reaches its end, or the right
 * arrow, replaces this fragment with M4, and the left arrow goes to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia11.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia11.timePause; also the base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the arrows and onPause; continue only acts while it
     * is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so an old timer neither keeps ticking nor navigates from
     * onFinish after the fragment has been replaced; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue resumes from this value, and
     * it stays 0 until a first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the latest timer; continue cancels the one held here before assigning its
     * replacement.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    /**
     * Name of the preceding exercise, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia11's static fields must be filled before this view is created; ejercicio0Name takes
        // the 03 name while the rest take the 04 entries.
        ejercicio0Name = Dia11.ejercicio03;
        ejercicioName = Dia11.ejercicio04;
        ejercicioDesc = Dia11.desc04;
        ejercicioGif = Dia11.gif04;
        ejercicioVideo = Dia11.video04;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        byte[] bytes;
        try {
            // Reads the whole GIF asset into memory; if it cannot be opened the exception is
            // dropped and the screen runs without animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {

        }

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp, and is set before the first layout pass.
        imageView.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values as they were when the view
        // was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, so the user must tap
                // continue on return to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView, so each created view owns one speech engine.
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long millisInFuture = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; it stops itself at its next onTick when it sees
                // this flag.
                isPaused = true;
                // The "voz" preference defaults to true, so speech stays on unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before navigating makes the running timer cancel on its next
                // tick and makes its onFinish return early, so it cannot load a second fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the countdown is running, so a second timer is never started
                // alongside the first.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds; this timer's onFinish goes straight to M4
                // without whistle, speech or emptying the bar.
                countDownTimer = new stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the pause duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50, and the full
                            // 30000 ms gives 100.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and ticks every 100 ms.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the pause duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick is how pause, info and the arrows actually
                    // stop the timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference, default true, controls the whistle at the end of the
                // rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is visible again; isPaused is not cleared, so the
        // countdown still waits for continue.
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
        // Leaving the screen pauses the countdown too, so it cannot finish and navigate while in
        // the background.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity; getActivity is used unchecked, so
     * this must run while attached, and commit schedules the change rather than applying it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
