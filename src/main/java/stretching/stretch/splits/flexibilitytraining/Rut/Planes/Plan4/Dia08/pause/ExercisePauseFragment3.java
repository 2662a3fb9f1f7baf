/*
 * Runs the rest countdown before the exercise stored in the 03 fields of Dia08, showing that
 * exercise's name and GIF for Dia08.timePause seconds. One countdown timer at a time drives the
 * seconds label and the progress bar. The timer, the pause, resume and arrow buttons, and onPause
 * communicate through isPaused, isCanceled and timeRemaining: a flag makes the live timer cancel
 * itself on its next tick, and resume builds a new timer from the saved remaining time. When time
 * expires, or the right arrow is tapped, the fragment is replaced by ExerciseFragment3, and the
 * left arrow returns to ExerciseFragment2. The "voz" and "pito" preferences control speech and the
 * whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.Dia08;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.fragments.ExerciseFragment2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia08.fragments.ExerciseFragment3;

public class ExercisePauseFragment3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest, used both for the total time and in the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked at each tick and in onFinish, so a timer whose flag is set stops itself and never
     * navigates.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last active tick, and the start value when resuming; it
     * stays 0 before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 02 name is only announced when the left arrow goes back to ExerciseFragment2.
        ejercicio0Name = Dia08.ejercicio02;
        ejercicioName = Dia08.ejercicio03;
        ejercicioDesc = Dia08.desc03;
        ejercicioGif = Dia08.gif03;
        ejercicioVideo = Dia08.video03;

        // exercise Name
        TextView exerciseName = view.findViewById(R.id.titulo);
        exerciseName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset leaves the GIF blank because the IOException is
            // ignored, and the countdown carries on.
            byte[] imgBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(imgBytes);
            gifImageView.startAnimation();

        } catch (IOException e) {}

        // image progressBar
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        //#region Diminuir cuadro
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // Nueva altura deseada en píxeles

        String titulo, desc, gif, video;
        titulo = ejercicioName;
        desc = ejercicioDesc;
        gif = ejercicioGif;
        video = ejercicioVideo;

        // detail info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown, which only continues after the resume
                // button is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for a non-integer timePause.
        duration = Integer.parseInt(Dia08.timePause); // Tiempo total en segundos

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invierte la barra de progreso

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: 15 seconds gives 15000 ms.
        long totalTime = duration * 1000; // Convertir a milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true when the preference was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled keeps the superseded timer from touching views or loading a
                // fragment after this replace.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to the previous exercise without finishing the rest.
                loadFragment(new ExerciseFragment2());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseFragment3());
            }
        });

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping resume while the countdown is running does nothing.
                if (!isPaused) return;
                // Cancels the paused timer before its reference is overwritten.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Cleared before start, so the new timer's ticks are not cancelled straight away.
                isPaused = false;
                isCanceled = false;
                // Picks up where the pause left off: a pause at 8200 ms restarts at 8200.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 100 down to 0. For example, with a duration
                            // of 15 the divisor is 150, so 15000 ms gives 100 and 7500 ms gives
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This path moves on without the whistle or the spoken exercise name that
                        // the first timer uses.
                        loadFragment(new ExerciseFragment3());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view exists.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else{
                    // Whole seconds with truncation, so 14999 ms shows "14".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el pito cuando el contador llegue a 0
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the screen is replaced, whatever the last tick set.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Safe to use gifImageView here, because onCreateView has already assigned it.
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
        // Pauses the countdown on leaving, and the user must press resume to continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment must be attached. The replace is
        // scheduled by commit(), not applied immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the speech manager created with this view, and a new one is made if the view
        // is rebuilt.
        ttsManager.shutDown();
    }
}
