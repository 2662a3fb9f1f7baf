/*
 * Counts down a rest of Dia07.timePause seconds while previewing the ninth exercise's title,
 * animation and details, speaking cues when the voz preference allows. onCreateView wires every
 * control and starts the first timer. After that, the listeners, the timers and onPause coordinate
 * only through the isPaused, isCanceled, timeRemaining and countDownTimer fields. A pause is
 * recorded as a flag that the running timer checks on its next 100 ms tick and answers by
 * cancelling itself. Continue then builds a new timer from the stored remainder.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.pause;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.Dia07;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.exercise.ExerciseFragment8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia07.w.M9;

/**
 * Rest screen shown before the ninth exercise of this day. Its countdown ends in
 * M9, and the right arrow skips straight there.
 */
public class ExercisePauseFragment9 extends Fragment {

    /**
     * The bar runs from 100 at the start of the rest down to 0 at its end.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from Dia07.timePause, used both for the total length and for scaling
     * progress.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;


    /**
     * Shared by every timer and listener. A tick proceeds only while both flags are false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that ran unpaused, so it freezes at the moment the pause took effect.
     */
    private long timeRemaining = 0;
    /**
     * Always the most recently started timer, which continue cancels first.
     */
    private CountDownTimer countDownTimer;

    /**
     * The eighth exercise's name, announced when going back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //set variables

        ejercicio0Name = Dia07.ejercicio08;
        ejercicioName = Dia07.ejercicio09;
        ejercicioDesc = Dia07.desc09;
        ejercicioGif = Dia07.gif09;
        ejercicioVideo = Dia07.video09;



        //titulo

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif View

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        try {
            // If the GIF asset is missing or unreadable, the IOException is swallowed and setup
            // continues without animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (
                IOException ignored) {

        }
        //Icono Rueda
        ImageView ejer9 = (ImageView) v.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Sets the layout height directly in pixels on the existing params.
        ejer9.getLayoutParams().height = 100;

        // These values are read later by the info listener when it builds the Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marks the count as paused, so the next tick cancels it while the details
                // activity is open.
                isPaused = true;
                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", titu);
                mIntent.putExtra("desc", des);
                mIntent.putExtra("gif", gif);
                mIntent.putExtra("video", video);
                startActivity(mIntent);
            }
        });

        //text Preparate
        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The string must parse as an integer, or Integer.parseInt throws. For example, "30" gives
        // a total of 30000 ms.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Half-turn rotation reverses the visual direction in which the bar empties.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);


        // voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTime = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF stops at once, while the timer stops on its next tick when it sees the
                // flag.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //ejercicio anterior
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags keep the running timer from reaching its finish action after this
                // screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Returns to the eighth exercise rather than continuing the rest.
                loadFragment(new ExerciseFragment8());
            }
        });

        //sig ejercicio
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ends the rest early. The upcoming exercise's name is spoken, but no whistle
                // plays.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());
            }
        });


        //continuar
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Active only after a pause, which prevents stacking a second live timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remainder. For example, if 8450 ms were left with a
                // duration of 30, the text shows 8 and the bar resumes at 8450/300 = 28.
                CountDownTimer cd = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division turns milliseconds into a 0–100 share. With a
                            // duration of 30 and 30000 ms left, the result is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // The finish of a resumed count navigates without the whistle, the name
                        // announcement or the bar reset.
                        loadFragment(new M9());
                    }

                };
                // Keeps the reference so a later pause and continue can cancel this timer.
                countDownTimer = cd.start();

            }
        });


        CountDownTimer cd = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Skipped when paused or navigated away, so only an uninterrupted first count
                // whistles and advances.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to 0 before leaving, independent of the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        };
        countDownTimer = cd.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation when the fragment becomes visible, while the countdown waits for
        // continue.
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
        // Any move away from the screen counts as a pause, so the timer halts at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Only works while attached to an activity. The target fragment takes this one's place in
        // content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS engine started in onCreateView.
        ttsManager.shutDown();
    }

}
