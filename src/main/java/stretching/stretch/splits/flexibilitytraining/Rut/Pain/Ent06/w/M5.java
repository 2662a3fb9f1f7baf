/*
 * Runs one timed exercise step: onCreateView reads the 05 exercise entries from static fields of
 * PainEnt06, shows the title and the GIF, and counts down timeSerie seconds in 100 ms ticks that
 * update a text timer and a progress bar. The pausa, left and info buttons and onPause set
 * isPaused, so the timer cancels itself on its next tick and timeRemaining holds the last value.
 * The continuar button restarts from that value with a new timer. When the countdown ends, or
 * right is pressed, the step speaks the next exercise name through TTSManager and replaces itself
 * with P6 in content_main, with the voz and pito preferences (default true) gating speech and
 * whistle.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.PainEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.Ent06.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Exercise length in whole seconds from PainEnt06.timeSerie; the progress math divides by this
     * times 10.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Read on each tick, where a set value makes the timer cancel itself, and in onFinish, where
     * it stops the switch to P6.
     */
    private boolean isPaused = false;
    /**
     * Set only by right, which loads P6 directly; with isPaused it keeps the old timer from also
     * running onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick; continuar's new timer starts from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * The most recent timer, so continuar can cancel it first and only one timer runs at a time.
     */
    private CountDownTimer activeTimer;

    public M5() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static PainEnt06 fields must be filled before this view is built; ejercicio06
        // serves only as the spoken next exercise name.
        ejercicio = PainEnt06.ejercicio05;
        desc = PainEnt06.desc05;
        gif = PainEnt06.gif05;
        video = PainEnt06.video05;
        ejercicioNext = PainEnt06.ejercicio06;
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // Reads the GIF asset fully into a byte array; a failed open is swallowed, and the
            // step goes on.
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        ImageView imageView = null;
        // Final copies used by the info listener as the titulo, desc, gif and video extras for
        // DetailActCls.
        final String exercise = ejercicio;
        final String description = desc;
        final String gifanim= gif;
        final String video1= video;

        // Sets the ejer5 view to ic_tool_8 with a layout height of 100 px.
        imageView = (ImageView) view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before the detail screen opens, so the timer stops on its next tick and
                // continuar resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifanim);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException and
        // no view is returned.
        duration = Integer.parseInt(PainEnt06.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while paused, so repeated presses cannot launch more timers.
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining at 100 ms steps; duration here is the seconds field,
                // since the local long duration below is not yet in scope.
                CountDownTimer countDownTimer = new CountDownTimer(M5.this.timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full length left: with duration 40, 40000 ms gives
                            // 40000 / 400 = 100, and 10000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M5.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer stops itself here, leaving timeRemaining
                            // at the previous tick's value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( getResources().getString(R.string.sn_weiter) );
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( getResources().getString(R.string.sn_pause) );
                }
                isPaused = true;
            }
        });
        // Same as pausa: stops the GIF, optionally says sn_pause, and sets isPaused.
        ImageView lef = view.findViewById(R.id.left);
        lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue( getResources().getString(R.string.sn_pause) );
                }
                isPaused = true;
            }
        });
        ImageView rig = view.findViewById(R.id.right);
        rig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the exercise early: both flags make the running timer cancel itself on its
                // next tick. The step speaks pausa plus the next name and loads P6, skipping the
                // whistle and progress reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String added = getResources().getString(R.string.pausa);
                    String text = added + ejercicioNext;
                    ttsManager.initQueue( text );
                }
                P6 ejercicioPause = new P6();
                loadFragment(ejercicioPause);
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored while its value shrinks.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners read this field only when clicked, so they use this instance, which
        // onDestroyView shuts down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This local total in milliseconds shadows the seconds field, so the ticks below use
        // M5.this.duration; for example, 40 s gives 40000 ms.
        long duration = M5.this.duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M5.this.duration * 10));
                    progressBar.setProgress(progress);
                    M5.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        };
        // Stored in activeTimer so continuar can cancel it before starting a replacement.
        activeTimer = countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; after onPause the countdown stays stopped until continuar
        // is pressed.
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
        // Moving to the background pauses the countdown like pausa, without speech.
        isPaused = true;
    }

    /**
     * Reached only from onFinish when neither flag is set. It clears the bar, whistles if pito is
     * on, and speaks the pausa text plus the next exercise name if voz is on, then shows P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String added = getResources().getString(R.string.pausa);
            String text = added + ejercicioNext;
            ttsManager.initQueue( text );
        }
        P6 fragment = new P6();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces what fills content_main in the host activity; commit schedules the transaction,
        // so this fragment stays attached until it executes.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager made in onCreateView; a rebuilt view makes a new one.
        ttsManager.shutDown();
    }
}
