/*
 * Shows a timed rest screen before the exercise held in Dia27.ejercicio12: onCreateView reads the
 * name, description, GIF asset, video and pause length from static fields of Dia27, fills the
 * layout and starts a countdown that ticks every 100 ms, updating the seconds label and progress
 * bar. Pause, info, previous, next and onPause only raise flags, and the running timer cancels
 * itself on its next tick while timeRemaining keeps the last value. Continue starts a fresh timer
 * from timeRemaining. An unpaused finish or a previous/next press calls loadFragment, which swaps
 * M11 or M12 into the host's content_main container.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia27.w.M12;

public class P12 extends Fragment {
    /**
     * Created in onCreateView and shut down in onDestroyView; every spoken cue on this screen is
     * queued through it.
     */
    private TTSManager ttsManager = null;
   /**
    * Spoken when the previous button leads back to M11.
    */
   String previousExerciseName;

    String exerciseName;
    String exerciseDesc;
    String exerciseGif;
    String exerciseVideo;
    /**
     * Pause length in whole seconds from Dia27.timePause; also the divisor that turns remaining
     * milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by continue; both timers
     * test it on every tick and again in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next, cleared by continue; it stops a timer exactly as isPaused
     * does.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; continue restarts the countdown from
     * here.
     */
    private long timeRemaining = 0;
    /**
     * Holds the latest timer so continue can cancel it before starting its replacement.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        previousExerciseName = Dia27.ejercicio11;
        exerciseName = Dia27.ejercicio12;
        exerciseDesc = Dia27.desc12;
        exerciseGif = Dia27.gif12;
        exerciseVideo = Dia27.video12;
        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(exerciseName);
        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole asset named by Dia27.gif12 into memory; if opening or reading throws
            // IOException, the empty catch leaves the view without an animation and setup goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(exerciseGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }
        ImageView imageView = (ImageView) root.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels directly on the existing layout params.
        imageView.getLayoutParams().height = 100;
        // Final copies let the anonymous click listener capture these values.
        final String titulo1 = exerciseName;
        final String desc1 = exerciseDesc;
        final String gif = exerciseGif;
        final String video = exerciseVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details counts as a pause: the timer cancels on its next tick and only
                // continue resumes it, because onStart restarts the GIF but never clears isPaused.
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
        // Dia27.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Flips the bar so its shrinking value drains toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened to long: 30 seconds gives 30000 ms.
        long Millis1 = duration * 1000;
        ImageView boton = (ImageView) root.findViewById(R.id.pausa);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference counts as on when it has never been stored.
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
                // Only the continue button stops the timer from outside. The flags make it cancel
                // itself on its next tick, within about 100 ms.
                isCanceled = true;
                // Announces the previous exercise's name as the screen moves back.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(previousExerciseName);
                }
                loadFragment(new M11());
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
                    // Announces the exercise that is about to start when the user skips the rest.
                    ttsManager.initQueue(exerciseName);
                }
                loadFragment(new M12());
            }
        });
        // Continue button
        ImageView whatsapp = (ImageView) root.findViewById(R.id.continuar);
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Presses while the countdown is running are ignored.
                if (!isPaused) return;
                // Stops the paused timer in case it has not reached its self-cancelling tick yet.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved value: paused with 12400 ms left, the new timer counts
                // down 12400 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30: 30000 / 300 = 100 at the start, 15000 / 300 = 50
                            // halfway, reaching 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer, finishing here loads M12 without whistle, speech or
                    // resetting the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }
                }.start();

            }
        });
        // The first countdown starts as soon as the view is built, before it is shown.
        countDownTimer = new CountDownTimer(Millis1, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms left shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference counts as on when it has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(exerciseName);
                }
                // The last tick can leave a nonzero value, so the bar is emptied explicitly before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground stops the countdown at its next tick; it resumes only through
        // continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() returns null otherwise.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine with the view; onCreateView builds a new one if the view is
        // recreated.
        ttsManager.shutDown();
    }
}
