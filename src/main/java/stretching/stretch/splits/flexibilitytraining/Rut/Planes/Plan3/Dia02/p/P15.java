/*
 * Shows a timed rest screen for the exercise in Dia02.ejercicio15 and loads the M15 fragment when
 * the rest ends. onCreateView takes the name, description, gif and video from static Dia02 fields,
 * plays the gif from assets and starts a 100 ms CountDownTimer of Dia02.timePause seconds. The
 * buttons only set the isPaused and isCanceled flags, which the timer checks on each tick to
 * cancel itself. Continue starts a new timer from timeRemaining, and the arrows jump to M14 or
 * M15. The speech helper made in onCreateView is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.Dia02;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia02.w.M15;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds from Dia02.timePause, also used to scale the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * The tick and finish callbacks read these flags, so setting them from the buttons or onPause
     * is enough to stop the current timer.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; this is the starting
     * point for continuar, and it stays 0 if the rest is paused before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Latest timer, kept so that continuar can cancel it before replacing it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, read only for the left arrow's voice prompt.
        ejercicio0Name = Dia02.ejercicio14;
        ejercicioName = Dia02.ejercicio15;
        ejercicioDesc = Dia02.desc15;
        ejercicioGif = Dia02.gif15;
        ejercicioVideo = Dia02.video15;
        TextView name = rootView.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // A missing or unreadable asset is ignored, which leaves the gif view blank without
        // stopping the countdown.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);

            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer = rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int myColor = ContextCompat.getColor(getContext(), R.color.colorRojo);
        ejer.setColorFilter(myColor, PorterDuff.Mode.SRC_IN);

        // Sets the height to 100 raw pixels in the layout params, before the first layout pass.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Final copies for capture by the anonymous click listener.
        final String
                titu = ejercicioName,
                des = ejercicioDesc,
                g = ejercicioGif,
                v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening details pauses the countdown, and nothing resumes it on return except
                // the continue button.
                isPaused = true;

                Intent detalles = new Intent(getContext(), DetailActCls.class);
                detalles.putExtra("titulo", titu);
                detalles.putExtra("desc", des);
                detalles.putExtra("gif", g);
                detalles.putExtra("video", v);
                startActivity(detalles);
            }
        });

        TextView next = rootView.findViewById(R.id.textPausa);
        next.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException; "20" gives 20 seconds and a
        // millisInput of 20000.
        duration = Integer.parseInt(Dia02.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so that the bar drains toward the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInput = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" defaults to true, so prompts play until the user turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView leftarrow = rootView.findViewById(R.id.left);
        leftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With isCanceled set, the old timer cancels on its next tick and its onFinish
                // does not load M15 as well.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView rightarrow = rootView.findViewById(R.id.right);
        rightarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused screen can resume; this stops a second timer from starting while
                // one already runs.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; this timer's onFinish goes straight to M15 with no
                // whistle or spoken name.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining, as in the first timer: with duration 20 the
                            // divisor is 200, so 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Initial countdown over the full rest, started as soon as the view is built.
        countDownTimer = new CountDownTimer(millisInput, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // duration*10 is one percent of the total in milliseconds; for 20 seconds,
                    // 20000 ms gives 100 and 199 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // A set flag stops the timer here, within about 100 ms.
                    cancel();
                }
            }

            public void onFinish() {
                // Paused or cancelled finishes return early, so M15 is never loaded over a screen
                // the user has already left.
                if (isPaused || isCanceled) return;
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Zeroes the bar before the fragment is replaced, in case the last tick left a
                // small value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a paused countdown still waits for continue.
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

        // Going to the background pauses the rest like the pause button, without a voice prompt.
        isPaused = true;
    }

    /**
     * Swaps content_main for the given fragment; it relies on getActivity(), so it is only valid
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView creates for each view.
        ttsManager.shutDown();
    }
}
