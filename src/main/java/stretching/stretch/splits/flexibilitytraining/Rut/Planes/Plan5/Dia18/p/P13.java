/*
 * Runs the rest countdown before exercise 13 of Dia18. Exercise data comes from static Dia18
 * fields, the GIF is read from assets, and a timer counts down Dia18.timePause seconds on a text
 * view and a progress bar. Buttons and timers share the isPaused and isCanceled flags: each tick
 * reads them and the timer cancels itself once either is true, and timeRemaining saves the last
 * running value so Continue can restart from it. When the first timer ends unpaused it may whistle
 * and speak the exercise name, then shows M13; Left returns to M12.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia18.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name (Dia18.ejercicio12), used by the Left
     * button; the rest describe exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Written by the info, pause, left and right buttons and by onPause, reset only by Continue,
     * and checked in every onTick and onFinish below.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting length of the timer Continue
     * creates; it stays 0 until a tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The timer most recently started, kept so Continue can cancel it first.
     */
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields must be filled in before this fragment is shown, because they are
        // read each time the view is created.
        ejercicio0Name  = Dia18.ejercicio12;
        ejercicioName = Dia18.ejercicio13;
        ejercicioDesc = Dia18.desc13;
        ejercicioGif = Dia18.gif13;
        ejercicioVideo = Dia18.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //region GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the entire asset file into a byte array; IOException from a missing file is
            // caught below.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // the GIF stays empty when the asset cannot be read
        }

        //endregion

        ImageView ej = view.findViewById(R.id.ejer13);
        ej.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon with R.color.colorRojo while SRC_IN keeps its outline.
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        // Height of 100 pixels is written into the icon's existing layout params.
        params.height = 100;

        // Final copies that the info listener captures for the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoEj = view.findViewById(R.id.info);
        infoEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The countdown is paused before DetailActCls opens, so it does not run out while
                // the details are shown.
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

        // Dia18.timePause is parsed as seconds; parseInt throws NumberFormatException on
        // non-numeric text.
        duration = min;
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it empties from the other side as time passes.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();

        // Must be ready before any initQueue call from the buttons or timers; onDestroyView shuts
        // it down.
        ttsManager.init(getContext());

        // Seconds converted to milliseconds, e.g. 15 becomes 15000.
        long secondsInMilli = duration * 1000;


        //TIMER
        CountDownTimer myCountDownTimer =
                new CountDownTimer(secondsInMilli, 100) {
                    public void onTick(long msUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds left: 14800 ms becomes "14".
                            textView.setText(String.valueOf(msUntilFinished/1000));

                            // Percentage of time left: duration 15 gives divisor 150, so 15000 ms
                            // is 100 and 7500 ms is 50.
                            int progress = (int) ((msUntilFinished) / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = msUntilFinished;


                        } else {
                            // A set flag makes the timer cancel itself on this tick, keeping
                            // timeRemaining at the last running value.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Stops a paused or navigated-away timer from playing sounds or replacing
                        // the fragment.
                        if (isPaused || isCanceled) return;

                        // Whistle and speech are on by default when the "pito" and "voz"
                        // preferences were never saved.
                        if(sharedPref.getBoolean("pito", true)){
                            SoundPool.playWhistle(getContext());
                        }

                        if(sharedPref.getBoolean("voz", true)){
                            ttsManager.initQueue(ejercicioName);
                        }

                        progressBar.setProgress(0);
                        // The rest ends on M13, the same screen the Right button opens.
                        loadFragment(new M13());

                    }
                };

        //Button Pausa
        ImageView btn_pausa = view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer stops itself on its next tick.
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
                // isCanceled also blocks the old timer's onFinish so it cannot load a second
                // fragment after this one.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the previous exercise, which M12 shows next.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        //Right
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flags are set before navigating, so the pending timer stops and its onFinish
                // returns early.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        //Play
        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless paused, so repeated taps cannot start a second timer.
                if (!isPaused) return;
                // Cancels the stored timer in case it is still running.
                if (countDownTimer != null) countDownTimer.cancel();

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer starts from the stored remaining time. The earlier one is
                // cancelled above.

                CountDownTimer resumeCountDownTimer =
                        new CountDownTimer(timeRemaining, 100) {
                            public void onTick(long msUntilFinished) {
                                if (!isPaused && !isCanceled) {


                                    textView.setText(String.valueOf(msUntilFinished/1000));

                                    // Still divides by the full duration, so the bar picks up
                                    // where it stopped: duration 15 with 4500 ms left shows 30.
                                    int progress = (int) ((msUntilFinished) / (duration*10));
                                    progressBar.setProgress(progress);

                                    timeRemaining = msUntilFinished;
                                } else {
                                    cancel();
                                }
                            }
                            public void onFinish() {
                                // The resumed timer moves to M13 without the whistle or speech of
                                // the first timer.
                                if (isPaused || isCanceled) return;
                                loadFragment(new M13());
                            }
                        };
                // Kept so a later Continue cancels this timer before starting another.
                countDownTimer = resumeCountDownTimer.start();
            }
        });


        // The initial countdown starts after all listeners are attached; its handle is stored for
        // Continue.
        countDownTimer = myCountDownTimer.start();

        //endregion


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on return; the countdown stays paused until Continue is pressed.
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
        // Leaving the screen pauses the countdown like the Pause button, without speech.
        isPaused = true;
    }



    public void loadFragment(Fragment fragment) {
        // Swaps content_main to the given fragment; the fragment must still be attached to an
        // activity, and commit only schedules the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created.
        ttsManager.shutDown();
    }
}
