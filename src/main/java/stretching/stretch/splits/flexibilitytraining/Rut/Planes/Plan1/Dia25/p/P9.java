/*
 * Runs the rest countdown that comes before exercise 9 of the Dia25 routine, with data taken from
 * Dia25's static fields for that exercise. After the view is built, one timer counts down
 * Dia25.timePause seconds, updating a number and a progress bar every 100 ms. Pausing, opening
 * details, navigating and onPause only set the shared isPaused and isCanceled flags, which the
 * timer checks on each tick. Continue starts a fresh timer from timeRemaining. A finished
 * countdown whistles, speaks the exercise name and shows M9; back shows M8 and forward shows M9 at
 * once.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.Dia25;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia25.w.M9;

public class P9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Cleared only by continue; every other handler that touches it sets it, including onPause, so
     * the countdown never restarts by itself after the screen returns.
     */
    private boolean isPaused = false;
    /**
     * True only after back or forward, which keeps a timer that is still alive from updating views
     * or loading another fragment later.
     */
    private boolean isCanceled = false;
    /**
     * Copy of the most recent tick's remaining milliseconds, read by continue; 0 if no tick has
     * happened yet.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Name of exercise 8, announced when the back button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //EJERCICIO 9
        ejercicio0Name = Dia25.ejercicio08;
        ejercicioName = Dia25.ejercicio09;
        ejercicioDesc = Dia25.desc09;
        ejercicioGif = Dia25.gif09;
        ejercicioVideo = Dia25.video09;

        TextView txt = rootView.findViewById(R.id.titulo);
        txt.setText(ejercicioName);

        //GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset is ignored, leaving the GIF view empty while the
            // countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        //MARCA
        ImageView ejer9 = rootView.findViewById(R.id.ejer9);
        // Highlights exercise 9's marker: exercise icon, red tint and a fixed layout height of 100
        // pixels.
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer9.getLayoutParams().height = 100;

        // Captured by the info click listener, which needs final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout ejercicio = rootView.findViewById(R.id.info);
        ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before the detail activity opens keeps the rest period from expiring
                // meanwhile.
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

        final TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; text that is not an integer throws NumberFormatException here.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created per view; onDestroyView shuts it down.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example 20 seconds becomes 20000 milliseconds.
        long millisInFuture = duration * 1000;

        ImageView ritmo = rootView.findViewById(R.id.pausa);
        ritmo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts default to on when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags lets the running timer cancel itself on its next tick without
                // navigating from onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise the user is going back to.
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Shows M8, the previous exercise.
                loadFragment(new M8());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves the rest period early for M9.
                loadFragment(new M9());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, which prevents stacking timers.
                if (!isPaused) return;
                // If the pause came within the last 100 ms the old timer has not cancelled itself
                // yet; without this, clearing the flags below would let it keep running beside the
                // new one.
                if (countDownTimer != null) countDownTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down what was left; at its end it goes to M9 but plays no whistle and
                // speaks nothing.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of rest left: for 20 s, 20000 ms gives 20000 / 200 = 100
                            // and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }

                }.start();
            }
        });

        // Starts counting the full rest length immediately.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and navigation stop a timer this way: each sets a flag, and the timer
                // cancels on its next 100 ms tick. Continue cancels the stored timer directly.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds shown truncate, so 999 ms left displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                // Whistle defaults to on when "pito" has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears what the final tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown stopped by onPause waits for continue.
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
        // The timer stops itself on its next tick once this flag is set.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main; needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech manager created in onCreateView.
        ttsManager.shutDown();
    }
}
