/*
 * Runs the pause before exercise 05 of Dia13. It shows that exercise's title and GIF, counts
 * Dia13.timePause seconds down on a text view and a progress bar, and then replaces itself with
 * M5. The listeners, lifecycle callbacks and timers coordinate through isPaused and isCanceled:
 * each tick checks both flags and cancels its own timer when either is set. The continue button
 * restarts counting from timeRemaining, the last ticked value. The left and right buttons move to
 * M4 or M5 and set isCanceled, so that no timer loads a fragment after them.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by continue; a timer ticking
     * while it is true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; it makes every running timer stop on its next tick
     * and skip its onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; it is still 0 if pause comes
     * before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Cancelled by continue before it starts a new timer, so only the newest timer keeps ticking.
     */
    private CountDownTimer activeTimer;
    /**
     * Name of exercise 04, spoken when the left button returns to M4.
     */
    String ejercicio0Name;
    String ejercicioName;


    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Static Dia13 fields supply all exercise data and must be set before this view is
        // created.
        ejercicio0Name = Dia13.ejercicio04;
        ejercicioName = Dia13.ejercicio05;
        ejercicioDesc = Dia13.desc05;
        ejercicioGif = Dia13.gif05;
        ejercicioVideo = Dia13.video05;
        final TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // A missing or unreadable asset leaves the GIF empty, and the countdown goes on
        // regardless.
        try {
            byte[] source = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(source);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }
        // Highlights slot ejer5 in red; the height of 100 is a pixel value.
        ImageView imageViewEjer = v.findViewById(R.id.ejer5);
        imageViewEjer.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        imageViewEjer.getLayoutParams().height = 100;


        // Final copies used by the listener below; they equal the fields.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v0 = ejercicioVideo;
        LinearLayout i = v.findViewById(R.id.info);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown, and continue is needed afterwards, since
                // onStart only restarts the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v0);
                startActivity(intent);
            }
        });
        final TextView textViewPausa = v.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Crear variable para leer las opciones de audio seleccionadas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Read duration
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Flipped so that the bar drains from the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created per view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Handle countdown timer
        long time = duration * 1000;
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping is left to the timer: its next tick sees isPaused, cancels, and keeps
                // timeRemaining at the previous tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        final ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With isCanceled set, the running timer can no longer load M5 over M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment nuevoFragment = new M4();
                loadFragment(nuevoFragment);
            }
        });
        final ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same destination as a finished countdown, but without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment nuevoFragment = new M5();
                loadFragment(nuevoFragment);
            }
        });

        final ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while counting, so tapping again cannot start a second timer.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer;
                // Starts from timeRemaining. On finish it only loads M5; no whistle and no spoken
                // name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Rounded down to whole seconds: 1500 ms shows 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled against the full pause, so the bar continues from where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        Fragment nuevoFragment = new M5();
                        loadFragment(nuevoFragment);
                    }
                }.start();
                activeTimer = countDownTimer;
            }
        });
        CountDownTimer countDownTimer;
        countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the remaining time and progress while not paused
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the pause left: with duration 20, 10000 ms left gives 10000 / 200 =
                    // 50, going from 100 down to 0. A duration of 0 makes this division throw.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Stops a pause or navigation after the last tick from still loading M5.
                if (isPaused || isCanceled) return;
                // Crear un pito cuando finalice el countdown
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty, since the last tick may leave it above 0.
                progressBar.setProgress(0);
                Fragment nuevoFragment = new M5();
                loadFragment(nuevoFragment);
            }
        }.start();
        activeTimer = countDownTimer;

        return v;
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
        // Halts the countdown when the fragment leaves the foreground; continue resumes it.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces the content of content_main in the host activity; getActivity() needs the fragment
     * to be attached.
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
        // Shuts down the TTS engine started in onCreateView.
        ttsManager.shutDown();
    }
}
