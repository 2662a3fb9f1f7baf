/*
 * Shows a rest screen with the next exercise's title and looping GIF, counts down, then replaces
 * itself with the exercise fragment M8 in the activity's content_main container. All setup happens
 * in onCreateView, which wires the buttons and starts a CountDownTimer that ticks every 100 ms.
 * The timers and click handlers share the isPaused, isCanceled and timeRemaining fields. Pausing
 * only raises a flag that the next tick sees and acts on, and continuing builds a fresh timer from
 * the saved remaining time. Spoken cues and the whistle depend on the "voz" and "pito"
 * preferences, both on by default.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia26.w.M8;

/**
 * Rest before exercise 8 of Plan4 Dia26. It counts down Dia26.timePause seconds, then loads M8;
 * left goes back to M7.
 */
public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left button goes back; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Either flag makes the running timer cancel itself on its next tick and stops onFinish from
     * moving on; isCanceled is set only when leaving through left or right.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts counting from here.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    public P8() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values come from static fields of Dia26 each time the view is built: exercise 8 is
        // upcoming and exercise 7 is its predecessor.
        ejercicio0Name = Dia26.ejercicio07;
        ejercicioName = Dia26.ejercicio08;
        ejercicioDesc = Dia26.desc08;
        ejercicioGif = Dia26.gif08;
        ejercicioVideo = Dia26.video08;

        TextView ejercicioText = root.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // The whole GIF asset is read into a byte array; if it cannot be opened or read, the
        // exception is dropped and no animation shows.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the eighth step of the progress row with the exercise icon, tinted red and set 100
        // pixels high.
        ImageView ejercicioImgP = root.findViewById(R.id.ejer8);
        ejercicioImgP.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImgP.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejercicioImgP.getLayoutParams().height = 100;

        // Locals captured by the info-card listener, so the detail screen receives this exercise's
        // title, description, GIF and video.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout cardInfo = root.findViewById(R.id.info);
        cardInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening details pauses the rest, and the count stays stopped until continue is
                // pressed.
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
        // timePause holds whole seconds as text; a non-numeric value throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the opposite end as its value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milliseconds = duration * 1000;

        ImageView pauseBtn = root.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set; the timer notices it within about 100 ms and cancels
                // itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftBtn = root.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the fragment is replaced, so no later tick or onFinish
                // of the old timer can load another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        ImageView rightBtn = root.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView stop = root.findViewById(R.id.continuar);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing unless paused, which keeps two timers from running at
                // once.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer counts down from timeRemaining and, when it ends, loads M8 without
                // the whistle or spoken name that the first timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: with duration 20 and 15000 ms left,
                            // 15000 / 200 = 75.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built; displayed seconds are truncated,
        // so 14950 ms shows 14.
        countDownTimer = new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // A timer stopped by pause or navigation must not advance, so both flags are
                // checked first.
                if (isPaused || isCanceled) return;
                // Whistle first, then the spoken exercise name, each gated by its own preference.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return root;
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
        // Setting isPaused here halts the countdown whenever the fragment leaves the foreground;
        // onStart restarts only the GIF, not the timer.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing content_main destroys this fragment's view, which triggers onDestroyView and
        // its text-to-speech shutdown.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager created in onCreateView; each view creation makes a new one.
        ttsManager.shutDown();
    }

}
