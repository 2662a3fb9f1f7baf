/*
 * Runs the first exercise of the day as a timed fragment. It shows entry 01's name and GIF from
 * Dia26 and counts down Dia26.timeSerie seconds with 100 ms ticks that update a seconds label and
 * a progress bar. The pause buttons and onPause only set isPaused; the running timer cancels
 * itself on its next tick and leaves timeRemaining as the point to resume from. Continue starts a
 * new timer from there. Skip, or the end of the countdown, speaks the next exercise name when
 * voice is on and replaces this fragment with P2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.p.P2;

public class M1 extends Fragment {
    /**
     * Entry 01 values from Dia26, set in onCreateView and passed as extras when the detail screen
     * opens.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of exercise 02, added to the spoken break announcement before P2 is shown.
     */
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Exercise length in whole seconds, parsed from Dia26.timeSerie. It sets the first timer's
     * length and is the base of the progress divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Set by pause, left, skip, info and onPause. Every timer checks it on each tick and in
     * onFinish, so setting it is the only way the countdown is stopped.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip, together with isPaused. Continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran before a pause; continue resumes from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently running or last run. Continue cancels it and then replaces it.
     */
    private CountDownTimer countDownTimer;


    public M1() {
        // Required empty public constructor
    }

    /**
     * Builds the view, wires the buttons and starts the first countdown straight away, so the
     * clock runs as soon as the fragment's view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia26.ejercicio01;
        desc = Dia26.desc01;
        gif = Dia26.gif01;
        video = Dia26.video01;

        ejercicioNext = Dia26.ejercicio02;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(ejercicio);

        //----------- SET THE IMAGE OR GIF ---------------
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF is read whole from assets into a byte array. If the asset cannot be opened, the
        // IOException is swallowed and the view stays empty while the timer still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
            //Manejar el error
        }
        //----- SET THE INICIAL IMAGE TO THE tool -----------------------------------------------
        ImageView imageView1 = rootView.findViewById(R.id.ejer1);
        // The layout height is set in raw pixels, not dp, so the icon's size depends on screen
        // density.
        imageView1.setImageResource(R.drawable.ic_tool_8);
        imageView1.getLayoutParams().height = 100;
        imageView1.getLayoutParams().height = 100;

        //------ SET THE ACTION TO THE INFO -------------------------------------------------
        ((LinearLayout)rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening the details screen counts as a pause. The flag stops the timer on its
                // next tick, and continue resumes it after the user returns.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video",  video);
                startActivity(intent);
            }
        });

        //------- SHAREDPREF AND DURATION ----------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie is a plain integer string, and
        // that would fail the whole view creation.
        duration = Integer.parseInt(Dia26.timeSerie);

        //------- Button Image Start ------------------------------------------------------
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing continue while the timer runs cannot start a
                // second timer.
                if (!isPaused) return;
                // The old timer is cancelled first. If the pause came less than one tick earlier,
                // it would otherwise see isPaused cleared and keep running next to the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value saved by the last tick before the pause. Each press
                // after a pause starts a new timer with 100 ms ticks.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador ha sido pausado o se ha forzado a cancelar
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives remaining time on a 0–100 scale. With a duration of 30 the
                            // divisor is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // ttsManager is assigned further down in onCreateView, which returns before any
                // click can arrive, so it is set by the time this runs.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String textoContinuar = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoContinuar);

                }
            }
        });

        //------ Button Image Pause ------------------------------------------------------
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));

                }
                isPaused = true;
            }
        });

        //------ Button Image Left stop ------------------------------------------------------
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.sn_pause));

                }
                isPaused = true;

            }
        });
        //------ Button Image Skip ----------------------------------------------------------
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick and its
                // onFinish returns early. P2 is then loaded only once, here.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    ttsManager.initQueue(res.getString(R.string.pausa) + ejercicioNext);

                }
                loadFragment(new P2());
            }
        });

        //--------- CONFIGURATION PROGRESS bar AND TEXTVIEW COUNTDOWN -------------------------
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Start the countdown timer
        long durationInMillis = duration * 1000;
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing never stops the timer directly. The next tick, at most one 100 ms
                // interval later, sees the flag and cancels it.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }


            @Override
            public void onFinish() {
                // Guards against a pause or skip that happened after the last tick, so a stopped
                // countdown never moves on to P2.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF restarts here. The countdown stays stopped, because onPause set isPaused,
        // until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag and keeps timeRemaining for
        // continue.
        isPaused = true;
    }

    /**
     * Zeroes the bar, because the last tick can leave a small value. It then whistles and
     * announces the next exercise if the pito and voz preferences allow (both default to on), and
     * moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new P2());
    }

    //-----------------------------------FUNCTION TO CHANGE TO NEW FRAGMENT-----------------------------------
    public void loadFragment(Fragment fragment) {
        // Uses the activity's manager, so P2 goes into the activity's content_main and replaces
        // this fragment there.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView; a new one is made if the view is
        // built again.
        ttsManager.shutDown();
    }

}
