/*
 * Runs the rest countdown before the exercise named by Dia27.ejercicio13: onCreateView copies that
 * exercise's data and Dia27.timePause from static fields, fills the layout and starts a 100 ms
 * countdown driving the seconds label and progress bar. Every control other than continue, plus
 * onPause, only sets flags, and the timer cancels itself on its next tick while timeRemaining
 * keeps where it stopped. Continue builds a new timer from timeRemaining. When a timer ends
 * unpaused, or previous or next is pressed, loadFragment replaces this fragment in content_main
 * with M12 or M13.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.Dia27;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M13;

public class P13 extends Fragment {
    /**
     * Built in onCreateView and released in onDestroyView; all voice cues here go through this
     * instance.
     */
    private TTSManager ttsManager = null;
   /**
    * Holds Dia27.ejercicio12, spoken when previous returns to M12.
    */
   String previousExerciseName;

    String exerciseName;
    String exerciseDesc;
    String exerciseGif;
    String exerciseVideo;
    /**
     * Rest length in seconds; the progress formula divides by ten times this value to get 100 at
     * the start.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, previous, next and onPause; only continue lowers it, and both timers
     * check it each tick and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Raised only by previous and next and lowered by continue; a timer reacts to it the same way
     * as to isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick, so it holds the time left when the countdown stopped.
     */
    private long timeRemaining = 0;
    /**
     * Kept so continue can cancel the old timer before starting a new one.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        previousExerciseName = Dia27.ejercicio12;
        exerciseName = Dia27.ejercicio13;
        exerciseDesc = Dia27.desc13;
        exerciseGif = Dia27.gif13;
        exerciseVideo = Dia27.video13;
        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(exerciseName);
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Loads the whole Dia27.gif13 asset into a byte array; an IOException is swallowed,
            // leaving the view without an animation while setup continues.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(exerciseGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        ImageView imageView = (ImageView) root.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Height is in pixels, written straight into the current layout params.
        imageView.getLayoutParams().height = 100;
        // Final locals are captured by the anonymous info listener.
        final String titulo1 = exerciseName;
        final String desc1 = exerciseDesc;
        final String gif = exerciseGif;
        final String video = exerciseVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown; after returning, the user must press
                // continue, because onStart restarts the GIF but leaves isPaused set.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless Dia27.timePause holds a decimal integer, in
        // which case no view is returned.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: 45 gives 45000.
        long Millis1 = duration * 1000;
        ImageView boton = (ImageView) root.findViewById(R.id.pausa);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Missing "voz" preference defaults to speaking.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        // Previous button
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer on its next tick, about 100 ms later.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name when going back.
                    ttsManager.initQueue(previousExerciseName);
                }
                loadFragment(new M12());
            }
        });
        // Next button
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name when skipping the rest.
                    ttsManager.initQueue(exerciseName);
                }
                loadFragment(new M13());
            }
        });
        // Continue button
        ImageView whatsapp = (ImageView) root.findViewById(R.id.continuar);
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless the countdown is currently paused.
                if (!isPaused) return;
                // Cancels the stopped timer directly in case its self-cancelling tick has not come
                // yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down only what was left: stopped at 8300 ms, the new timer runs 8300 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 20: 20000 / 200 = 100 at the start and 5000 / 200 = 25
                            // with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Goes to M13 with no whistle, speech or bar reset, unlike the first
                        // timer's finish.
                        loadFragment(new M13());
                    }
                }.start();

            }
        });
        // Starts counting as soon as the view is built.
        countDownTimer = new CountDownTimer(Millis1, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation: 4999 ms displays "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Missing "pito" preference defaults to playing the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(exerciseName);
                }
                // Empties the bar explicitly because the final tick may leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown stays paused.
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
        // Stops the countdown at its next tick whenever the screen loses the foreground; continue
        // is the only way to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Works only while attached to an activity, since getActivity() is null otherwise.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech engine along with the view; a recreated view makes a new one.
        ttsManager.shutDown();
    }
}
