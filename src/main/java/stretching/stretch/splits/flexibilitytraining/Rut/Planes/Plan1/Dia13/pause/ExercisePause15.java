/*
 * Shows the rest countdown before exercise 15 of day 13, with exercise 14 as the previous step.
 * onCreateView loads the texts, GIF and pause length from Dia13's static fields, wires the buttons
 * and starts a CountDownTimer with 100 ms ticks. Ticks update the timer text, progress bar and
 * timeRemaining, but only while isPaused and isCanceled are both false; otherwise they cancel
 * themselves. Continue restarts from timeRemaining, and every exit goes through loadFragment,
 * which swaps the host's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.exercises.FollowingStretchFragment14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.exercises.FollowingStretchFragment15;

/**
 * Back leads to FollowingStretchFragment14. Next, or the countdown ending, leads to
 * FollowingStretchFragment15.
 */
public class ExercisePause15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private int duration;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue; the tick callbacks
     * read it to stop their timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, marking that this screen has been left, so neither a tick nor
     * onFinish should act.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time seen by an unpaused tick; it is the starting point for the timer
     * continue creates, and 0 if no tick has run.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;


    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the back button is used.
        ejercicio0Name = Dia13.ejercicio14;
        ejercicioName = Dia13.ejercicio15;

        ejercicioDesc = Dia13.desc15;
        ejercicioGif = Dia13.gif15;
        ejercicioVideo = Dia13.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // An IOException from the asset read is ignored, so the screen still works with a blank
        // GIF view.
        try {

            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        ImageView image = view.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Raw pixel height, not density-independent.
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Showing the details pauses the countdown; returning does not resume it until continue is
        // pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicioName);
                intent.putExtra("desc",ejercicioDesc);
                intent.putExtra("gif",ejercicioGif);
                intent.putExtra("video",ejercicioVideo);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);


        // Get Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get timepause
        duration = Integer.parseInt(Dia13.timePause);

        // Capture layout fields
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // set duration
        long milliseconds = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here: its next tick sees the flag and cancels itself,
                // so timeRemaining keeps that timer's last unpaused value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the live timer and make its onFinish a no-op, so it cannot load
                // FollowingStretchFragment15 after this click has already navigated away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new FollowingStretchFragment14());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new FollowingStretchFragment15());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which prevents two timers counting down together.
                if (!isPaused) return;
                // Needed because a paused timer may not have ticked yet to cancel itself.
                if (countDownTimer != null) countDownTimer.cancel();
                // Announce resume
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The new timer counts down from the saved remainder; its onFinish skips the
                // whistle, the announcement and the progress reset that the first timer does.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new FollowingStretchFragment15());

                    }
                }.start();
            }
        });

        // Start timer
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Como millisUntilFinished es mayor que el progreso total,
                    // debe ser convertida a un valor menor para poder almacenarlo en la variable de tipo int
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Catches a pause or exit that happened after the last tick.
                if (isPaused || isCanceled) return;

                // Play whistle
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Announce the exercise
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ExercisePause15.this.ejercicioName);
                }

                // Reset progressBar
                progressBar.setProgress(0);

                loadFragment(new FollowingStretchFragment15());
            }
        }.start();



        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Only the animation resumes here; isPaused set in onPause keeps the timer stopped.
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
        // Leaving the screen for any reason freezes the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * The transaction is not added to the back stack, so the system back action does not return to
     * this pause.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine made in onCreateView.
        ttsManager.shutDown();
    }
}
