/*
 * Counts down the rest before Dia26's third exercise, showing that exercise's name and looping GIF
 * with data taken from Dia26's static fields. A timer of Dia26.timePause seconds, ticking every
 * 100 ms, updates the seconds text and a rotated progress bar. When it reaches zero it may whistle
 * and speak the exercise name, then replaces this fragment with M3. Buttons and onPause stop the
 * countdown only through the isPaused and isCanceled flags, which each tick checks before
 * cancelling its timer. Continue starts a new timer from timeRemaining; left returns to M2 and
 * right skips to M3.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.Dia26;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.w.M3;

public class P3 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name, the second exercise, is spoken when going back to M2; the other four hold
     * the third exercise's name, description, GIF and video.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia26.timePause, also used to turn remaining milliseconds into a
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * True after pause, info, left, right or onPause; the next tick of the running timer then
     * cancels it.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right when leaving the screen, so no later onFinish can load M3 a second
     * time; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time stored by an unpaused tick, in ms; continue builds its timer from it.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public P3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia26's fields are copied once at view creation, so later changes to them are not seen
        // here.
        ejercicio0Name = Dia26.ejercicio02;
        ejercicioName = Dia26.ejercicio03;
        ejercicioDesc = Dia26.desc03;
        ejercicioGif = Dia26.gif03;
        ejercicioVideo = Dia26.video03;

        TextView ejercicioText = root.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        try {
            // Reads the whole GIF asset into a byte array; on an IOException the error is ignored
            // and the GIF stays empty.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Highlights step indicator ejer3 in red and fixes its layout height at 100 px.
        ImageView ejercicioImgP = root.findViewById(R.id.ejer3);
        ejercicioImgP.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImgP.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImgP.getLayoutParams().height = 100;

        // The info listener captures these copies, so the detail screen gets the values read at
        // view creation.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout cardInfo = root.findViewById(R.id.info);
        cardInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Showing the details pauses the countdown too; after returning it resumes only
                // through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if Dia26.timePause is not a whole number.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the other end as the rest runs out.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full rest in ms, e.g. 20 seconds gives 20000.
        long milliseconds = duration * 1000;

        ImageView pauseBtn = root.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the GIF and raises the flag; the timer cancels itself at its next
                // tick, leaving timeRemaining at the last unpaused value.
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts are given unless the "voz" preference is false.
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftBtn = root.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes any tick or onFinish still pending from the
                // running timer do nothing after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView rightBtn = root.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead announces this rest's exercise and opens M3 at once, without the
                // whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });

        ImageView stop = root.findViewById(R.id.continuar);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue is ignored unless the countdown has been paused.
                if (!isPaused) return;
                // Because the flags are cleared next, an old timer that has not ticked since the
                // pause would otherwise keep running with the new one.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining, the last value stored by an unpaused tick. The
                // earlier timer is cancelled above, and a new one is built.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    // Same tick checks as the first timer, so pausing again stops this one as
                    // well.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    // This finish only loads M3: no whistle, no voice and no bar reset, unlike the
                    // first timer.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Starts at once with the full rest and a 100 ms tick.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds only, e.g. 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one percent of the rest in ms; with duration 20, 5000 ms
                    // left gives 5000 / 200 = 25.
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            public void onFinish() {
                // A countdown stopped by pause or navigation finishes without leaving the screen.
                if (isPaused || isCanceled) return;
                // Whistles unless "pito" is false, then says the exercise name before moving on.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment starts, such as after the detail screen closes;
        // the countdown does not.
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
        // Stepping away pauses the countdown, so its next tick cancels it and onFinish does
        // nothing.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main in place of this one; it relies on getActivity(), so
     * the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the TTS manager created for this view.
        ttsManager.shutDown();
    }

}
