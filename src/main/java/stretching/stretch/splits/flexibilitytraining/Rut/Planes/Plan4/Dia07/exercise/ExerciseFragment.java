/*
 * Shows the first exercise of the Dia07 plan and its looping GIF, and runs a countdown of
 * Dia07.timeSerie seconds. When time runs out or Right is tapped, it hands the container over to
 * P2. Pausing never stops the timer directly: it sets isPaused, and the timer's next tick cancels
 * the timer. Continue then builds a new timer from timeRemaining, the last value an unpaused tick
 * stored. Spoken cues go through ttsManager only while the "voz" preference is true, and
 * ttsManager is shut down when the view is destroyed.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia07.p.P2;

/**
 * Runs the countdown for the first Dia07 exercise. It moves to P2 when time
 * runs out or when Right is pressed.
 */
public class ExerciseFragment extends Fragment {

    /**
     * Exercise length in whole seconds, parsed from Dia07.timeSerie. It is also the base of the
     * progress divisor.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Left, Info and onPause, and cleared only by Continue. isCanceled is set only
     * by Right.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick that ran unpaused. It stays 0 until the first such
     * tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;


    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia07.ejercicio01;
        desc = Dia07.desc01;
        gif = Dia07.gif01;
        video = Dia07.video01;

        ejercicioNext = Dia07.ejercicio02;


        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = root.findViewById(R.id.gifImageView);

        try {
            byte[] imgByte = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(imgByte);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Fixed copies of the four fields, read by the info listener when it builds the detail
        // Intent.
        final String titulos = ejercicio;
        final String descripccion = desc;
        final String gifs = gif;
        final String videos = video;

        ImageView ejer = root.findViewById(R.id.ejer1);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, so 100 is not scaled by screen density.
        ejer.getLayoutParams().height = 100;
        ejer.getLayoutParams().height = 100;


        LinearLayout info = root.findViewById(R.id.info);
        // Opening the detail screen pauses first, so the running timer cancels itself on its next
        // tick and the user resumes with Continue on return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulos);
                intent.putExtra("desc", descripccion);
                intent.putExtra("gif", gifs);
                intent.putExtra("video", videos);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // that would fail view creation.
        duration = Integer.parseInt(Dia07.timeSerie);


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when paused, so a tap during a running countdown cannot start a second
                // timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer
                // Starts a fresh timer from the remaining time. The old timer is cancelled above,
                // as it may not have seen the flags on a tick yet.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time for later use
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancel the countdown timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();

                    }
                }.start();

                if (sharedPref.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;
            }
        });

        // Left behaves like Pause here. It stops the GIF, may speak the pause cue and sets
        // isPaused without changing the exercise.
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

                isPaused = true;

            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the switch. The old timer then cancels on its next
                // tick, and its onFinish returns early instead of loading P2 a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P2());
            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so as progress falls the bar shrinks toward the opposite end from
        // its default.
        progressBar.setRotation(180);


        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // A local millisecond value that shadows the field. With timeSerie "30", the timer runs
        // 30000 ms with a 100 ms tick interval.
        long duration = this.duration * 1000;
        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is milliseconds left divided by duration*10, which gives a 100-to-0
                    // scale. With duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time for later use
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancel the countdown timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skipped when paused or canceled, so a countdown stopped by Right or Pause never
                // triggers the switch to P2.
                if (isPaused || isCanceled) return;
                onCountdownFinish();

            }
        }.start();


        return root;
    }


    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // When the fragment leaves the foreground, the countdown is marked paused and stops on its
        // next tick until Continue. onStart restarts only the GIF, not the timer.
        isPaused = true;
    }

    /**
     * Zeroes the bar, because the last tick can leave a small nonzero value. It then plays the
     * whistle if "pito" is true, speaks R.string.pausa plus the next exercise name if "voz" is
     * true, and replaces this fragment with P2.
     */
    private void onCountdownFinish() {

        // reset progress bar to 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) == true) {

            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new P2());
    }




    /**
     * Replaces this fragment in R.id.content_main through the host activity's FragmentManager. The
     * fragment must be attached, since getActivity() returns null otherwise.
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
        // Releases the speech engine created in onCreateView. A new view builds a new TTSManager.
        ttsManager.shutDown();
    }
}
