/*
 * Shows the "get ready" pause before an exercise of the Dia11 routine, counting down and then
 * moving on to that exercise. onCreateView takes the exercise title, description, GIF and video
 * from static Dia11 fields, wires the buttons and starts a countdown of Dia11.timePause seconds.
 * The countdown updates a text counter and a reversed progress bar. Listeners, lifecycle callbacks
 * and the timers share the isPaused and isCanceled flags: either one makes the active timer cancel
 * itself on its next tick and turns its onFinish into a no-op. Continue resumes from timeRemaining
 * with a new timer, and the arrows or a completed countdown swap in M10 or M11 through
 * loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M11;

public class P11 extends Fragment {
    /**
     * Title of the preceding exercise, announced when the left arrow returns to M10.
     */
    String ejercicio0Name;
    /**
     * Title of the exercise after this pause: displayed, announced on finish or on the right
     * arrow, and passed to the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds taken from Dia11.timePause. The progress formula divides by it, so
     * it must be above zero.
     */
    private int duration;

    private boolean isPaused = false; // para saber si se pauso o no.
    private boolean isCanceled = false; // si se cancelo por left or right
    /**
     * Remaining milliseconds saved by the last unpaused tick. The resumed timer starts from here,
     * and the value stays 0 until such a tick occurs.
     */
    private long timeRemaining = 0;
    /**
     * Current timer. Continue cancels it before creating the next one, so the old one stops
     * updating these views.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 10 is the one before the pause and exercise 11 the one after it. Both are read
        // from static fields that must already hold values.
        ejercicio0Name = Dia11.ejercicio10;
        ejercicioName = Dia11.ejercicio11;
        ejercicioDesc = Dia11.desc11;
        ejercicioGif = Dia11.gif11;
        ejercicioVideo = Dia11.video11;

        TextView ejercicioTitle = (TextView) rootView.findViewById(R.id.titulo);
        ejercicioTitle.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Loads the GIF asset fully into a byte array. On IOException nothing happens, so the
        // screen works without the animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {

        }

        // Highlights this exercise's marker with a red tint and a height of 100 pixels.
        ImageView ejer11 = (ImageView) rootView.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height=100;

        // Final locals captured by the info listener, holding the Dia11 values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
        // Showing the details pauses the countdown, so the user must press continue after coming
        // back.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string causes a NumberFormatException.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // para q se vea reverse
        textView = (TextView) rootView.findViewById(R.id.timer);

        // One speech manager per view, shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 20 seconds becomes 20000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Only sets the flag and stops the GIF. The running timer cancels itself at its next tick
        // and keeps timeRemaining for the resume.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts default to on if "voz" was never saved.
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });


        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Marks the pause as paused and canceled first, so the old timer neither ticks nor
        // finishes into M11. It then announces the previous exercise and shows M10.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused =true;
                isCanceled = true; // se cancelo por left
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Skips the rest by handling the flags as left does, then announces the upcoming exercise
        // and shows M11.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // se cancelo por right
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown is running, so it cannot create a parallel
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Flags are reset before the timer starts, since a tick that finds either flag set
                // cancels it.
                isCanceled = false;

                // Lógica para continuar Timer
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si no se ha pausado o cancelado, actualiza el timer
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the whole pause: with duration 20, 5000 ms remaining
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel(); // Cancela el timer si se pausa o se cancela por left o right
                        }
                    }

                    // The resumed timer goes to M11 without the whistle, announcement and progress
                    // reset that the first timer's finish performs.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Initial countdown over the whole pause, with a 100 ms tick interval.
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Si no se ha pausado o cancelado, actualiza el timer
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel(); // Cancela el timer si se pausa o se cancela por left o right
                }
            }

            public void onFinish() {
                // Prevents a timer finishing after pause, left or right from also loading M11.
                if (isPaused || isCanceled) return;
                // The "pito" preference controls the whistle and defaults to on.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // On return from the background only the GIF restarts. isPaused, set in onPause, remains
        // true, so the countdown waits for continue.
        super.onStart();
        gifImageView.startAnimation();  // Inicia el GIF cuando el fragmento se vuelve visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Detiene el GIF cuando sale de vista
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A hidden screen keeps its countdown paused, so it cannot finish and swap fragments while
        // out of view.
        isPaused = true;
    }

    // ---------------------- Para cargar otro fragment -------------------

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Works only while attached, because the fragment manager comes from getActivity(); it
        // replaces whatever sits in content_main.
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine started in onCreateView.
        ttsManager.shutDown();
    }
}
