/*
 * Shows the rest screen between two exercises of a routine. It fills a shared pause layout with
 * the coming exercise's name and looping GIF, counts the rest time down on a text timer and a
 * progress bar, and then swaps itself for the exercise fragment in the activity's content_main
 * container. The click listeners and the timer are linked only through the isPaused and isCanceled
 * flags: the buttons set them, and the timer cancels itself on its next tick when either is true.
 * Pausing keeps the remaining milliseconds in timeRemaining, and the resume button starts a fresh
 * timer from that value. Voice prompts and the final whistle depend on the "voz" and "pito"
 * preferences.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia23.w.M13;

/**
 * Rest before exercise 13 of Plan4 Dia23. It counts down Dia23.timePause seconds, then loads M13;
 * left goes back to M12.
 */
public class P13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the arrows and onPause, and cleared only by the
     * resume button; any running timer cancels itself at its next tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right arrows so that a timer still running after navigation neither
     * updates the screen nor loads another fragment when it ends; the resume button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which is where the resume button
     * restarts from; a pause before the first tick leaves it at 0, so the resumed timer has no
     * time left.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer was started last, so the resume button can cancel it before replacing
     * it.
     */
    private CountDownTimer countDownTimer;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 12's name is used only for the left arrow's voice prompt; everything else on
        // screen is exercise 13's data.
        ejercicio0Name = Dia23.ejercicio12;
        ejercicioName = Dia23.ejercicio13;
        ejercicioDesc = Dia23.desc13;
        ejercicioGif = Dia23.gif13;
        ejercicioVideo = Dia23.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The asset is read fully into memory and handed to the view as bytes; if it can't be
        // opened the exception is dropped, and the screen shows no animation while the timer still
        // runs.
        try {
            InputStream gifInputStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks this exercise's slot in the row of exercise icons. SRC_IN keeps the drawable's
        // shape and replaces its colour with red, and the height is set in raw pixels, not dp.
        ImageView ejer3 = view.findViewById(R.id.ejer13);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        // Opening the detail screen pauses the rest first, so the countdown stops at its next tick
        // and waits for the resume button after returning.
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent ejerInfo = new Intent(getContext(), DetailActCls.class);
                ejerInfo.putExtra("titulo", title);
                ejerInfo.putExtra("desc", desc);
                ejerInfo.putExtra("gif", gif);
                ejerInfo.putExtra("video", video);

                startActivity(ejerInfo);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds. A non-numeric string throws NumberFormatException here,
        // and the value must be above zero because the tick handlers divide by duration*10.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar empties from the other side as its value falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A new speech helper is made for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 30-second rest gives 30000 ms; the product is formed in int and then widened to long.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag, stops the GIF and speaks a prompt. The timer is cancelled
        // by its own next tick, which leaves timeRemaining at the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));}
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the running timer cannot later
        // load M13. The voice then names the previous exercise.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);}
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest and goes straight to M13, announcing its name; the flags stop the old
        // timer in the same way as the left arrow.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Does nothing unless paused, so a second press can't start a parallel timer. Otherwise it
        // cancels the old timer, resumes the GIF and counts down again from timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Unlike the first timer, this one ends without a whistle or voice prompt and goes
                // straight to M13.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest still left, as a percentage: with duration 30,
                            // 30000 ms / 300 gives 100 and 15000 ms / 300 gives 50. The long
                            // division truncates before the cast.
                            int progressPercentage = (int) ((millisUntilFinished
                                    / (duration*10)));
                            progressBar.setProgress(progressPercentage);
                            // Saved only on ticks that ran, so it stays at the value shown when
                            // the pause was made.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Runs on the first tick after a pause or navigation; this is how the
                            // flags stop the countdown.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown, with a tick interval of 100, starts as soon as the view is built.
        // The text shows whole seconds rounded down, so 29950 ms reads 29.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) ((millisUntilFinished
                            / (duration*10)));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A timer that ends after a pause or navigation does nothing, so only an
                // uninterrupted rest whistles, announces exercise 13 and moves on.
                if (isPaused || isCanceled) return;
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}
                // Sets the bar to 0 before leaving rather than relying on the value from the last
                // tick.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF when the fragment becomes visible again; the countdown stays paused
     * until the resume button is pressed.
     */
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

    /**
     * Leaving the foreground stops the GIF and pauses the countdown at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. The fragment must still be
     * attached because getActivity() is used directly, and commit schedules the transaction rather
     * than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Releases the speech helper made in onCreateView; the next onCreateView makes a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
