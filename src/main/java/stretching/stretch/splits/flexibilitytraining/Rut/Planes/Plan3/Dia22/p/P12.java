/*
 * Shows the countdown pause that leads into M12, filled from Dia22's static fields for entry 12,
 * with entry 11 used by the back arrow. onCreateView loads the GIF, wires the info, pause, back,
 * forward and continue buttons, and starts a CountDownTimer of Dia22.timePause seconds that ticks
 * every 100 ms. The flags isPaused and isCanceled are shared by the buttons, onPause and both
 * timers: setting either one makes the running timer cancel itself at its next tick and keeps its
 * onFinish from moving on. timeRemaining keeps the last ticked value so continuar can build a new
 * timer from there, and the TTSManager made here is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia22.w.M12;

public class P12 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia22.timePause; it is also the base of the
     * progress bar divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName;
    /**
     * Name of the entry before this one, spoken when the back arrow goes to M11.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continuar; each timer reads
     * it on every tick.
     */
    private boolean isPaused = false;

    /**
     * Set only by the arrows, so a timer still alive after the screen is replaced cancels itself
     * and its onFinish does nothing.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick and the start value of the timer that continuar builds;
     * it stays 0L if the countdown is paused before its first tick.
     */
    private long timeRemaining = 0L;
    private CountDownTimer countDownTimer;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio11;
        ejercicioName = Dia22.ejercicio12;
        ejercicioDesc = Dia22.desc12;
        ejercicioGif = Dia22.gif12;
        ejercicioVideo = Dia22.video12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        try {
            // Reads the whole asset named by Dia22.gif12 into memory and hands the bytes to the
            // GIF view.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException e) {

        }

        // Of the exercise icons in the shared layout, only ejer12 is tinted and resized here; the
        // height of 100 is in pixels, as layout params are.
        ImageView ejer = rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN );
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and pausing first keeps the countdown from running out while
                // DetailActCls is in front; continuar is then needed to go on.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if Dia22.timePause is not a plain integer string.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened: a duration of 30 gives 30000 ms.
        final long timePause = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts follow the "voz" preference, which counts as on when it was never
                // set.
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));

                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace so the old timer cannot finish later and
                // load M12 over M11.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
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
                loadFragment(new M12());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless something has paused the countdown, so a second tap cannot
                // start a second timer.
                if (!isPaused) return;
                // Cancels the old timer at once instead of waiting for it to notice the flag at
                // its next tick.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up from timeRemaining with the same 100 ms ticks and, if it reaches the
                // end, moves on to M12.
                countDownTimer = new CountDownTimer(timeRemaining,100) {

                    @Override
                    public void onTick (long millisUntilFinished) {
                        // Pause and cancel are only checked here and in onFinish, so a running
                        // timer stops at its next tick, up to 100 ms late.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds left, truncated: 19950 ms shows 19.
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Share of the whole pause left, in hundredths: with duration 20 and
                            // 10000 ms left, 10000 / 200 = 50; integer division drops the
                            // fraction.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M12());
                    }

                }.start();

            }
        });


        // Starts as soon as the view is created and runs for the full timePause.
        countDownTimer = new CountDownTimer(timePause,100) {

            @Override
            public void onTick (long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    // Saved on each tick so that a later continuar resumes from this point.
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // Without this guard, a pause made after the last tick would still whistle and
                // move on.
                if (isPaused || isCanceled) return;
                // The whistle follows the "pito" preference, on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }
                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, such as on return from
        // DetailActCls; the countdown stays paused until continuar.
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
        // Any trip to the background pauses the countdown, so the user resumes it with continuar.
        isPaused = true;
    }

    /**
     * Swaps whatever is in content_main for the given fragment; with no back-stack entry added,
     * Back does not return to this pause.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView; a new TTSManager is made each time the view is
        // created.
        ttsManager.shutDown();
    }

}
