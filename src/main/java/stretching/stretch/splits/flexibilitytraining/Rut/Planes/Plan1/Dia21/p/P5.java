/*
 * Runs the rest countdown before the fifth exercise of Dia21, showing its title and GIF and
 * announcing it by voice, then swapping in M5 when Dia21.timePause seconds have passed in 100 ms
 * ticks. Pause, info and the arrows stop the countdown only by raising isPaused or isCanceled,
 * which each tick and onFinish read before doing anything else. Continue cancels the stored timer
 * and starts a new one from timeRemaining, which every live tick rewrites. The left arrow returns
 * to M4 and the right arrow skips ahead to M5, both announcing an exercise by voice first.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.p;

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

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia21.w.M5;

public class P5 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * The left arrow speaks ejercicio0Name before M4 loads; the remaining fields belong to the
     * exercise this rest precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Stays true after any pause, info tap or onPause until continue resets it; while true every
     * tick cancels its timer.
     */
    private boolean isPaused = false;// Variable to track if timer is paused
    /**
     * Raised by both arrows so that the countdown they leave behind returns early from onFinish
     * instead of loading M5 a second time.
     */
    private boolean isCanceled = false;// Variable to track if timer is canceled
    /**
     * Milliseconds still to go as of the last uncancelled tick; continue starts its timer with
     * this amount.
     */
    private long timeRemaining = 0;// Variable to store the time remaining
    /**
     * Kept so continue can cancel a timer that has not yet noticed the pause before starting its
     * own.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia21 fields with index 04 describe the previous exercise and index 05 this one.
        ejercicio0Name = Dia21.ejercicio04;
        ejercicioName = Dia21.ejercicio05;
        ejercicioDesc = Dia21.desc05;
        ejercicioGif = Dia21.gif05;
        ejercicioVideo = Dia21.video05;
        TextView txt = (TextView) v.findViewById(R.id.titulo);
        txt.setText(ejercicioName);

        // Obtain the reference to the GifImageView in your layout
        gifImageView = v.findViewById(R.id.gifImageView);
        // Load GIF from Assets
        try {
            // Loads the GIF bytes from assets; an IOException is ignored, so a bad asset only
            // leaves the image empty.
            byte[] gifBytes = IOUtils.toByteArray(getContext()
                            .getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Imagen ejercicios
        ImageView imgEjer = v.findViewById(R.id.ejer5);
        // Marks the ejer5 icon in red and sets its layout height to 100 pixels.
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imgEjer.getLayoutParams();
        params.height = 100;

        // Final locals captured by the info listener below.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and pausing keeps the countdown from running while the detail
                // activity is in front.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txtPausa = v.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest from Dia21.timePause; a non-numeric string throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia21.timePause);// duration in seconds
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the emptying bar runs the other way as progress drops toward 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // voz
        ttsManager = new TTSManager();
        // Paired with shutDown in onDestroyView, one speech instance per view.
        ttsManager.init(getContext());

        // Example: duration 20 gives 20000 ms for the first timer.
        long millisInFuture = duration * 1000;// duration in milliseconds

        ImageView imgPause = v.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only raises the flag; only continue cancels the stored timer directly.
                // The countdown cancels itself on its next tick, within 100 ms.
                isPaused = true;
                // Speech is on unless the "voz" preference has been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView imgLeft = v.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the old countdown stops on its next tick and its onFinish
                // returns early, leaving M4 as the only fragment loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView imgRight = v.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the remaining rest and announces this exercise before M5 replaces the
                // screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        // Continuar
        ImageView imgContinuar = v.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue only works after a pause, so tapping it during a live countdown starts
                // nothing.
                if (!isPaused) return;
                // Without this cancel, an old timer that had not ticked since the pause could keep
                // running beside the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                // Cleared before the new timer starts; left set, its first tick would cancel it
                // immediately.
                isPaused = false;
                isCanceled = false;

                long remainingTimeInFuture = timeRemaining; // remaining time stored by the last tick before the pause

                // Resumes from the saved milliseconds; on finish it loads M5 with no whistle or
                // voice.
                countDownTimer = new CountDownTimer(remainingTimeInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // stops the timer if isPaused or isCanceled is true
                        } else {
                            String s = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(s);

                            // Scaled by the full duration so the bar resumes at its paused level
                            // rather than refilling to 100.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();

            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // stops the timer if isPaused or isCanceled is true
                } else {
                    // Seconds shown are truncated: 4999 ms left displays "4".
                    String s = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(s);

                    // With duration 20 s, 12000 ms left gives 12000 / 200 = 60 on the 0 to 100
                    // scale.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Reached only when the countdown ran out unpaused; whistle and voice each follow
                // their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return v;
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the countdown paused whenever the fragment leaves the foreground; on return
        // onStart restarts the GIF but the countdown waits for continue.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; getActivity() is used, so this must run
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the speech engine started for this view.
        ttsManager.shutDown();
    }

}
