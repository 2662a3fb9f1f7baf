/*
 * Shows a timed rest before exercise 13. It takes the data for exercises 12 and 13 from static
 * fields on Dia26, plays the exercise GIF from assets, and counts down Dia26.timePause seconds on
 * a progress bar and a label. The fields isPaused and isCanceled are shared between the click
 * handlers, onPause and the timers: any handler raises them, and the running timer cancels itself
 * at its next tick. When the countdown ends, or the right arrow is pressed, M13 replaces this
 * fragment, and the left arrow returns to M12.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia26.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    String ejercicioName;
    /**
     * Name of the previous exercise (12), spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    /**
     * Raised by pause, info, onPause and both arrows. When either flag is true, a running timer
     * cancels itself on its next tick and its onFinish does not navigate.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining as of the last unpaused tick. Continue resumes from this value, and
     * it is 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Keeps the latest timer so that continue can cancel it before starting a fresh one.
     */
    private CountDownTimer activeTimer;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These static fields on Dia26 must already be filled when this fragment is created.
        ejercicio0Name = Dia26.ejercicio12;
        ejercicioName = Dia26.ejercicio13;
        ejercicioDesc = Dia26.desc13;
        ejercicioGif = Dia26.gif13;
        ejercicioVideo = Dia26.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Loads the GIF asset fully into memory. An IOException is swallowed, so the screen
            // shows no animation and setup carries on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Marks the ejer13 icon with the red tint. The height of 100 is in pixels, because layout
        // params use pixels.
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Values captured by the info listener, taken as they are at this point.
        final String tituloX = ejercicioName;
        final String descX = ejercicioDesc;
        final String gifX = ejercicioGif;
        final String videoX = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown. The user resumes with continue after
                // returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", tituloX);
                myIntent.putExtra("desc", descX);
                myIntent.putExtra("gif", gifX);
                myIntent.putExtra("video", videoX);
                startActivity(myIntent);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not an integer throws NumberFormatException, and the view is never
        // returned. For timePause "20", durMs below is 20000.
        duration = Integer.parseInt(Dia26.timePause);
        // Initialize the ProgressBar and TextView components
        progressBar = view.findViewById(R.id.progressBar);
        // Counting down from total duration to 0
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int, then widened to long.
        long durMs = duration*1000;


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Raises the flag only. The active timer notices within about 100 ms and cancels
                // itself, so timeRemaining keeps the last shown value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView show1 = view.findViewById(R.id.left);
        show1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Also raising isCanceled stops the old timer's onFinish from loading M13 once M12
                // is shown.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                M12 fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView show2 = view.findViewById(R.id.right);
        show2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Jumps ahead at once. Both flags prevent the old timer from navigating a second
                // time.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                M13 fragment = new M13();
                loadFragment(fragment);
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, which keeps repeated taps from starting
                // parallel timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // The flags are cleared before the new timer exists. Otherwise it would cancel
                // itself on its first tick.
                isCanceled = false;

                // The previous timer is cancelled above. Clearing the flags above first keeps
                // this new timer from stopping on its first tick.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        //Calculate and display the progress.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 20 the divisor is 200, so 20000 ms left gives 100 and 5000
                        // ms gives 25. This is the same scale as the first timer, even when
                        // resuming part way.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Update the timeRemaining variable with the current time remaining
                        timeRemaining = millisUntilFinished;
                    }

                    // Goes directly to M13 without the whistle, the voice or resetting the bar.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        M13 fragment = new M13();
                        loadFragment(fragment);
                    }
                };

                // Start the timer
                activeTimer = countDownTimer.start();
            }
        });


        // The first countdown covers the whole pause and is started when the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(durMs, 100) {
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                //Calculate and display the progress.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Update the timeRemaining variable with the current time remaining
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // Returns early after a pause or an arrow press, so a late finish does not replace
                // the fragment again.
                if (isPaused || isCanceled) return;
                // The whistle and the announcement play unless the "pito" or "voz" preference is
                // false.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                M13 fragment = new M13();
                loadFragment(fragment);
            }
        };

        // Start the timer
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts. The countdown remains halted from onPause until continue is
        // tapped.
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
        // Any time the screen is left, including for the detail activity, the countdown stops
        // through the tick check.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces what is in the host activity's content_main container. Both arrows and both
        // timers' onFinish call this.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine created in onCreateView, for example after loadFragment
        // replaces this fragment.
        ttsManager.shutDown();
    }

}
