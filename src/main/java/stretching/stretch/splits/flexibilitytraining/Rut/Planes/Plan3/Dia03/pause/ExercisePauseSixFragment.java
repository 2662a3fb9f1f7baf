/*
 * Counts down the rest before the sixth Dia03 exercise, showing its title and animation and
 * driving a seconds label and a progress bar from a timer that ticks every 100 ms. When the time
 * runs out, it plays the whistle and speaks the exercise name if the preferences allow, then
 * replaces itself with ExerciseSixthFragment. The arrows jump to M5 or to ExerciseSixthFragment
 * instead. The click handlers, lifecycle callbacks and timers coordinate only through the isPaused
 * and isCanceled flags and timeRemaining, which a resumed timer starts from.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia03.fragments.ExerciseSixthFragment;

/**
 * Reads no arguments or saved state: everything it shows comes from Dia03's static fields when the
 * view is created.
 */
public class ExercisePauseSixFragment extends Fragment {

    /**
     * A field so the buttons and the lifecycle callbacks control one shared animation.
     */
    private GifImageView gifImageView;
    /**
     * ejercicio0Name names the exercise before this one and is spoken by the back button; the rest
     * belong to the sixth exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * A fresh instance is made in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Seconds of rest; it divides each tick's remaining time, so a value of zero would throw
     * ArithmeticException.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Raised by pause, info, back, forward and onPause; only continue lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and forward before leaving, so neither timer's callbacks touch the screen
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * The count seen at the last unpaused tick; it stays 0 if the timer is paused before its first
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * The timer continue must cancel before it builds a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio05;
        ejercicioName = Dia03.ejercicio06;
        ejercicioDesc = Dia03.desc06;
        ejercicioGif = Dia03.gif06;
        ejercicioVideo = Dia03.video06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        InputStream inputStream = null;

        try {
            // Opens the GIF asset named by ejercicioGif; any IOException is ignored and leaves the
            // view without bytes.
            inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // Paints the sixth step marker solid red through SRC_IN and sets it to 100 px tall.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100; // 100 pixels

        // Values handed to DetailActCls when the info area is tapped.
        final String fTitulo = ejercicioName;
        final String fDesc = ejercicioDesc;
        final String fGif = ejercicioGif;
        final String fVideo = ejercicioVideo;

        LinearLayout linear = view.findViewById(R.id.info);
        // Shows the exercise details and pauses the count, which halts at its next tick.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", fTitulo);
                intent.putExtra("desc", fDesc);
                intent.putExtra("gif", fGif);
                intent.putExtra("video", fVideo);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // "voz" controls speech and "pito" the whistle, each defaulting to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws if Dia03.timePause is not a whole number.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn flips the bar, so it fills from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // With a timePause of 20 this is 20000 ms.
        final long timeMillis = duration * 1000;

        ImageView imgPause = view.findViewById(R.id.pausa);
        // Stops the animation and flags the pause; the running timer cancels itself on its next
        // tick and the count stays in timeRemaining.
        imgPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        // Back: raises both flags first so the timers stay idle, speaks the fifth exercise's name
        // and loads M5.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        // Forward: skips the remaining rest and opens ExerciseSixthFragment at once; no whistle is
        // played.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseSixthFragment());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the count runs, which stops a second timer from starting.
                if (!isPaused) return;
                // The paused timer may not have ticked since the flag was raised, so it is
                // cancelled here.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining; on finishing it loads ExerciseSixthFragment without
                // the whistle or the spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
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
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new ExerciseSixthFragment());
                    }
                }.start();
            }
        });

        // Starts as the view is built, so the rest begins immediately.
        countDownTimer = new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only read here and in onFinish, so a pause or cancel takes effect
                // at the next 100 ms tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 19950 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the total: with duration 20, 5000 ms left
                    // gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Stays put when paused or canceled, since only a running count may advance the
                // screen.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseSixthFragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment is shown, whether or not the count is paused.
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
        // Any move off screen, such as the detail activity or a replacement, pauses the count;
        // nothing resumes it but continue.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; the fragment must be attached, since
     * getActivity() is used, and the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine built in onCreateView, which makes a new one if the view is
        // recreated.
        ttsManager.shutDown();
    }
}
