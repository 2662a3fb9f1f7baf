/*
 * Runs the first exercise step of the session: it shows exercise 1's title and GIF and counts down
 * Dia28.timeSerie seconds on a text label and a progress bar. Several flags are shared between the
 * listeners, the timers and the lifecycle callbacks. isPaused or isCanceled makes the running
 * timer cancel itself at its next tick, while timeRemaining lets the continue button start a new
 * timer from where the old one stopped. When the countdown ends, or the right button is pressed,
 * the step can whistle and announce the next exercise, depending on the "pito" and "voz"
 * preferences, which both default to true. It then replaces itself with P2 in the activity's
 * content_main.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p.P2;

public class M1 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds for this step, taken from Dia28.timeSerie. It is also the divisor of the
     * progress formula, so it must not be 0.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, left, info and onPause, and cleared only by the continue button. A running
     * tick that sees it true cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, so neither the old timer's ticks nor its onFinish can act
     * after that button has moved on to P2.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; continue restarts from this value. It stays 0 until
     * the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is current. Continue cancels it and replaces it with a new one.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step uses slot 01 of Dia28's data. ejercicioNext holds slot 02's name, which is
        // spoken before P2 is shown.
        ejercicio = Dia28.ejercicio01;
        desc = Dia28.desc01;
        gif = Dia28.gif01;
        video = Dia28.video01;
        ejercicioNext = Dia28.ejercicio02;

        //EJERCICIO

        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicio);

        //gif

        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be opened, the GIF view simply stays empty and the rest of the
        // setup, including the timer, goes on.
        try {
            InputStream is;
            is = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(is);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        //BOTÓN INFO

        final String title = ejercicio;
        // These final copies fix the values sent by the info button to the ones read above.
        final String description = desc;
        final String gifName = gif;
        final String videoName = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are in pixels, so 100 here is not scaled by screen density.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout layoutinfo = view.findViewById(R.id.info);
        // Opening the details stops the GIF and sets isPaused, so the timer cancels itself at its
        // next tick. When the user returns, nothing resumes on its own; the continue button is
        // needed.
        layoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);

            }
        });

        //TEMPORIZADOR

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie holds plain digits. For example,
        // "30" gives 30 seconds.
        duration = Integer.parseInt(Dia28.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Doing nothing unless paused means a second timer can never be started while one
                // is already running.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with a new timer; the paused timer is cancelled
                // above. This tick logic must stay the same as in the first timer below.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar shows the percentage of time left. With duration 30 and
                            // 15000 ms remaining, 15000 / (30 × 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches its end after a pause or a skip does nothing, so
                        // the step moves on only once.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        //PAUSA

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause takes effect on the timer's next tick, within 100 ms, leaving
                // timeRemaining at the value from that last live tick.
                gifImageView.stopAnimation();

                //VOZ

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // The left button behaves exactly like pause.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                //VOZ

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        //BOTÓN DERECHO

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the old timer's ticks and its onFinish. The step then
                // jumps straight to P2 without the whistle and without resetting the progress bar,
                // unlike onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                // Cargar fragmento P2
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String sentence = pausa + ejercicioNext;
                    ttsManager.initQueue(sentence);
                }
                loadFragment(new P2());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180° rotation flips the bar, so it drains from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180f); // Rotate the ProgressBar by 180 degrees
        textView = view.findViewById(R.id.timer);

        // The TTS manager is created before the timer starts, and the listeners use it only when
        // clicked, which happens after this point.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int and then widened, so 30 becomes 30000 ms.
        long durationMilliseconds = duration * 1000;
        countDownTimer = new CountDownTimer(durationMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if the fragment is paused or canceled
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop tie the GIF animation to whether the fragment is visible.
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
        // onResume does not clear the flag, so after the app returns the countdown stays stopped
        // until the user presses continue.
        isPaused = true; // Set the isPaused flag when the fragment is paused
    }

    private void onCountdownFinish() {
        // The bar is set to empty on finish, because the last tick, up to 100 ms before the end,
        // left a small value.
        progressBar.setProgress(0);

        //PITO

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Cargar fragmento P2
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String sentence = pausa + ejercicioNext;
            ttsManager.initQueue(sentence);
        }

        loadFragment(new P2());
    }

    // this will replace the existing Fragment with the new Fragment
    public void loadFragment(Fragment fragment) {
        // Replacing the fragment in the host activity's content_main removes this fragment, which
        // leads to onDestroyView and the TTS shutdown.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new TTSManager is created in every onCreateView, so the one made for this view is shut
        // down when the view goes away.
        ttsManager.shutDown();
    }

}
