/*
 * Shows a countdown pause before the exercise named by Dia23.ejercicio02, with its name and
 * looping GIF, counting down Dia23.timePause seconds on a text view and a reversed progress bar
 * before replacing itself with M2. The button listeners, the lifecycle callbacks and the timers
 * share two flags, isPaused and isCanceled. A timer that ticks while either flag is set cancels
 * itself, and its onFinish then does nothing. Pausing keeps the remaining time in timeRemaining,
 * and the continue button starts a fresh timer from that value. The back and next buttons stop the
 * countdown and jump to M1 or M2, announcing an exercise name by text-to-speech when voice is on.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.exercise.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia23.w.M2;

public class P2 extends Fragment {


    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds. It is also the divisor that scales remaining milliseconds to a
     * progress value from 100 down to 0.
     */
    private int duration;
    /**
     * Set by the pause and info buttons, by back and next, and by onPause. Only the continue
     * button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, so a pending timer cannot replace the fragment a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. It stays 0 until such a tick
     * happens.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * ejercicio0Name is spoken when going back to M1. The other four describe the exercise shown
     * here and announced by next.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio01;
        ejercicioName = Dia23.ejercicio02;
        ejercicioDesc = Dia23.desc02;
        ejercicioGif = Dia23.gif02;
        ejercicioVideo = Dia23.video02;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // The whole GIF asset is read into memory first. An IOException is swallowed, so a missing
        // asset leaves the view without animation while setup continues.
        try {
            byte[] gifBytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }


        ImageView ejer2 = root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // Tints the ejer2 marker with colorRojo and sets its layout height to 100 pixels.
        ejer2.getLayoutParams().height = 100;


        // Final copies let the anonymous listener capture the values and pass them to DetailActCls
        // as the extras titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;
        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail screen is open, and continue
                // resumes it.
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
        // Throws NumberFormatException if Dia23.timePause is not an integer string.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The progress value falls from 100 toward 0, and the rotation makes the bar drain from
        // the opposite end to its normal fill.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 20, this is 20000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000;


        final ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The flag does not stop the timer at once. Its next tick, at most 100 ms later,
                // sees the flag and cancels it.
                isPaused = true;
                // Voice prompts play unless the voz preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        final ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                // Both flags stop the timer and block its onFinish, so it cannot load M2 after
                // this replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());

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
                loadFragment(new M2());

            }
        });

        final ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignored unless paused, so a running countdown is never doubled.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This is a new timer; the paused one is cancelled above. It reads the same flags,
                // so a later pause or navigation stops it too.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // With duration 20 and 8400 ms left, 8400 / 200 = 42.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, finishing a resumed countdown plays no whistle or
                    // voice before moving to M2.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();


            }
        });

        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // With duration 20 and 15000 ms left, 15000 / 200 = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Ends this timer and leaves timeRemaining at its last value for continue.
                    cancel();
                }
            }

            public void onFinish() {
                // A pause or navigation during the final tick interval still prevents the move.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the pito preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);


                loadFragment(new M2());
            }
        }.start();


        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until continue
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
        // Leaving the foreground pauses the countdown the same way the pause button does.
        isPaused = true;
    }


    /**
     * Replaces whatever sits in the activity's content_main container. It relies on getActivity,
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
        // Releases the text-to-speech manager that onCreateView created.
        ttsManager.shutDown();
    }

}
