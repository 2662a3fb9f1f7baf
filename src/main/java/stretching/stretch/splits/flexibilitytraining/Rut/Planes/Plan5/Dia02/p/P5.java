/*
 * Shows the "get ready" pause before the fifth exercise of the day: title, looping GIF and a
 * seconds countdown that advances to M5 when it reaches zero. The first timer is started in
 * onCreateView and ticks every 100 ms, updating the counter, the progress bar and timeRemaining.
 * The buttons and lifecycle callbacks communicate with the timers only through the isPaused and
 * isCanceled flags, which a timer checks on each tick and in onFinish. Continuar replaces a halted
 * timer with a new one that starts from timeRemaining; the arrows leave for M4 or M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the fourth exercise's name for the back arrow's speech; the rest
     * describe the fifth exercise and come from static fields of Dia02.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Pause length in seconds, used for the countdown length and as the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True after pause, detail, an arrow or onPause; a timer seeing it cancels itself at its next
     * tick and skips onFinish.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, just before replacing the fragment; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run while both flags are clear, so it keeps the time left at the
     * moment of pausing.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently running, which continuar cancels before starting a new one.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio04;
        ejercicioName = Dia02.ejercicio05;

        ejercicioDesc = Dia02.desc05;
        ejercicioGif = Dia02.gif05;
        ejercicioVideo = Dia02.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {

            // Loads the GIF asset fully into a byte array; an IOException is ignored and leaves
            // the view without animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ignored) {}

        // Marks the ejer5 indicator with the exercise icon, recoloured to colorRojo through
        // SRC_IN, and a fixed height of 100 pixels.
        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo) , PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Final locals that the detail listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        /*DETALLE*/
        LinearLayout detalle = (LinearLayout) view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown; coming back does not resume it until
                // continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        /*FIN DETALLE*/


        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be an integer string or parseInt throws; a value of "20" means 20 seconds, or 20000
        // ms of countdown.
        duration = Integer.parseInt(stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia02.Dia02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it is drawn mirrored as its value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // get a TTSManager instance
        ttsManager = new TTSManager();
        // Speaks the voice prompts when "voz" is on; shut down in onDestroyView.
        ttsManager.init(getContext());


        // Define the duration of the countdown in milliseconds
        long countDownDuration = duration * 1000; // Convert duration to milliseconds

        /*PAUSA*/
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer notices this flag within one 100 ms tick and cancels itself, keeping
                // timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        /*LEFT*/
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving makes the active timer cancel itself and keeps
                // it from also loading M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back to M4, the previous exercise, whose name was just spoken.
                loadFragment(new M4());
            }
        });
        /*FIN LEFT*/

        /*RIGHT*/
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips ahead to M5 without waiting for the pause to end.
                loadFragment(new M5());
            }
        });
        /*FIN RIGHT*/

        /*CONTINUAR*/
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when paused, so extra taps while counting change nothing.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Update the countdown timer based on the remaining duration
                // This restarts from the remaining time saved by the last tick that ran. The
                // earlier timer is cancelled above, before this one starts.
                // Finishing after a resume only loads M5, with no whistle or voice.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Divides by the full duration, so the bar resumes at the same level
                            // it had when paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels this resumed timer on the first tick after a flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No switch if the user paused or left in the last interval.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                };

                activeTimer = countDownTimer.start();
            }
        });
        /*FIN CONTINUAR*/

        // Create a new CountDownTimer instance with a callback to update the UI during countdown
        CountDownTimer countDownTimer = new CountDownTimer(countDownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                // Check if the exercise is paused or canceled
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);

                    // Remaining share of the pause as a percentage: with duration 20 and 7300 ms
                    // left, 7300 / 200 = 36, while the counter shows 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                }
                else {
                    // Stops this first timer once any handler or onPause has set a flag.
                    cancel();
                }
            }

            public void onFinish() {
                // Returns early if a flag was set during the final interval, so nothing is played
                // or loaded.
                if (isPaused || isCanceled) return;
                // Both the "pito" and "voz" preferences default to true when they are missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, because the last tick did not reach zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        // Counting starts as soon as the view is built, not when it becomes visible.
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown halted by onPause stays halted until continuar.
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
        // Setting the flag halts the countdown on its next tick whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one; it relies on getActivity(),
     * so it must only be called while attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
