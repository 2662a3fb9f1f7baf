/*
 * Shows a rest countdown before the exercise held in Dia05's "05" fields: its title, its looping
 * asset GIF and a red marker on the ejer5 icon. A timer of Dia05.timePause seconds updates a label
 * and a progress bar and then loads M5. The buttons and the timers share only the isPaused and
 * isCanceled flags, the timeRemaining value and the timer field. Any pause makes the current timer
 * cancel itself on its next tick, and continuar starts a replacement timer from timeRemaining. The
 * side arrows go back to M4 or forward to M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name and is announced only when going back. The
     * rest describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds. It serves both as the initial timer length and as the divisor for
     * progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private android.widget.TextView textView;
    private TTSManager ttsManager = null;
    /**
     * These flags are checked on each tick and in each onFinish. Either one being true stops the
     * live timer at its next tick and prevents it from navigating. Only the arrows set isCanceled,
     * and continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds from the most recent tick that ran while not stopped. It starts
     * at 0 and is the starting length of any resumed timer.
     */
    private long timeRemaining = 0;
    private CountDownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 04 is the exercise just before this pause and index 05 is the one after it.
        ejercicio0Name = Dia05.ejercicio04;
        ejercicioName = Dia05.ejercicio05;
        ejercicioDesc = Dia05.desc05;
        ejercicioGif = Dia05.gif05;
        ejercicioVideo = Dia05.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;
        try {
            // Loads the whole GIF asset into memory for GifImageView. Any IOException is
            // swallowed, leaving the view without an animation.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Marks the ejer5 icon with the red tint and sets its height to 100 pixels.
        ImageView ejer5img = (ImageView) view.findViewById(R.id.ejer5);
        ejer5img.setImageResource(R.drawable.ic_ejercicios);
        ejer5img.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer5img.getLayoutParams().height = 100;

        // Effectively final copies captured by the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Going to the details screen halts the GIF and the countdown. After returning,
                // onStart resumes only the GIF, so continuar is needed to restart the timer.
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

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(Dia05.timePause);

        // Rotated so the bar empties in the opposite direction while counting down
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (android.widget.TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened to long, so a 20-second pause yields 20000 ms.
        long milliseconds = (duration * 1000);

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The live timer notices it on its next tick and
                // cancels itself, which freezes timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first keeps this fragment's timer from loading M5 after the
                // switch. It then speaks the previous exercise's name and shows M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M4 previousExerciseFragment = new M4();
                loadFragment(previousExerciseFragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the pause early by announcing the next exercise and loading M5, the same
                // target the countdown's end uses.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M5 nextExerciseFragment = new M5();
                loadFragment(nextExerciseFragment);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while the countdown is live. It resumes only after a pause, the
                // details screen or onPause.
                if (!isPaused) return;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Stops any previous timer so that it cannot keep ticking alongside the
                // replacement.
                if (timer != null) {
                    timer.cancel();
                }
                // The replacement counts down only what was left. For example, 8300 ms remaining
                // at the pause gives an 8300 ms timer.
                timer = new CountDownTimer(timeRemaining, 100L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Displays truncated seconds, so 8300 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Percentage of the full pause left: ms / (seconds * 1000 / 100)
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20, 8300 ms left gives 8300 / 200 = 41.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown that completes loads M5 directly. There is no
                        // whistle, no announcement and no reset of the progress bar.
                        if (isPaused || isCanceled) return;
                        M5 nextExerciseFragment = new M5();
                        loadFragment(nextExerciseFragment);
                    }
                };
                timer.start();
            }
        });

        // The initial countdown begins right away, with a tick every 100 ms.
        timer = new CountDownTimer(milliseconds, 100L) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // Percentage of the full pause left: ms / (seconds * 1000 / 100)
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Only an uninterrupted end proceeds. It plays the whistle if "pito" (default
                // true) is set, speaks the next exercise if "voz" (default true) is set, clears
                // the bar and loads M5.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M5 nextExerciseFragment = new M5();
                loadFragment(nextExerciseFragment);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF whenever the fragment becomes visible again, for example after
        // DetailActCls closes.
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
        // Also pauses the countdown, without the voice cue that the pause button gives.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the hosting activity. getActivity() requires the
        // fragment to still be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager made in onCreateView. Rebuilding the view creates a new
        // one.
        ttsManager.shutDown();
    }
}
