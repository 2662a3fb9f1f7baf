/*
 * Shows the rest countdown before exercise 11 of the Dia21 routine. It takes that exercise's name,
 * description, GIF and video path from Dia21's static fields, displays the title and animation,
 * and counts down Dia21.timePause seconds. Every button listener, onPause and both timers share
 * the isPaused and isCanceled flags, and each timer checks them on every tick and cancels itself
 * when either is set. At the end of the first countdown it may whistle and announce the exercise,
 * then loadFragment puts a new M11 in place.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M11;

public class P11 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, taken from Dia21.timePause. It gives the initial countdown length
     * and divides the progress calculation.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is Dia21.ejercicio10 and is announced only by the left arrow; the remaining
     * four belong to exercise 11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and reset only in Continue. Each timer tick
     * tests it and cancels the timer, which is how the countdown actually stops.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow leaves the screen, so a timer's onFinish can't load a second fragment
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the last tick, in milliseconds. It is the starting value for the timer that
     * Continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Whichever timer is currently running; Continue cancels it and swaps in a fresh one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are fetched from Dia21 every time the view is created.
        ejercicio0Name = Dia21.ejercicio10;
        ejercicioName = Dia21.ejercicio11;
        ejercicioDesc = Dia21.desc11;
        ejercicioGif = Dia21.gif11;
        ejercicioVideo = Dia21.video11;

        TextView ejercicio_nombre = view.findViewById(R.id.titulo);
        ejercicio_nombre.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // The full GIF asset is read into a byte array before it is given to the view. An
            // IOException is ignored, leaving the screen without animation but otherwise usable.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }

        // Highlights exercise 11 among the exercise icons by tinting ejer11 red and setting its
        // height to 100 pixels.
        ImageView ejercicio11 = view.findViewById(R.id.ejer11);
        ejercicio11.setImageResource(R.drawable.ic_ejercicios);
        ejercicio11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicio11.getLayoutParams().height = 100;

        // Captured by the anonymous info listener, so they must be final.
        final String titleExtra = ejercicioName;
        final String descExtra = ejercicioDesc;
        final String gifExtra = ejercicioGif;
        final String videoExtra = ejercicioVideo;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the detail screen pauses the countdown; Continue is needed to restart
                // it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent actIntent = new Intent(getContext(), DetailActCls.class);
                actIntent.putExtra("titulo", titleExtra);
                actIntent.putExtra("desc", descExtra);
                actIntent.putExtra("gif", gifExtra);
                actIntent.putExtra("video", videoExtra);
                startActivity(actIntent);
            }
        });

        TextView textPreparate = view.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric value makes parseInt throw, and the value must be above zero because it
        // later divides the progress.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Timer
        long durationLong = duration * 1000;

        //Pause Button
        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the GIF, raises isPaused and, if voz is enabled (default true), speaks the pause
        // string. The running timer cancels itself on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Left Button
        ImageView leftButton = view.findViewById(R.id.left);
        // Raises both flags so the timer stops without navigating. It speaks ejercicio0Name when
        // voz is on, then loads a new M10.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        //Right Button
        ImageView rightButton = view.findViewById(R.id.right);
        // Like the left arrow, but it speaks this exercise's name and moves to a new M11.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        //Continue Button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown is running, which keeps taps from stacking extra
                // timers.
                if (!isPaused) return;
                // Cancelled up front, because after the flags are cleared below the old timer
                // would otherwise pass its check and keep updating.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from timeRemaining with 100 ms ticks. For example, 7,800 ms left shows 7
                // and continues the bar from about 7800 / (duration * 10).
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left into a share of the whole pause. With
                            // duration 20, 20,000 ms gives 20000 / 200 = 100 and 5,000 ms gives
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed countdown ends by loading M11 directly, without the whistle or
                    // spoken name of the first timer.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new M11();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        //Timer
        countDownTimer = new CountDownTimer(durationLong, 100) {
            // The first timer starts right away for duration * 1000 ms. Each tick either cancels
            // itself when a flag is set, or refreshes the seconds text, the bar and timeRemaining.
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

            // Returns early if paused or cancelled so it never navigates from an abandoned screen.
            // Otherwise it whistles (pito) and speaks the name (voz), both on by default, then
            // clears the bar and shows M11.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown still waits for Continue.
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
        // Moving out of the foreground raises isPaused, so the timer stops on its next tick and
        // only Continue restarts it.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity. getActivity() must be
     * non-null, so it is only usable while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager created in onCreateView, tying it to the lifetime of this
        // view.
        ttsManager.shutDown();
    }
}
