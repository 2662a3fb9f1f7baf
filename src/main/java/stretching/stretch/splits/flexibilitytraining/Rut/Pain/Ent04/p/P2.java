/*
 * Runs the timed rest before exercise 02 of the PainEnt04 routine. onCreateView reads that
 * exercise's name, description, GIF and video from static fields of PainEnt04, shows the animated
 * GIF and starts a countdown of PainEnt04.timePause seconds. When the countdown ends it whistles
 * and speaks the exercise name, each only if its preference allows, and replaces the main content
 * with M2. The pause button, the info panel and onPause only set isPaused, and the running timer
 * reads that flag on its next tick and cancels itself. Continue then starts a fresh timer from
 * timeRemaining, and the left and right buttons set both flags and jump straight to M1 or M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.PainEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.exercises.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent04.w.M2;

public class P2 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick and onFinish of both timers; once true, the active timer cancels itself
     * instead of updating the screen, and onFinish skips navigation.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before they leave this screen, so a timer still
     * counting cannot load M2 on top of the new fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each live tick; continue hands it to the new timer, so it can
     * lag the true remainder by up to one 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the most recent timer so continue can cancel it before creating its replacement;
     * reassigning it does not stop older timers, which stop through the flags.
     */
    private CountDownTimer countDownTimer;
    /**
     * Name spoken when the left button goes back to the previous exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 01 names the exercise before this rest; the 02 fields describe the one this rest
        // leads into.
        ejercicio0Name = PainEnt04.ejercicio01;
        ejercicioName = PainEnt04.ejercicio02;
        ejercicioDesc = PainEnt04.desc02;
        ejercicioGif = PainEnt04.gif02;
        ejercicioVideo = PainEnt04.video02;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // If the asset cannot be read, the exception is swallowed and the rest goes on without
        // animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView ejer2 = (ImageView) rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height in pixels for the tinted ejer2 icon; it takes effect on the first layout pass
        // because the view is not attached yet.
        ejer2.getLayoutParams().height = 100;

        // The info listener reads these final copies, which hold the values read when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; onPause also sets isPaused, so
                // the user must press continue to resume.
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

        TextView textPause = (TextView) rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds, parsed from a string; a non-numeric value throws
        // NumberFormatException and the view is not created.
        duration = Integer.parseInt(PainEnt04.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar reversed, so its fill shrinks from the opposite
        // end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Created for each view; onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms for the first timer.
        long milliseconds = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag; the timer stops at its next tick, within 100 ms, and
                // timeRemaining keeps the value from the last live tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make any running timer cancel on its next tick and skip onFinish, so
                // it cannot navigate after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                // Llama al fragment anterior
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });


        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press while counting is ignored, which keeps a second timer from running at
                // the same time.
                if (!isPaused) return;
                // Needed because the flags are cleared next, and an old timer that had not yet
                // ticked since the pause would otherwise keep running alongside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Create the CountDownTimer instance
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate progression
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the value, so with 2900 ms left the label shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate progression
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The whistle and the spoken name announce the next exercise; each is on by
                // default when its preference key is absent.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown resumes only through continue.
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
        // Leaving the foreground stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Replaces the main content with the given fragment.
     *
     * @param f Fragment
     */
    public void loadFragment(Fragment f) {
        // Uses the host activity's fragment manager; replacing content_main removes this fragment
        // and ends the rest screen.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the text-to-speech helper created in onCreateView.
        ttsManager.shutDown();
    }
}
