/*
 * Runs one timed exercise screen. onCreateView reads the title, description, GIF and video names
 * from static Dia14 fields, plays the GIF from assets, and starts a countdown of Dia14.timeSerie
 * seconds that updates a timer label and a progress bar every 100 ms. Two flags, isPaused and
 * isCanceled, are shared by the buttons, the lifecycle callbacks and the timers. A running timer
 * cancels itself at its next tick once either flag is set, and its onFinish acts only while both
 * are clear. Resuming builds a new timer from timeRemaining, the value saved at the last live
 * tick.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia14.Dia14;

/**
 * Exercise 15, the last of Plan4 Dia14. It counts down Dia14.timeSerie seconds; when time runs out
 * or right is pressed, it ends the workout as the exit dialog's "salir" does: it finishes
 * ActivityFrags and opens Dia14.
 */
public class M15 extends Fragment {

    /**
     * Read from Dia14 statics when the view is created; the info screen receives them as extras.
     */
    String desc, gif, video, ejercicio;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds; both the starting time and the progress scale derive from it.
     */
    private int duration;
    /**
     * Set by pausa, left, info, right and onPause, and cleared only by continuar; while it is
     * true, a timer stops at its next tick and skips onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by right, so that after a skip no later tick or onFinish can run a second
     * transition; continuar clears it.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently in use; continuar cancels it before replacing it, so the old one cannot
     * tick alongside the new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia14.ejercicio15;
        desc = Dia14.desc15;
        gif = Dia14.gif15;
        video = Dia14.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF asset into memory; on IOException the view gets no frames and
            // setup carries on without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Effectively final copies for the info listener to capture, holding the values read
        // above.
        String tit = ejercicio;
        String descr = desc;
        String gifname = gif;
        String videoname = video;

        // Sets the ic_tool_8 drawable on the ejer15 view and a layout height of 100 pixels.
        ImageView tool8 = view.findViewById(R.id.ejer15);
        tool8.setImageResource(R.drawable.ic_tool_8);
        tool8.getLayoutParams().height = 100;
        tool8.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise, and onPause sets the same flag
                // when the host is paused, so continuar is needed on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gifname);
                intent.putExtra("video", videoname);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as a whole number of seconds; a timeSerie that is not an integer string throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so a tap during a running countdown cannot start a
                // second timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long countdownInterval = 100;
                // Covers only the time still left; if the pause came before any tick stored a
                // value, timeRemaining is still 0 and the timer gets 0 ms.
                countDownTimer = new CountDownTimer(timeRemaining, countdownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share on a 0 to 100 scale: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself from inside the tick once paused or skipped,
                            // so a pause takes effect at the next tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // If the screen was paused or skipped right at the end, nothing happens
                        // here; after a skip, right has already navigated.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                // The voz preference defaults to true, so speech stays on until it is stored as
                // false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the timer sees it at its next tick and stops, and
                // timeRemaining keeps the last live value.
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as pausa: same speech and flag, with no navigation.
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so the running timer cancels at its next tick
                // and its onFinish cannot finish the activity a second time.
                isPaused = true;
                isCanceled = true;
                getActivity().finish();
                startActivity(new Intent(getContext(), Dia14.class));
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn from the opposite side as it empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created after the listeners are set; they run only on taps after the view is returned,
        // by which time ttsManager is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full duration in milliseconds: a timeSerie of 30 gives 30000.
        long millisInFuture = duration * 1000;
        long countdownInterval = 100;
        countDownTimer = new CountDownTimer(millisInFuture, countdownInterval) {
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
        // Restarts only the GIF; isPaused is left as it was, so after a return the countdown waits
        // for continuar.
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
        // Any leave, including opening the detail screen, halts the countdown at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, whistles unless pito is stored as false (default true), then leaves the
        // same way the right button does.
        int progress = 0;
        progressBar.setProgress(progress);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        getActivity().finish();
        startActivity(new Intent(getContext(), Dia14.class));
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main with the given fragment in one committed
        // transaction; getActivity must return the host, so the fragment has to be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onPause has already set isPaused, so a timer still running stops at its next tick; here
        // only the speech engine is released.
        ttsManager.shutDown();
    }
}
