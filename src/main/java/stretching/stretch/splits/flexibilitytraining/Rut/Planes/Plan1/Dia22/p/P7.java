/*
 * Shows the countdown pause before exercise 7 of day 22, pulling the exercise's name, description,
 * GIF asset path and video from Dia22 statics. A CountDownTimer of Dia22.timePause seconds ticks
 * every 100 ms, updating the label, the progress bar and the shared timeRemaining. The pause, info
 * and arrow buttons and onPause stop it through the isPaused and isCanceled flags, which each tick
 * checks. Continuar resumes with a new timer from timeRemaining. The end of the countdown or the
 * arrows swap in M7 or M6, with optional spoken and whistle cues.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.Dia22;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M6;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia22.w.M7;

public class P7 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Checked on each tick by whichever timer is running; once set, that timer cancels itself. It
     * is cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrows, so callbacks of the abandoned timer do nothing
     * after the fragment was replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every accepted tick and used as the starting length when continuar builds a new
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Reference to the current timer, needed by continuar to cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentHolder = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name from Dia22.ejercicio06 is announced when the left arrow leads to M6.
        ejercicio0Name = Dia22.ejercicio06;
        ejercicioName = Dia22.ejercicio07;
        ejercicioDesc = Dia22.desc07;
        ejercicioGif = Dia22.gif07;
        ejercicioVideo = Dia22.video07;

        TextView titulo = (TextView) parentHolder.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) parentHolder.findViewById(R.id.gifImageView);
        byte[] bytes;
        try {
            // Opens the GIF by asset path; a missing or unreadable file is silently skipped and
            // the countdown proceeds without animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {}

        ImageView ejercicios = (ImageView) parentHolder.findViewById(R.id.ejer7);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // A pixel height set in the layout params before layout makes this exercise's icon stand
        // out beside its red tint.
        ejercicios.getLayoutParams().height = 100;

        // Captured as finals for the info listener's intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) parentHolder.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown; it resumes only through continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) parentHolder.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is an integer string. The value should be
        // above zero, since the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) parentHolder.findViewById(R.id.progressBar);
        // Flipped so the bar appears to empty from the other side as the remaining time falls.
        progressBar.setRotation(180);

        textView = (TextView) parentHolder.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Released again by shutDown in onDestroyView.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: for example, 15 seconds becomes 15000.
        final long start = duration * 1000;

        ImageView pausa = (ImageView) parentHolder.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer stops itself on its next tick, keeping the last
                // timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = (ImageView) parentHolder.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Flags first, then the replace, so the old timer cannot finish later and push M7
                // over M6.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) parentHolder.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead announces this exercise's name before M7 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) parentHolder.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while already running does nothing, which keeps at most one active timer.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Runs for the saved remainder only; for example, paused at 3200 ms, it resumes
                // for 3200 ms and, on finishing, loads M7 with no whistle or spoken cue.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps remaining time to a percentage: with duration 15 and 9000 ms
                            // left, 9000 / 150 = 60, and the label reads 9000 / 1000 = 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops the timer from inside its own tick when paused or navigating.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or abandoned countdown must not navigate.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Initial countdown over the whole pause, started immediately below.
        CountDownTimer countDownTimerInicial = new CountDownTimer(start, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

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
                // The whistle plays by default; only a stored false for "pito" silences it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to empty, because the final tick seldom lands on zero.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        };
        // Stores the running timer so it can be cancelled when continuar starts a new one.
        countDownTimer = countDownTimerInicial.start();

        return parentHolder;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on return; the timer stays paused until continuar.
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
        // Pausing in the lifecycle halts the countdown at its next tick, so the screen does not
        // advance while hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Replaces the content_main container with the given fragment; this relies on the fragment
        // still having an activity.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine made in onCreateView; a later view builds its own.
        ttsManager.shutDown();
    }
}
