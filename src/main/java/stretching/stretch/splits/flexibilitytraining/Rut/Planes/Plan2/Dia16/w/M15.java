/*
 * Runs the last timed exercise screen of the day. It shows slot 15's title and asset GIF, a
 * countdown with a reversed progress bar, and buttons for details, pause, continue and skip.
 * Buttons only set the shared isPaused and isCanceled flags, which the running timer checks on
 * each 100 ms tick, and Continue starts a new timer from timeRemaining. There is no next exercise:
 * a natural finish whistles and then, like the skip button, closes the hosting activity and starts
 * the Dia16 activity.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.w;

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

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia16.Dia16;

/**
 * Exercise 15 of the day. It runs a countdown of Dia16.timeSerie seconds, then whistles
 * and ends the workout.
 */
public class M15 extends Fragment {
    /**
     * Built in onCreateView and released in onDestroyView; each new view gets a new instance.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause and navigation stop the running timer only through these flags, and it cancels itself
     * on the first tick that sees either one set. Continue cancels the stored timer directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button; onPause sets isPaused but leaves this one unchanged.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue uses it as the new timer's
     * length.
     */
    private long timeRemaining = 0;
    /**
     * Always the timer started last, so that Continue can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private int duration; // Duración en segundos del cronómetro
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This fragment shows slot 15.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia16.ejercicio15;
        desc = Dia16.desc15;
        gif = Dia16.gif15;
        video = Dia16.video15;
        TextView textRutina = (TextView) rootView.findViewById(R.id.titulo);
        textRutina.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        try {
            // gif is used as an asset path; if it cannot be read, the screen shows no animation
            // but setup goes on.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(gif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }
        // Captured by the detail listener below, holding the values read from Dia16 above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer15 = (ImageView) rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ejer15.getLayoutParams().height = 100;
        ejer15.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops itself on its next tick before the detail activity takes
                // over the screen.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Inicializar SharedPreferences y cargar la duración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The duration is parsed from text; anything non-numeric throws NumberFormatException
        // here, and it must be non-zero because the progress formula divides by it.
        duration = Integer.parseInt(Dia16.timeSerie);
        ImageView butonCont = (ImageView) rootView.findViewById(R.id.continuar);
        butonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while running is ignored, which keeps a second timer from starting.
                if (!isPaused) return;
                // Cancels the previous timer in case it has not ticked since the pause and is
                // still scheduled.
                if (countDownTimer != null) countDownTimer.cancel();
                gifImageView.startAnimation();
                // Cleared before start(), because a tick that finds either flag set cancels its
                // timer.
                isPaused = false;
                isCanceled = false;
                // A new timer is created on every tap after a pause, starting from the last saved
                // remainder.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: duration 20 and 5000 ms left gives 5000
                            // / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            // Detener la cuenta atrás si hemos pausado o cancelado el programa
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a timer that ends after pause or skip from calling finishWorkout
                        // again.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                }.start();

                // The voice preference defaults to on when nothing was saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        // Configurar botón de pausa
        ImageView buttonPause = (ImageView) rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //Read Text
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Just the flag: the live timer sees it on its next tick and cancels, so
                // timeRemaining keeps its last value.
                isPaused = true;
            }
        });
        ImageView buttonleft = (ImageView) rootView.findViewById(R.id.left);
        buttonleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                //Read Text
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                // Acts exactly like the pause button.
                isPaused = true;
            }
        });
        // Skipping sets both flags so the running timer stops itself, then ends the workout without
        // the whistle.
        ImageView buttonRight = (ImageView) rootView.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Skipping here ends the workout at once, with no announcement and no whistle.
                finishWorkout();
            }
        });
        // Inicializar el ProgressBar y el TextView
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling progress value empties the bar from the opposite
        // end.
        progressBar.setRotation(180f);
        textView = (TextView) rootView.findViewById(R.id.timer);
        // Inicializar el TTS
        ttsManager = new TTSManager();
        // Done before the method returns, so no click listener can run before the manager exists.
        ttsManager.init(getContext());
        // Inicializar el contador
        int millisInFuture = duration * 1000;
        // A 100 ms interval lets the flags take effect within about a tenth of a second.
        int countDownInterval = 100;
        countDownTimer = new CountDownTimer((long) millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncated seconds: 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener la cuenta atrás si hemos pausado o cancelado el programa
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Same guard as in the timer that Continue creates.
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return rootView;


    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on return; the countdown waits for Continue.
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
        // Any pause of the fragment, such as opening the detail activity, also pauses the
        // countdown.
        gifImageView.stopAnimation();
        isPaused = true; // Pausar la cuenta atrás

    }

    // Método llamado cuando la cuenta atrás finaliza
    private void onCountdownFinish() {
        // Restablecer el ProgressBar
        progressBar.setProgress(0);

        // pito defaults to on; the whistle is started before the activity is finished.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        finishWorkout();
    }
    /**
     * Ends the workout the way the exit button of ActivityFrags does: closes the workout and
     * opens Dia16 again.
     */
    public void finishWorkout() {
        // The hosting activity is finished first, then the Dia16 activity is started from this
        // fragment's context; both calls need the fragment to be attached.
        getActivity().finish();
        startActivity(new Intent(getContext(), Dia16.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with init in onCreateView.
        ttsManager.shutDown();
    }
}
