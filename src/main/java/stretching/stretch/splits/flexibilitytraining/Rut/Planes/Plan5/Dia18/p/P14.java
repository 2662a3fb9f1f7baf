/*
 * Runs the rest countdown shown before exercise fourteen of day eighteen. It reads the exercise
 * name, description, GIF asset, video and pause length from static fields of Dia18. onCreateView
 * fills the screen, wires the buttons and starts a timer that ticks every 100 ms, updating the
 * seconds label, the progress bar and timeRemaining. Two shared flags, isPaused and isCanceled,
 * make a running timer cancel itself on its next tick and keep its onFinish from acting.
 * Continuing builds a fresh timer from timeRemaining, and finishing or the arrow buttons replace
 * this fragment in content_main with M13 or M14.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds, parsed from Dia18.timePause; it scales both the timeout and
     * the progress value.
     */
    private int duration;
    /**
     * Set by the pause button, the info panel, the arrows and onPause, and cleared only by the
     * continue button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still queued cannot navigate after the user
     * already has.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts from this
     * value, and it stays 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when the left arrow goes back to it.
        ejercicio0Name = Dia18.ejercicio13;
        ejercicioName = Dia18.ejercicio14;
        ejercicioDesc = Dia18.desc14;
        ejercicioGif = Dia18.gif14;
        ejercicioVideo = Dia18.video14;

        TextView textTitu = view.findViewById(R.id.titulo);

        textTitu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);


        try {
            // The GIF is read whole from the app's assets into memory; if opening or reading
            // fails, the exception is dropped and the screen runs without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView image = view.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels on the existing layout params.
        image.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout clic = view.findViewById(R.id.info);
        clic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown, and it stays paused on return until
                // the continue button is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink from the opposite end as progress falls
        // toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened, so a 30-second pause gives 30000 ms.
        long TIME_OUT = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // No timer is cancelled here. Each one cancels itself on its next tick, up to
                // 100 ms later, once it sees this flag.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick and makes its
                // onFinish return early, so it cannot replace the fragment a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start several timers at once.
                if (!isPaused) return;
                // Cancels the old timer at once instead of waiting for it to notice the flags.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the last recorded remaining time; unlike the first timer, its
                // onFinish neither whistles nor speaks the next exercise name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause left: with duration 30 the divisor is 300,
                            // so 15000 ms left gives 50 and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M14());
                    }
                }.start();
            }

        });

        // First countdown, started as soon as the view is built.
        countDownTimer = new CountDownTimer(TIME_OUT, 100) {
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
                // The whistle and voice preferences both default to on when they have never been
                // saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar, since the last tick may have left it slightly above 0.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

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
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown; the user must tap continue to resume,
        // because onStart only restarts the animation.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main; getActivity() is used directly, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
