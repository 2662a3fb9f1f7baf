/*
 * The first exercise screen of the routine: it shows exercise 1's name and GIF and counts down
 * Dia22.timeSerie seconds on a text label and a reversed progress bar. When the count ends, or the
 * right button is pressed, it optionally whistles and speaks the next exercise's name, then
 * replaces itself with P2 in the activity's content_main. Pausing, resuming and skipping work
 * through shared fields: buttons set isPaused or isCanceled, the running timer's next tick sees
 * the flag and cancels itself, and timeRemaining keeps the last ticked value so continue can start
 * a fresh timer from there. The preference keys "voz" and "pito", both defaulting to true, gate
 * speech and the whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.exercise;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia22.p.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Values for this exercise, copied from Dia22 in onCreateView; ejercicioNext is spoken when
     * moving to P2.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by pause, left, info, the right button and onPause; the timers check it on every tick
     * and in onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only when skipping ahead, so a timer still running cannot also call onCountdownFinish
     * and load P2 a second time.
     */
    private boolean isCanceled = false;



    /**
     * Milliseconds left at the last unpaused tick; stays 0 until the first tick runs, and continue
     * uses it as the new timer's length.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, cancelled before continue starts another so two timers
     * never update the views at once.
     */
    private CountDownTimer activeTimer;


    private SharedPreferences sharedPref;

    public M1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All content is for exercise 1; ejercicioNext is exercise 2's name, announced before P2
        // takes over.
        ejercicio = Dia22.ejercicio01;
        desc = Dia22.desc01;
        gif = Dia22.gif01;
        video = Dia22.video01;
        ejercicioNext = Dia22.ejercicio02;



        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        try {
            // An IOException is swallowed, so a missing asset leaves the GIF view empty while the
            // countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        //Informacion
        final String titu = ejercicio;
        // Final copies are needed for the anonymous listener below; they hold the same strings as
        // the fields.
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = view.findViewById(R.id.ejer1);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        ejer.getLayoutParams().height = 100;



        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening details stops the GIF and sets isPaused, so the timer cancels itself on
                // its next tick; after returning, the user must press continue to resume.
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


        // Read on each click rather than cached, so changes to "voz" or "pito" made elsewhere
        // apply immediately.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());




        // Dia22.timeSerie must hold a plain integer number of seconds; anything else makes
        // Integer.parseInt throw NumberFormatException and the screen fails to build.
        duration = Integer.parseInt(Dia22.timeSerie);






        //Boton continuar
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which prevents a second timer from starting while one is
                // already counting.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining with the same tick handling as the first timer, so
                // the text and bar continue from where they stopped.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                                // Update the text view with the remaining time in seconds
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Update the progress bar with the remaining time
                                int progress = (int) ((millisUntilFinished / (duration * 10)));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;


                        } else {


                            // A flagged tick stops this timer; timeRemaining keeps the value from
                            // the previous tick.
                            cancel();

                        }

                    }
                    @Override
                    public void onFinish() {
                            // Skipping or pausing during the final interval must not trigger the
                            // finish sequence.
                            if (isPaused || isCanceled) return;

                            onCountdownFinish();

                    }



                };
                activeTimer = countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {

                    // Speaks the resume phrase only when the "voz" preference is on; unset counts
                    // as on.
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
            }

            }
        });



        //// BOTONES
        //PAUSE
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();



                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }




                // The flag takes effect at the timer's next tick rather than stopping it
                // immediately.
                isPaused = true;
            }
        });






        //ATRAS
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }



                // The left button behaves the same as pause: it stops the GIF, optionally speaks
                // the pause phrase and sets isPaused.
                isPaused = true;
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are set so the running timer cancels at its next tick and its
                // onFinish returns early, leaving this click as the only path to P2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P2());


            }
        });




        // Progress View
        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the progress bar 180 degrees
        progressBar.setRotation(180);

        // Timer View
        textView = view.findViewById(R.id.timer);


        //Voice
        ttsManager = new TTSManager();
        // Initialised before any listener can run, since every click handler above may queue
        // speech through it.
        ttsManager.init(getContext());

        long millis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {



                    // Update the text view with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar with the remaining time
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    // Example: with duration 30 the divisor is 300, so 30000 ms left gives 100 and
                    // 15000 ms gives 50; the bar falls from 100 toward 0.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;


                } else {


                    cancel();
                }



            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Reached only when neither flag is set, so a pause or skip just before the end
                // suppresses the whistle, speech and fragment swap.
                onCountdownFinish();

            }
        };
        // start() returns the timer, which is stored so continue can cancel it later.
        activeTimer = countDownTimer.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen sets isPaused, so the countdown halts at its next tick and, on
        // return, waits for continue.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Forces the bar to empty, since the last tick may have left a small nonzero value.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        // Replacing this fragment triggers onDestroyView, which shuts down speech for this screen;
        // P2 is expected to set up its own.
        loadFragment(new P2());




    }

    public void loadFragment(Fragment fragment) {
        // Uses the hosting activity's manager and its content_main container, so this fragment
        // must be attached when called.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the TTSManager created in onCreateView, releasing it each time the view is
        // torn down.
        ttsManager.shutDown();
    }
}
