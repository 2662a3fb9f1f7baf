/*
 * Counts down a rest before the exercise whose name, description, gif and video come from Dia15's
 * 04 fields, then moves on to M4. onCreateView wires every button and starts a countdown of
 * Dia15.timePause seconds. Each tick updates the seconds label and progress bar and records
 * timeRemaining; the finish whistles, speaks the exercise name and loads M4. Continuar resumes by
 * starting a fresh timer from timeRemaining, so a resume relies on at least one earlier tick
 * having stored it.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M3;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M4;

public class P4 extends Fragment{

    private GifImageView gifImageView;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    String ejercicioName;
    /**
     * Name of the 03 exercise, spoken when the left arrow goes back; the other four strings
     * describe the 04 exercise.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia15.timePause. Each tick also divides by
     * duration * 10, so it must be nonzero.
     */
    private int duration;
    private TextView textView;

    /**
     * Apart from continuar, which cancels the stored timer, timers are stopped only through these
     * flags: every tick checks them and the timer cancels itself. Only continuar clears isPaused.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick, used by continuar as the new timer's length;
     * it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer; continuar cancels it directly before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the shared pause layout; every view looked up below comes from it.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio03;
        ejercicioName = Dia15.ejercicio04;
        ejercicioDesc = Dia15.desc04;
        ejercicioGif = Dia15.gif04;
        ejercicioVideo = Dia15.video04;

        TextView titu = (TextView) rootView.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);

        try {
            // Reads the whole gif asset into memory. If the asset cannot be opened, the
            // IOException is dropped and setup goes on without the animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks this exercise's slot (ejer4) red and sets its height to 100 pixels.
        ImageView ei4 = rootView.findViewById(R.id.ejer4);
        ei4.setImageResource(R.drawable.ic_ejercicios);
        ei4.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ei4.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;

        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details screen pauses the countdown, and it stays paused on return
                // until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar =(ProgressBar) rootView.findViewById(R.id.progressBar);
        // The progress value falls as time runs out, so the bar is turned 180 degrees and drains
        // from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // A new TTSManager is made for each view and shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "10" gives 10000 ms.
        long milliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference, true by default, gates every spoken prompt on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well as isPaused keeps the running timer from navigating a
                // second time after this manual switch.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Ignored unless paused, so tapping while the countdown runs never starts a second
                // timer.
                if (!isPaused) return;
                // The old timer must be cancelled here because the flags are cleared below, and
                // its next tick would no longer stop it.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it.
                isPaused = false;
                isCanceled = false;
                    // Resumes from timeRemaining rather than the full duration, ticking every 100
                    // ms like the first timer.
                    countDownTimer = new CountDownTimer(timeRemaining, 100) {

                        public void onTick(long millisUntilFinished) {

                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                textView.setText("" + millisUntilFinished / 1000);
                                // Percent of the full rest still left. With duration 10 and 7500
                                // ms left, 7500 / 100 = 75.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        // Unlike the first timer's finish, this one goes straight to M4 with no
                        // whistle, voice or progress reset.
                        public void onFinish() {
                            if (isPaused || isCanceled) return;
                            loadFragment(new M4());
                        }
                    }.start();
                }
        });
        // The first countdown starts as soon as the view is created, covering the full rest.
        countDownTimer = new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    // Whole seconds left, rounded down, so 9999 ms shows 9.
                    textView.setText(""+millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A finish after a pause or cancel does nothing, so only an uninterrupted
                // countdown advances.
                if (isPaused || isCanceled) return;
                // The pito preference, true by default, controls the whistle.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick may have left a value above 0, so the bar is emptied explicitly.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the gif; the countdown still waits for continuar.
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
        // Leaving the screen pauses the countdown through the flag, and the user resumes with
        // continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Needs the fragment to be attached, because getActivity() returns null otherwise. The
        // replace removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
