/*
 * Runs the ninth timed exercise of the Dia19 routine: it fills the shared layout with that
 * exercise's title and GIF, counts down timeSerie seconds, and loads the P10 pause screen when
 * time runs out or the user skips. The buttons and timer callbacks share the isPaused and
 * isCanceled flags; a tick seeing either one cancels its own timer, and timeRemaining keeps the
 * last unpaused value so continue can start a fresh timer from there. Speech and whistle cues
 * follow the "voz" and "pito" preferences, both on when unset.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.p.P10;

import static stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia19.Dia19.*;

/**
 * Exercise 9 of Dia19: counts down Dia19.timeSerie seconds, then hands over to P10
 * (pause before exercise 10).
 */
public class M9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, skip and onPause, cleared only by continue; while set, onFinish
     * returns without moving on.
     */
    private boolean isPaused = false;
    /**
     * Set only by skip, so a timer still running cannot also reach onCountdownFinish and load P10
     * again.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Zero until the first unpaused tick stores the milliseconds left; continue takes it as the
     * new timer's length.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String desc;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values come from the Dia19 statics; ejercicioNext names the tenth exercise for the
        // spoken cue.
        ejercicio = ejercicio09;
        desc = desc09;
        gif = gif09;
        video = video09;
        ejercicioNext = ejercicio10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Reads the whole GIF asset into memory and starts it; an asset that can't be opened
        // leaves the screen without animation, since the IOException is dropped.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException err) {
        }

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView mImageView = view.findViewById(R.id.ejer9);
        mImageView.setImageResource(R.drawable.ic_tool_8);
        mImageView.getLayoutParams().height = 100;
        mImageView.getLayoutParams().height = 100;

        LinearLayout desplazarDetail = (LinearLayout) view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused before opening details, so after returning the timer
        // stays stopped until continue is pressed.
        desplazarDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(timeSerie);


        ImageView buttonLeft = (ImageView) view.findViewById(R.id.continuar);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while paused, so continue pressed mid-countdown cannot start a second
                // timer.
                if (!isPaused) return;
                // Cancelling the old timer first leaves a single timer ticking against the shared
                // flags.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused with 5300 left, the new timer starts at 5300 and the display
                // resumes at 5.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left to 100 down to 0: with timeSerie 25 the divisor is
                            // 250, so 25000 gives 100, 12500 gives 50 and anything under 250 gives
                            // 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A paused or skipped timer must not navigate, so only an unflagged finish
                        // ends the exercise.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView buttonPausa = (ImageView) view.findViewById(R.id.pausa);
        // Pause: the running timer cancels itself on its next tick, and timeRemaining keeps the
        // point continue resumes from.
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView buttonLeft2 = (ImageView) view.findViewById(R.id.left);
        // Works the same as the pause button.
        buttonLeft2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });

        ImageView buttonIntentar = (ImageView) view.findViewById(R.id.right);
        // Skip: both flags are set before P10 loads, so the old timer neither writes to this view
        // nor calls onCountdownFinish.
        buttonIntentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String resultado =  (toSpeak + ejercicioNext);
                    ttsManager.initQueue(resultado);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half-turned bar drains from the opposite end as progress falls from 100 to 0.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);


        // Built fresh on each view creation and shut down in onDestroyView; all spoken cues go
        // through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timerDuration = duration * 1000;
        // Started only once textView and progressBar are assigned, since each tick writes to both;
        // timeSerie 25 gives a length of 25000.
        countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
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
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();

        return view;
    }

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
     * Leaving the foreground sets isPaused, so the countdown stops on its next tick and only
     * continue restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Common end of the exercise: empties the bar, whistles if "pito" is on, speaks the pause text
     * followed by the next exercise name if "voz" is on, then shows P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa);
            String resultado =  (toSpeak + ejercicioNext);
            ttsManager.initQueue(resultado);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);

    }

   /**
    * Swaps the given fragment into the host activity's content_main container; the fragment must
    * be attached for getActivity() to return the activity.
    */
   public void loadFragment(Fragment fragment) {
    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commit();
}

    /**
     * Releases the speech manager created in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
