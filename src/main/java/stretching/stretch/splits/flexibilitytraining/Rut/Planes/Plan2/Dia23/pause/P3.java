/*
 * Shows a countdown pause before the exercise named by Dia23.ejercicio03, with its name and GIF,
 * counting down Dia23.timePause seconds on a text view and a rotated progress bar, then moving on
 * to M3. The listeners, the lifecycle callbacks and the timers share the isPaused and isCanceled
 * flags. Any timer that ticks with a flag set cancels itself and skips its onFinish. The last
 * unpaused tick stores the remaining milliseconds in timeRemaining, and the continue button starts
 * a new timer from there. Back returns to M2 and next jumps to M3, each optionally spoken by
 * text-to-speech.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.pause;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.Dia23;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M3;

public class P3 extends Fragment {


    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds of pause. It also scales remaining milliseconds to a progress value: millis /
     * (duration * 10) runs from 100 down to 0.
     */
    private int duration;
    /**
     * Set by the pause and info buttons, by back, by next and by onPause. Only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, so a pending timer cannot load M3 after navigation has already
     * replaced this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran unpaused. It is 0 until one does.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is announced when going back to M2. The rest describe the exercise shown
     * here.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio02;
        ejercicioName = Dia23.ejercicio03;
        ejercicioDesc = Dia23.desc03;
        ejercicioGif = Dia23.gif03;
        ejercicioVideo = Dia23.video03;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // The asset is read fully into a byte array. If opening it fails, the exception is dropped
        // and the view stays without animation.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) { }


        ImageView ejer2 = root.findViewById(R.id.ejer3);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Marks the ejer3 slot in colorRojo and sets its height to 100 pixels.
        ejer2.getLayoutParams().height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;
        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops while DetailActCls is open and resumes only through
                // continue.
                isPaused = true;
                Intent i2 = new Intent(getContext(), DetailActCls.class);

                i2.putExtra("titulo", titu);
                i2.putExtra("desc", des);
                i2.putExtra("gif", gifPath);
                i2.putExtra("video", videoPath);
                startActivity(i2);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia23.timePause does not parse as an integer.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The value drops toward 0 as time runs out, and the rotation drains the bar from the
        // opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For duration 15, this gives 15000 ms in 100 ms ticks.
        long millisInFuture = duration * 1000;


        final ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Only the flag changes here. The timer cancels itself on its next tick, keeping
                // the timeRemaining from the tick before.
                isPaused = true;
                // Speech happens unless the voz preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags ensures the running timer's onFinish returns early and cannot
                // load M3 over M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());

            }
        });
        final ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());

            }
        });

        final ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A second press while running does nothing, so two timers never count at once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // The earlier timer is cancelled above, and a new one starts from timeRemaining. It
                // finishes by moving to M3 without whistle or voice.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // With duration 15 and 6000 ms left, 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer on the first tick that sees either flag.
                    cancel();
                }
            }

            public void onFinish() {
                // This check stops the move if a pause or navigation came during the last tick
                // interval.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the pito preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                // Moves on to the M3 exercise fragment.
                loadFragment(new M3());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. The countdown does not restart here.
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
        // Going to the background pauses the countdown, and the user resumes with continue.
        isPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container. getActivity must be non-null,
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTSManager that onCreateView built, and a new one is made if the view is
        // created again.
        ttsManager.shutDown();
    }
}
