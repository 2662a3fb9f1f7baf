/*
 * Shows a countdown pause before exercise eight of Dia21, with the exercise's title and looping
 * GIF, then replaces itself with ExerciseEightFragment when the time runs out. after() copies the
 * exercise's name, description, GIF and video from static Dia21 fields, and onCreateView then
 * builds the views and starts a CountDownTimer from Dia21.timePause seconds. The buttons and
 * lifecycle callbacks share the isPaused and isCanceled flags with the running timer. Pausing,
 * opening details or navigating sets them, the timer's next tick then cancels it, and continuar
 * starts a new timer from timeRemaining. The text-to-speech manager is created with the view and
 * shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia21.exercise.ExerciseEightFragment;

public class ExercisePauseEight extends Fragment {

    /**
     * Filled by after(). ejercicio0Name holds the previous exercise's name, which is spoken when
     * going back with the left button.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds, parsed from Dia21.timePause; it is also the base of the
     * divisor for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Only continuar cancels a timer from outside, before starting a new one. Each tick checks
     * these flags and cancels its own timer once either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and continuar restarts from here.
     * It stays 0 if no tick recorded a value, so resuming then starts a zero-length timer.
     */
    private long timeRemaining = 0;
    /**
     * Holds only the latest timer. continuar replaces it, so an older timer stops through its own
     * flag checks or the cancel call made just before the replacement.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Must run first, since the title, GIF asset path and info extras below read the fields it
        // sets.
        after();

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        try {
            // ejercicioGif is an asset path. If opening or reading fails, the exception is
            // swallowed and the GIF view stays empty while the countdown still runs.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) { }

        ImageView ejerImage = view.findViewById(R.id.ejer8);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so this is 100 px whatever the screen density.
        ejerImage.getLayoutParams().height = 100;

        // Final locals let the anonymous listener capture the values that after() set.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details screen pauses the countdown. onPause also sets this flag, so
                // the user must press continuar after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia21.timePause is not an integer string.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so that the bar drains from the opposite side as its value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds; for example, 30 seconds gives 30000.
        long ini = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless the "voz" preference is false, and the same default
                // applies to every spoken cue here.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the current timer's next tick cancel it, and keeps its
                // onFinish from loading a second fragment after this navigation.
                isCanceled = true;

                // Going back announces the previous exercise's name before swapping in M7.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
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

                Fragment fragment = new ExerciseEightFragment();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume works only after a pause; without this check a press during counting
                // would start a second timer.
                if (!isPaused) return;
                // Cancels the old timer directly instead of waiting for its next tick to notice
                // the flags.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // The flags are cleared only after the old timer is cancelled. Clearing them first
                // would let that timer's ticks keep running beside the new one.
                isPaused = false;
                isCanceled = false;


                // resume the countdown from where it was paused
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the pause still left. With duration
                            // 30, 15000 ms left gives 15000 / (30 * 10) = 50.
                            int v = (int)((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(v);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves on without the whistle,
                        // the spoken name or a reset of the bar.
                        if (isPaused || isCanceled) return;
                        Fragment fragment = new ExerciseEightFragment();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First run of the countdown, with a 100 ms tick interval.
        countDownTimer = new CountDownTimer(ini, 100) {

            public void onTick(long millisUntilFinished) {

                // A tick that arrives after a pause or navigation stops this timer and leaves the
                // last shown second on screen.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int v = (int)((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(v);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle plays when "pito" is true or unset.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);

                Fragment fragment = new ExerciseEightFragment();
                loadFragment(fragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, but the countdown stays paused
        // until continuar.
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
        // Leaving the screen pauses the countdown, so the timer's next tick cancels it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached to an activity. Whatever is in content_main is
        // swapped for the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    private void after() {
        // Read from static Dia21 fields each time the view is created.
        ejercicio0Name = Dia21.ejercicio07;

        ejercicioName = Dia21.ejercicio08;
        ejercicioDesc = Dia21.desc08;
        ejercicioGif = Dia21.gif08;
        ejercicioVideo = Dia21.video08;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech engine created in onCreateView; a new one is made if the
        // view is rebuilt.
        ttsManager.shutDown();
    }
}
