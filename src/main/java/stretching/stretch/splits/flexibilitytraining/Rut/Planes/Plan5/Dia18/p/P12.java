/*
 * Runs the rest countdown before exercise 12 of Dia18. It reads the exercise's texts and asset
 * names from static Dia18 fields, plays the GIF from assets, and counts down Dia18.timePause
 * seconds on a text view and a progress bar. The flags isPaused and isCanceled connect the buttons
 * to the timers: each tick checks them and the timer cancels itself once either is set, while
 * timeRemaining keeps the last ticked value so Continue can build a new timer from it. An unpaused
 * finish may whistle and speak the exercise name, then swaps content_main to M12; Left goes to M11
 * instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.Dia18;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M12;

public class P12  extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name (Dia18.ejercicio11), spoken when going
     * back; the other four describe exercise 12.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by the info, pause, left and right buttons and by onPause, cleared only by Continue, and
     * read by both timers' onTick and onFinish.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused; Continue uses it as the length
     * of the new timer, and it stays 0 if no such tick ran.
     */
    private long timeRemaining = 0;
    /**
     * Handle of the timer most recently started, kept so Continue can cancel it before starting
     * another.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static Dia18 fields are read again each time the view is created, so they must be
        // set before this fragment is shown.
        ejercicio0Name  = Dia18.ejercicio11;
        ejercicioName = Dia18.ejercicio12;
        ejercicioDesc = Dia18.desc12;
        ejercicioGif = Dia18.gif12;
        ejercicioVideo = Dia18.video12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //region GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole asset named by ejercicioGif into memory; a missing asset raises
            // IOException, which is caught below.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the GIF stays empty when the asset cannot be read
        }

        //endregion

        ImageView ej = view.findViewById(R.id.ejer12);
        ej.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colour with R.color.colorRojo.
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoEj = view.findViewById(R.id.info);
        infoEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The countdown is paused before the detail screen opens, so it stops on its next
                // tick instead of moving on while the details are shown.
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

        TextView descansa = view.findViewById(R.id.textPausa);
        descansa.setText(R.string.preparate);



        //region audio

        //captura el valor del switch de la preferncia de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //get time
        int min = Integer.parseInt(Dia18.timePause);

        // Dia18.timePause is parsed as whole seconds; a non-numeric string throws
        // NumberFormatException here and the view is never returned.
        duration = min;
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar from the opposite side, so it drains as time runs
        // out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();

        // Must run before any initQueue call in the listeners or timers below; the manager is shut
        // down in onDestroyView.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a pause of 10 gives 10000.
        long secondsInMilli = duration * 1000;


        //TIMER
        CountDownTimer myCountDownTimer =
                new CountDownTimer(secondsInMilli, 100) {
                    public void onTick(long msUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds only: 9500 ms shows "9".
                            textView.setText(String.valueOf(msUntilFinished/1000));

                            // Gives the percentage of time left: with duration 10 the divisor is
                            // 100, so 10000 ms gives 100 and 4300 ms gives 43.
                            int progress = (int) ((msUntilFinished) / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = msUntilFinished;
                        } else {
                            // Once either flag is set, the timer stops itself on its next tick,
                            // leaving timeRemaining at the last running value.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Without this guard, a timer that ends after Pause or navigation would
                        // still play sounds and replace the fragment.
                        if (isPaused || isCanceled) return;

                        // Both the "pito" and "voz" preferences count as on when they were never
                        // saved.
                        if(sharedPref.getBoolean("pito", true)){
                            SoundPool.playWhistle(getContext());
                        }

                        if(sharedPref.getBoolean("voz", true)){
                            ttsManager.initQueue(ejercicioName);
                        }

                        progressBar.setProgress(0);
                        // Ends the rest by showing M12, the same screen the Right button opens.
                        loadFragment(new M12());

                    }
                };

        //Button Pausa
        ImageView btn_pausa = view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause only sets the flag; the running timer notices it on its next tick.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //Left
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well keeps the old timer's onFinish from loading a second
                // fragment after this navigation.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Speaks the previous exercise's name, matching the M11 screen loaded next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        //Right
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        //Play
        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the countdown runs, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                // Stops the stored timer in case it has not cancelled itself yet.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continue builds a new timer from the saved remaining time. The earlier timer
                // is cancelled above.

                CountDownTimer resumeCountDownTimer =
                        new CountDownTimer(timeRemaining, 100) {
                            public void onTick(long msUntilFinished) {
                                if (!isPaused && !isCanceled) {


                                    textView.setText(String.valueOf(msUntilFinished/1000));

                                    // The divisor is still the full duration, so the bar resumes
                                    // where it stopped: with duration 10 and 6000 ms left it shows
                                    // 60.
                                    int progress = (int) ((msUntilFinished) / (duration*10));
                                    progressBar.setProgress(progress);

                                    timeRemaining = msUntilFinished;
                                } else {
                                    cancel();
                                }
                            }
                            public void onFinish() {
                                // Unlike the first timer, the resumed one plays no whistle or
                                // speech before moving to M12.
                                if (isPaused || isCanceled) return;
                                loadFragment(new M12());
                            }
                        };
                // Stored so a later Continue can cancel this timer too.
                countDownTimer = resumeCountDownTimer.start();
            }
        });


        // The first countdown starts only after every listener is set, and its handle is kept for
        // Continue.
        countDownTimer = myCountDownTimer.start();

        //endregion


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment is visible again, but the countdown does not: onPause
        // set isPaused, so the user must press Continue.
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
        // Leaving the screen pauses the countdown the same way the Pause button does, but without
        // speech.
        isPaused = true;
    }



    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment; it needs the fragment
        // attached to an activity, and commit only schedules the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView.
        ttsManager.shutDown();
    }
}
