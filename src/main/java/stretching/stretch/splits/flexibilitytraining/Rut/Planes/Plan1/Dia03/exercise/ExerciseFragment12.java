/*
 * Runs one timed exercise screen of the Dia03 plan. It shows exercise 12's name and looping GIF,
 * counts down Dia03.timeSerie seconds on a text view and a progress bar, and then hands off to
 * ExercisePauseFragment13. The timer started in onCreateView ticks every 100 ms and saves the time
 * left in timeRemaining. Pausing only sets isPaused, and the running timer cancels itself on its
 * next tick. Continue builds a fresh timer from timeRemaining. Either the countdown ending or the
 * right button replaces this fragment in content_main, with an optional whistle and a spoken name
 * for the next exercise.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.Dia03;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia03.pause.ExercisePauseFragment13;

public class ExerciseFragment12 extends Fragment {

    private TextView textView;
    /**
     * Filled in onCreateView from Dia03's static fields for exercise 12; ejercicioNext is the name
     * spoken when moving on to the pause screen.
     */
    String desc, ejercicio, ejercicioNext, gif, video;

    /**
     * Milliseconds left at the last tick that ran while not paused or skipped; continue restarts
     * the countdown from this value.
     */
    private long timeRemaining;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds, parsed from Dia03.timeSerie. It must be positive, because
     * every tick divides by duration * 10.
     */
    private int duration;

    private SharedPreferences sharedPref;
    /**
     * Created in onCreateView and shut down in onDestroyView, so it exists only while this
     * fragment has a view.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, skip and onPause, and cleared only by continue. Every tick reads
     * it, so a pause stops the countdown within 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set by the skip button together with isPaused; continue clears both again.
     */
    private boolean isCanceled = false;
    /**
     * Holds the latest timer. Continue cancels it before replacing it, so two countdowns do not
     * tick at the same time.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03.ejercicio12;
        desc = Dia03.desc12;
        gif = Dia03.gif12;
        video = Dia03.video12;
        ejercicioNext = Dia03.ejercicio13;


        TextView txtNombre = view.findViewById(R.id.titulo);
        txtNombre.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset named by gif into memory. If it cannot be opened or read,
            // the IOException is caught and the screen runs without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {
        }

        String tit1 = ejercicio;
        String tit2 = desc;
        final String tit3= gif;
        final String tit4= video;


        // Gives the ejer12 view the ic_tool_8 icon and a layout height of 100 pixels, which
        // applies on the next layout pass.
        ImageView img = view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details pauses the exercise like the pause button does, but without
                // the spoken cue; after returning, the countdown waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the name, description, GIF asset path and video value
                // under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit1);
                intent.putExtra("desc", tit2);
                intent.putExtra("gif",tit3);
                intent.putExtra("video", tit4);
                startActivity(intent);
            }
        });
        // The voz flag gates every spoken cue and pito gates the whistle. Both count as on when
        // they were never saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a plain integer string, or parseInt throws NumberFormatException and
        // the view is never returned.
        duration = Integer.parseInt(Dia03.timeSerie);

        final ImageView buttonStart = view.findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only while paused, so a tap during a running countdown cannot
                // start a second timer.
                if (!isPaused) return;
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The old timer may still be scheduled even after cancelling itself through the
                // flags; an explicit cancel leaves a single live countdown.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Create a timer that updates the progress bar every 100 milliseconds
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Cancel the timer when the fragment is paused or when the timer is canceled
                            cancel();
                            return;
                        }
                        String timeLeft = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(timeLeft);

                        // Uses the same scale as the first timer. Resuming with 12000 ms left of a
                        // 30 s exercise gives 12000 / 300 = 40.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Save the remaining time in the instance variable
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Handle the end of the countdown
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Spoken after the new timer has started, so the cue and the countdown begin
                // together.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        final ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the GIF and sets the flag. The timer stops itself on its next tick,
                // and timeRemaining already holds its last value for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        // The left button behaves exactly like pause, including the spoken cue.
        ImageView buttonleft = view.findViewById(R.id.left);
        buttonleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });


        ImageView buttonright = view.findViewById(R.id.right);

        buttonright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPaused is set first, so a pending onFinish also returns early before the
                // replacement takes effect.
                isPaused = true;
                // isCanceled makes the running timer cancel itself on its next tick, so it stops
                // ticking after this jump to ExercisePauseFragment13.
                isCanceled = true;

                Fragment fragment;
                if (sharedPref.getBoolean("voz", true)) {
                    // The next exercise's name is appended directly to the pausa string, with no
                    // separator added here.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                fragment = new ExercisePauseFragment13();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so as the value falls toward 0 the fill
        // shrinks toward the opposite edge from a normal bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize text-to-speech
        ttsManager = new TTSManager();
        // The listeners above read ttsManager only when clicked, and by then it has been assigned
        // here.
        ttsManager.init(getContext());
        // Converts seconds to the milliseconds the timer uses; for timeSerie "30" this is 30000.
        long timerDuration = duration * 1000;
        // Create a timer that updates the progress bar every 100 milliseconds
        countDownTimer = new CountDownTimer(timerDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked only here and in onFinish, so pause and skip take effect on
                // the next tick, up to 100 ms later.
                if (isPaused || isCanceled) {
                    // Cancel the timer when the fragment is paused or when the timer is canceled
                    cancel();
                    return;
                }
                // Integer division truncates, so 29950 ms left shows as 29.
                String timeLeft = String.valueOf(millisUntilFinished / 1000);
                textView.setText(timeLeft);

                // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and
                // anything under 300 gives 0. The value counts down from 100 to 0 over the
                // exercise.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Save the remaining time in the instance variable
            }


            @Override
            public void onFinish() {
                // If a pause or skip lands after the last tick, finishing does nothing, and
                // continue later restarts from the saved timeRemaining.
                if (isPaused || isCanceled) return;
                // Handle the end of the countdown
                onCountdownFinish();
            }
        };
        countDownTimer.start();




        return view;
    }


    // Method to handle the completion of the countdown
    private void onCountdownFinish() {
        // Reset the progress bar to 0
        progressBar.setProgress(0);
        // Reproduce audio
        if (sharedPref.getBoolean("pito", true)) {
            // Both cues read the preferences at the moment of finishing, not when the screen was
            // created.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        // Move on to the next screen
        Fragment fragment = new ExercisePauseFragment13();
        // Both the countdown ending and the skip button leave this screen through loadFragment
        // with a new pause fragment.
        loadFragment(fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, even though the countdown
        // stays paused until continue is tapped.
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
        // Leaving the screen pauses the countdown at its next tick. Coming back through onStart
        // restarts only the GIF, not the timer.
        isPaused = true;
    }



    /**
     * Needs getActivity() to be non-null, so it works only while the fragment is attached. The
     * given fragment takes the place of whatever is in content_main.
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
        // Pairs with the init in onCreateView; each new view creates and later shuts down its own
        // TTSManager.
        ttsManager.shutDown();
    }

}
