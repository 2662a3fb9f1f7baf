/*
 * Shows one exercise with its title, an animation read from the app's assets, a seconds counter
 * and a progress bar, all driven by a countdown. The buttons, the lifecycle callbacks and every
 * timer instance share the isPaused and isCanceled flags. The buttons other than resume never stop
 * a timer directly: each timer checks the flags on its next tick and cancels itself. The
 * milliseconds still left are kept in timeRemaining, so a resume builds a fresh timer from that
 * value instead of restarting the full length.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia21.p.P14;

/**
 * Exercise 13 of Dia21: counts down Dia21.timeSerie seconds, then hands over to P14
 * (pause before exercise 14).
 */
public class M13 extends Fragment {

    /**
     * Default shared preferences, read at each use for the "voz" switch (spoken cues) and the
     * "pito" switch (whistle), both treated as on when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised near the end of onCreateView, before any click can arrive, and shut
     * down in onDestroyView.
     */
    private TTSManager ttsManager = null;


    /**
     * Exercise length in whole seconds; it must be positive, because every tick divides by
     * duration * 10.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Set by the pause, left, info and skip buttons and by onPause; cleared only by resume.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button, so that neither the ticks nor the finish callback of the old
     * timer act after the hand-over.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; it stays 0 until such a tick
     * has run, and resume starts its timer from it.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting; resume cancels it before replacing it.
     */
    private CountDownTimer countDownTimer;

    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Spoken after the pause prompt when this exercise ends or is skipped.
     */
    String ejercicioNext;


    /**
     * Public no-argument constructor the framework uses to re-create the fragment.
     */
    public M13() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Exercise data is read from static fields of Dia21, so they must be set before this view
        // is built; gif must be an asset path.
        ejercicio = Dia21.ejercicio13;
        desc = Dia21.desc13;
        gif = Dia21.gif13;
        video = Dia21.video13;

        ejercicioNext = Dia21.ejercicio14;


        TextView Titulo = view.findViewById(R.id.titulo);
        Titulo.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Loads the whole GIF into memory; if the asset can't be opened or read, the
            // IOException is swallowed and the countdown runs without an animation.
            byte[] bytes01 = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes01);


            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        // Final copies that the info listener captures.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView tool1 = (ImageView) view.findViewById(R.id.ejer13);

        tool1.setImageResource(R.drawable.ic_tool_8);

        tool1.getLayoutParams().height = 100;
        tool1.getLayoutParams().height = 100;


        // Opening the detail screen pauses the countdown first, so no time passes while the user
        // reads; the user must tap resume afterwards.
        LinearLayout info=(LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.stopAnimation();
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g );
                intent.putExtra("video", v);
                startActivity(intent);


            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException unless timeSerie is plain integer text.
        duration = Integer.parseInt(Dia21.timeSerie);


        ImageView continuar=(ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless paused, so repeated taps can't start overlapping timers.
                if (!isPaused) return;
                // Cancels the old timer at once in case it hasn't yet reached the tick that would
                // cancel it.
                if (countDownTimer != null) countDownTimer.cancel();

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;




                // Counts from timeRemaining, not duration: paused with 12400 ms left, the new
                // timer counts from 12400.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 100 down to 0: with duration 30 the divisor
                            // is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                        }

                    @Override
                    public void onFinish() {
                        // Guard so that a timer stopped by pause or skip never moves on to the
                        // next screen.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();


                // Resume cue, only when voice is on.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }


            }
        });

        ImageView pausa=(ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;

            }
        });

        // The left button acts exactly like pause.
        ImageView izquierda=(ImageView)view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;

            }
        });

        ImageView derecha=(ImageView)view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets both flags before the swap so the running timer goes quiet instead of
                // firing its own finish later.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);


                    // Pause prompt and next exercise name joined directly, with no separator.
                    String text = pause + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                Fragment newFragment = new P14();

                loadFragment(newFragment);

            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turns the bar around so it empties from the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied in int and then widened to long: 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;
        // First timer, started as soon as the view is built, with a 100 ms tick interval; each
        // tick shows whole seconds, truncated, so 29950 ms reads "29".
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();


        return view;


    }


    /**
     * Restarts the animation whenever the fragment is shown again, even while the countdown is
     * still paused.
     */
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

    /**
     * Leaving the screen for any reason pauses the countdown; it stays paused on return until
     * resume is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;


    }


    /**
     * Natural end: clear the bar, whistle if enabled, announce the next exercise if voice is on,
     * then swap in P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);


            String text2 = pause + ejercicioNext;
            ttsManager.initQueue(text2);
        }


        Fragment newFragment = new P14();


        loadFragment(newFragment);


    }


    /**
     * Replaces whatever is in the activity's content_main container; needs an attached activity,
     * since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * Releases the speech engine together with the view; a re-created view builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }


}
