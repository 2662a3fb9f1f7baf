/*
 * Runs the rest countdown before the exercise in Dia17's ejercicio03, desc03, gif03 and video03
 * fields, counting Dia17.timePause seconds down in 100 ms steps into a text and a progress bar
 * while that exercise's gif loops. At the end it may whistle and speak the exercise name,
 * depending on "pito" and "voz", and then it loads M3. The isPaused and isCanceled flags are
 * written by the buttons and onPause and read on each tick, so setting either stops the running
 * timer. timeRemaining lets continue resume from the last shown second. Left goes back to M2 and
 * right jumps ahead to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.Dia17;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia17.w.M3;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest taken from Dia17.timePause; it sets the timer length and is the scale for
     * the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True once pause, info, left, right or onPause runs; only continue clears it, and any tick
     * that sees it cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right so a finishing timer doesn't load M3 after the user has already
     * navigated.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick, which is where continue restarts.
     */
    private long timeRemaining = 0;
    /**
     * The timer started last; continue cancels it before creating a replacement.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio02 is only spoken by the left button; the rest describe the upcoming exercise.
        ejercicio0Name = Dia17.ejercicio02;
        ejercicioName = Dia17.ejercicio03;
        ejercicioDesc = Dia17.desc03;
        ejercicioGif = Dia17.gif03;
        ejercicioVideo = Dia17.video03;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The gif asset is read fully into a byte array, and an IOException just leaves the view
        // without an animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights position marker ejer3 in red and sets its height to 100 pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;

        LinearLayout layMinfo = rootView.findViewById(R.id.info);
        layMinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown, and continue resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        TextView mNumber = rootView.findViewById(R.id.textPausa);
        mNumber.setText(R.string.preparate);

        // The "voz" and "pito" lookups below treat a missing key as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Initialize the contador
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips its fill direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Starting TTS
        ttsManager = new TTSManager();
        // A TTS manager is created per view and shut down in onDestroyView.
        ttsManager.init(getContext());

        // Start the contador
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView imageView = rootView.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer keeps running until its next tick notices isPaused and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer dies at its next tick and its onFinish
                // skips navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M2());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like left, but it speaks the upcoming exercise and goes forward to M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView image = rootView.findViewById(R.id.continuar);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so repeated presses while counting start nothing.
                if (!isPaused) return;
                // Cancelling first prevents two timers from writing to the same text and bar.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer counts from timeRemaining, and at its end it loads M3
                // directly, without a whistle or voice prompt.
                CountDownTimer timer = new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI with timer value
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 5000 ms left, 5000 / 200 gives 25; with 20000
                            // ms left it gives 100.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the Countdown Timer when isPaused is true or isCanceled is true
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                };
                countDownTimer = timer.start();
            }
        });

        // The initial timer covers the whole rest and starts right after setup.
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI with timer value
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the Countdown Timer when isPaused is true or isCanceled is true
                }
            }

            @Override
            public void onFinish() {
                // Only an unpaused and uncancelled finish continues to the whistle, the voice
                // prompt and M3.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever value the final tick left on the bar before moving on.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };



        // Start the contador
        countDownTimer = timer.start();
        return rootView;
    }

    /**
     * Replaces the content of content_main in the host activity, with no back stack entry, so it
     * must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a paused countdown still waits for continue.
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
        // Going to the background pauses the countdown as well as the gif.
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager built in onCreateView.
        ttsManager.shutDown();
    }

}
