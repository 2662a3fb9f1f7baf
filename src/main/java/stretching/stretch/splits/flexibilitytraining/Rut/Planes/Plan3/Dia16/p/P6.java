/*
 * Runs the rest countdown shown before Dia16's sixth exercise, taking that exercise's name,
 * description, GIF asset and video from static fields on Dia16. onCreateView builds the view,
 * starts the GIF, wires the pause, info, previous, next and continue controls, and starts a timer
 * of Dia16.timePause seconds that drives a text view and a progress bar. The controls and onPause
 * reach the timers through the shared isPaused, isCanceled and timeRemaining fields. A countdown
 * that ends unpaused may whistle and speak the exercise name, then loadFragment swaps in M6.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.Dia16;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia16.w.M6;

public class P6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it sets the first timer's length and is also the divisor that
     * turns remaining milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this one, spoken only by the previous button.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by continue; every tick and
     * onFinish check it.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next, so a timer still alive after the fragment is replaced cannot
     * navigate again; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Written only by unpaused ticks and starting at 0, so a continue pressed before the first
     * tick restarts from zero.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Get data
        ejercicio0Name = Dia16.ejercicio05;
        ejercicioName = Dia16.ejercicio06;
        ejercicioDesc = Dia16.desc06;
        ejercicioGif = Dia16.gif06;
        ejercicioVideo = Dia16.video06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Load Gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        try {
            // If the asset cannot be opened or read, the IOException is swallowed, setBytes and
            // startAnimation are skipped, and the rest of the screen still builds.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Exercises circle
        ImageView ejercicioImageView = rootView.findViewById(R.id.ejer6);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicioImageView.getLayoutParams().height = 100;

        // Final copies for the anonymous listener, which passes them to DetailActCls under the
        // keys titulo, desc, gif and video.
        final String clase = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Set a click listener for the LinearLayout containing the image and title
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        // The info tap only raises the pause flag, so the timer stops itself on its next tick;
        // returning from DetailActCls restarts the GIF in onStart but the countdown waits for
        // continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the animation immediately
                gifImageView.stopAnimation();

                // Pause the countdown
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", clase);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Timer
        TextView textoTimer = rootView.findViewById(R.id.textPausa);
        textoTimer.setText(R.string.preparate);

        //**************************& COUNTDOWNTIMER **********************
        // Shared preferences with the audio settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is an integer string; for example "30"
        // gives 30 seconds and a 30000 ms countdown.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // start Voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set the countdown time in milliseconds
        long countdownTime = duration * 1000;


        //**************************& COUNTDOWNTIMER **********************
        // BOTONES
        // Pause
        ImageView pause = rootView.findViewById(R.id.pausa);
        // Pause stops the GIF, raises the flag and may announce sn_pause; the timer ends on its
        // own next tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Previous
        ImageView previous = rootView.findViewById(R.id.left);
        // Raising isCanceled as well as isPaused keeps the old timer's onFinish from loading M6
        // after this fragment has been replaced by M5.
        previous.setOnClickListener(new View.OnClickListener() {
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

        // Next
        ImageView next = rootView.findViewById(R.id.right);
        // Speaks this screen's exercise and loads M6 at once, the same destination as a finished
        // countdown but without the whistle.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        // Continue
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Starts a fresh timer from timeRemaining. The earlier one is cancelled first, in case
        // it has not yet seen isPaused on a tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignoring the tap when not paused keeps a second timer from running alongside the
                // live one.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the value the last unpaused tick stored: paused at 12400 ms, the
                // new timer counts down from 12400.
                long countdownTime = timeRemaining; // Tiempo restante en milisegundos
                countDownTimer = new CountDownTimer(countdownTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor still uses the full duration, so the bar resumes where
                            // it stopped instead of refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));// progress 100% to 0%
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, finishing here loads M6 with no whistle and no
                    // spoken name.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // Only continue cancels this timer from outside. Each tick, every 100 ms, checks the flags
        // and cancels itself, so a pause takes effect at most one tick later.
        countDownTimer = new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Equals 100 times the share of the rest still left: with duration 30, 15000 /
                    // 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));// progress 100% to 0%
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // A timer that runs out while paused or after previous or next returns here, so it
                // cannot replace the fragment a second time.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                   ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the flag, and only continue resumes
        // it.
        isPaused = true;
    }

    /**
     * Needs the fragment to be attached, since it calls getActivity; each call replaces whatever
     * is in content_main with the given new instance.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager made in onCreateView, so each new view creates and frees its
        // own.
        ttsManager.shutDown();
    }
}
