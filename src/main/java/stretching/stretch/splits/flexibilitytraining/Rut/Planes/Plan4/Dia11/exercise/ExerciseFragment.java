/*
 * Runs the first exercise of the day: it shows the exercise title and its asset GIF, and counts
 * down Dia11.timeSerie seconds on a text view and a reversed progress bar. The click handlers and
 * timers share the isPaused and isCanceled flags. Pause, left, info and onPause set isPaused, the
 * running timer cancels itself on its next tick, and continuar starts a fresh timer from
 * timeRemaining. When time runs out or right is pressed, the fragment replaces itself with P2 in
 * content_main, speaking the next exercise name and, on timeout, playing a whistle when the voz
 * and pito preferences allow (both default on).
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia11.p.P2;

public class ExerciseFragment extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Countdown length in seconds, parsed from Dia11.timeSerie; also the divisor for the progress
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Created near the end of onCreateView, after the handlers that use it are registered but
     * before the view is returned, so no click reaches it while it is null; shut down in
     * onDestroyView.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Always plays entry 01 of Dia11 and names entry 02 as the next exercise in the transition
        // speech.
        ejercicio = Dia11.ejercicio01;
        desc = Dia11.desc01;
        gif = Dia11.gif01 ;
        video = Dia11.video01;
        ejercicioNext = Dia11.ejercicio02 ;
        TextView tituloTextView = contentView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = (GifImageView) contentView.findViewById(R.id.gifImageView);

        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Final copies fix the values sent as extras to DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView imageViewEjer1 = (ImageView) contentView.findViewById(R.id.ejer1);
        imageViewEjer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewEjer1.getLayoutParams();
        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        layoutParams.height = 100;
        layoutParams.height = 100;
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses like the pause button but without speech; the timer
                // stops on its next tick, and the user must press continuar after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des );
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer, before any
        // timer exists.
        duration = Integer.parseInt(Dia11.timeSerie);


        ImageView continuarImageView = contentView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated taps cannot start several timers at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the cancellation flag
                // Each resume starts a new timer. The previous one is cancelled above, as it may
                // not have seen isPaused on a tick yet.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the countdown if paused or canceled
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millisUntilFinished / (duration * 10) is the remaining share in
                            // percent: with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            // Integer division rounds down.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A timer that reaches its end while paused or skipped does nothing, so a
                        // skip through right does not load P2 a second time.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoContinuar);
                }
            }
        });
        ImageView pauseImageView = contentView.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Only the flag changes here; the running timer sees it on its next tick,
                    // within about 100 ms, and cancels itself, leaving timeRemaining at the last
                    // unpaused tick.
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true; // Pause the countdown
            }
        });
        ImageView left = contentView.findViewById(R.id.left);

        // Behaves exactly like the pause button.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true; // Pause the countdown
            }
        });

        ImageView right = contentView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the current timer and keeps its onFinish from also
                // calling onCountdownFinish; a skip plays no whistle.
                isPaused = true; // Pause the countdown
                isCanceled = true; // Set the cancellation flag
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });
        progressBar = contentView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other end as the percentage falls.
        progressBar.setRotation(180);
        textView = contentView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened, so 30 seconds gives 30000 ms,
        // with ticks every 100 ms.
        long totalMillis = duration * 1000;
        // The first timer starts as soon as the view is built and uses the same tick and finish
        // logic as the resume timer.
        countDownTimer = new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Stop the countdown if paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return contentView;
    }
    @Override
        public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, including for DetailActCls, marks the session paused so the timer
        // cancels itself on its next tick.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Reset to 0 because the last tick can leave a small value behind.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + this.ejercicioNext);
        }
        loadFragment(new P2());
    }
    public void loadFragment(Fragment fragment) {
        // Uses the hosting activity's fragment manager and the same content_main container as
        // ActivityFrags.loadFragment; getActivity returns null once the fragment is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView, so each view gets its own speech
        // engine.
        ttsManager.shutDown();
    }
}
