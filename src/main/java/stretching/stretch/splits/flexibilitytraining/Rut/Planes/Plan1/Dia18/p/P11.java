/*
 * Shows the timed rest before the eleventh exercise of day 18. It takes that exercise's name,
 * description, GIF and video path from Dia18 static fields and counts down Dia18.timePause
 * seconds; on expiry it whistles, speaks the exercise name and shows M11. Button handlers,
 * lifecycle callbacks and both timer callbacks share the isPaused and isCanceled flags, and a
 * running timer checks them on every tick and cancels itself once either is set. Continue restarts
 * from timeRemaining, the value of the last live tick, while prev and next go to M10 or M11
 * through loadFragment.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia18.w.M11;

public class P11 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the preceding exercise's name, spoken on going back; the remaining strings
     * belong to the upcoming exercise.
     */
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds from Dia18.timePause, reused as the base for the percentage shown on
     * the progress bar.
     */
    private int duration;

    private SharedPreferences sharedPref;

    /**
     * Any of pause, info, prev, next or onPause sets this; the next tick then cancels the timer
     * and onFinish becomes a no-op.
     */
    private boolean isPaused = false;
    /**
     * Set only by prev and next so a pending timer cannot replace the fragment after the user has
     * already navigated; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last live tick; continue starts its timer from here,
     * so it is still 0 if paused before any tick.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous slot holds exercise 10, while everything else refers to exercise 11.
        ejercicio0Name = Dia18.ejercicio10;
        ejercicioName = Dia18.ejercicio11;
        ejercicioDesc = Dia18.desc11;
        ejercicioGif = Dia18.gif11;
        ejercicioVideo = Dia18.video11;

        //TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is silently ignored, leaving the GIF view blank.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        //Ejer Image
        ImageView ejerImage = view.findViewById(R.id.ejer11);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, not density-independent units.
        ejerImage.getLayoutParams().height = 100;

        //VALUES PUSHED
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //INFO
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening details also pauses the countdown; it resumes only through continue.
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


        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause does not hold a whole number.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite side as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Released again in onDestroyView.
        ttsManager.init(getContext());

        // Convert duration from seconds to milliseconds
        long durationInMillis = duration * 1000;

        //BOTON PARA PAUSA
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //PREV
        ImageView btnPrev = view.findViewById(R.id.left);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the current timer at its next tick and stops its
                // onFinish from pushing M11 over M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name as the user returns to it.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        //NEXT
        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        //BOTON PARA CONTINUAR
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while paused, which keeps a second timer from running in parallel with
                // an active one.
                if (!isPaused) return;
                // Explicit cancel covers the case where the old timer has not ticked since the
                // pause and is therefore still scheduled.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                //empezar gif de nuevo
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // New timer starts at the saved remaining time and ticks every 100 ms.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division drops the fraction, so 9999 ms is displayed as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate the number of total 0.1-second intervals in the countdown
                            int totalIntervals = duration * 10;

                            // Remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished / totalIntervals);

                            // Update the progress bar with the calculated progress
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // After a resume, finishing goes straight to M11 without the whistle or
                        // the spoken exercise name.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Countdown for the pause duration
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            // Progress is the remaining share in percent: for duration 20, totalIntervals is 200,
            // so 20000 ms gives 100 and 5000 ms gives 25.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the timer text and progress bar based on the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the number of total 0.1-second intervals in the countdown
                    int totalIntervals = duration * 10;

                    // Remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / totalIntervals);

                    // Update the progress bar with the calculated progress
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Stops a late finish from replacing the fragment after a pause or navigation.
                if (isPaused || isCanceled) return;
                // The whistle depends on the pito preference and speech on voz, both on by
                // default.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared explicitly since the final tick may have left a small leftover value.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    //FUNCION PARA GIFS
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause stays paused until continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Treats leaving the screen as a pause, so the countdown does not run in the background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity; getActivity is used
     * directly, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the init call in onCreateView.
        ttsManager.shutDown();
    }

}
