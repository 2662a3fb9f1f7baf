/*
 * Shows the rest countdown before the third CoolEnt01 cool-down exercise, with that exercise's
 * title and GIF, and moves on to M3 when time runs out. All setup happens in onCreateView:
 * exercise data comes from CoolEnt01's static fields, the buttons get listeners, and a
 * CountDownTimer of timePause seconds starts at once, writing the seconds left, the progress bar
 * and timeRemaining on each tick. The isPaused and isCanceled flags are the only way the timers
 * are stopped from outside; continue resumes from timeRemaining with a fresh timer. Back goes to
 * M2 and forward to M3, with spoken cues when "voz" is enabled.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.CoolEnt01;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.w.M2;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est01.w.M3;

/**
 * Pause screen before exercise 03, sitting between the M2 and M3 screens.
 */
public class P3 extends Fragment {
    /**
     * Whole seconds of rest; the first timer's length and the divisor in the progress calculation.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Initialised in onCreateView and shut down in onDestroyView.
     */
    private TTSManager ttsManager       = null;
    /**
     * The countdown timers stop themselves on their next tick once either flag is true; continue
     * also cancels the stored timer before it starts a new one.
     */
    private boolean isPaused            = false;
    private boolean isCanceled          = false;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise 02, announced when skipping back to M2.
     */
    String ejercicio0Name;

    /**
     * Last remaining time in milliseconds written by an active tick; 0 until the first one, and
     * the starting point for continue.
     */
    private long timeRemaining = 0;
    /**
     * The latest timer started, kept so continue can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Exercise 02 data is used only for the back announcement; exercise 03 fills the screen.
        ejercicio0Name =        CoolEnt01.ejercicio02;
        ejercicioName =         CoolEnt01.ejercicio03;
        ejercicioDesc =         CoolEnt01.desc03;
        ejercicioGif =          CoolEnt01.gif03;
        ejercicioVideo =        CoolEnt01.video03;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // If the asset cannot be read, the exception is swallowed and no animation is shown.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Gives the ejer3 image the exercise icon, a red tint and a height of 100 px.
        ImageView ejer3 = view.findViewById(R.id.ejer3);

        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Frozen copies captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // para el gif de la actividad principal
                gifImageView.stopAnimation();
                // Halts the countdown while the detail activity is in front; the user resumes it
                // with continue.
                isPaused = true;

                Intent mIntent = new Intent(getContext(), DetailActCls.class);

                mIntent.putExtra("titulo",  titu);
                mIntent.putExtra("desc",    des);
                mIntent.putExtra("gif",     gif);
                mIntent.putExtra("video",   video);

                startActivity(mIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // almacena la configuración de encendido/apagado
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a base-10 integer string.
        duration = Integer.parseInt(CoolEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn reverses the direction in which the bar empties.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "15", the first countdown runs 1000 * 15 = 15000 ms.
        long millisInFuture = 1000*duration;

        ImageView mPausa= view.findViewById(R.id.pausa);
        mPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // para el gif de la actividad principal
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer cancels itself on its next tick, and
                // timeRemaining keeps its last value.
                isPaused = true;
                // voz habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // salta hacia atrás
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old timer neither keeps ticking nor runs its M3
                // navigation after M2 replaces this fragment.
                isPaused    = true;
                isCanceled  = true;
                // voz habilitada
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicio0Name);
                loadFragment(new M2());
            }
        });

        // salta para delante
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces exercise 03, which M3 shows next.
                isPaused    = true;
                isCanceled  = true;
                // voz habilitada
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicioName);
                loadFragment(new M3());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A countdown is already running unless it was paused.
                if (!isPaused) return;
                // Cancel first so a resumed countdown never runs beside the old one.
                if (countDownTimer != null) countDownTimer.cancel();
                // voz habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // reanuda el gif de la actividad principal
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from where the pause left it rather than from the full duration.
                countDownTimer = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long l) {

                        if (isPaused || isCanceled) this.cancel();
                        else {
                            textView.setText(String.valueOf(l/1000));
                            // Percentage of the rest still left: duration 15 and l = 6000 give
                            // 6000 / (15 * 10) = 40.
                            int progressStatus = (int) (l/(duration*10));
                            progressBar.setProgress(progressStatus);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // On this path M3 loads without the whistle, the spoken name or a progress
                        // reset.
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // Initial countdown, started immediately, with a tick interval argument of 100 ms.
        countDownTimer = new CountDownTimer(millisInFuture,100) {
            @Override
            public void onTick(long l) {

                if (isPaused || isCanceled) this.cancel();
                else {
                    // Shown seconds are floored, so 14500 ms reads as 14.
                    textView.setText(String.valueOf(l/1000));
                    int progressStatus = (int) (l/(duration*10));
                    progressBar.setProgress(progressStatus);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // A paused or skipped countdown does not move on; continue or the skip buttons
                // take over.
                if (isPaused || isCanceled) return;
                // pito habilitado, por defecto inicia en "true"
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                // voz habilitada
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicioName);
                progressBar.setProgress(0);
                // After the whistle and the spoken name, the screen is replaced by the exercise 03
                // screen.
                loadFragment(new M3());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF, but not the countdown, each time the fragment starts.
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
        // Pauses the countdown silently when the fragment loses the foreground; continue resumes
        // it.
        isPaused = true;

    }
    /**
     * Swaps this fragment out of content_main in the host activity; calling it while detached
     * fails, as getActivity is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech engine set up in onCreateView.
        ttsManager.shutDown();
    }
}
