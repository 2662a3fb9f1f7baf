/*
 * Shows a timed rest before the cool-down exercise described by CoolEnt07's "05" fields. It plays
 * that exercise's GIF and counts down timePause seconds on a label and a progress bar. If nothing
 * interrupts, it may whistle and announce the exercise, then loads M5. The pause, continue, info,
 * left and right buttons and onPause steer one countdown through shared flags: the timer reads
 * isPaused and isCanceled on every tick and stops itself, while continue starts a new timer from
 * timeRemaining. The arrows leave early for M4 or M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.CoolEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.Est07.w.M5;

public class P5 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; the running timer cancels itself when it next
     * sees this or isCanceled.
     */
    private boolean isPaused = false;
    /**
     * True only after an arrow press, so a timer still running cannot load a fragment after
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; the starting point of any resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * The current timer, kept so continue can stop it before replacing it.
     */
    private CountDownTimer countDownTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 04's name; it is announced only when the left button returns.
        ejercicio0Name = CoolEnt07.ejercicio04;
        ejercicioName = CoolEnt07.ejercicio05;
        ejercicioDesc = CoolEnt07.desc05;
        ejercicioGif = CoolEnt07.gif05;
        ejercicioVideo = CoolEnt07.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Failure to open the GIF is ignored; the rest screen still counts down without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Colours the ejer5 icon red and sets its height to a fixed 100 pixels.
        ImageView ejercicio3 = view.findViewById(R.id.ejer5);
        ejercicio3.setImageResource(R.drawable.ic_ejercicios);
        ejercicio3.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        ejercicio3.getLayoutParams().height = 100;

        // Copied into final locals so the info click listener can use them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown; it resumes only through continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textView1 = view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt fails with NumberFormatException on a non-integer timePause, before any timer
        // exists.
        duration = Integer.parseInt(CoolEnt07.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so its fill empties from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds, e.g. 30 seconds becomes 30000.
        long total = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; within about one 100 ms tick the timer cancels itself and
                // timeRemaining keeps its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the timer and make its onFinish return early; exercise 04's name
                // is announced if voice is on and M4 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps ahead without waiting: the current exercise name is spoken and M5 is
                // shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts after a pause, so it cannot stack a second timer on a running
                // one.
                if (!isPaused) return;
                // The old timer is cancelled explicitly in case it has not ticked since the pause.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A resumed countdown ends by loading M5 alone, without the whistle or
                // announcement of the first timer.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division drops the fraction, so 4999 ms shows "4".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives the remaining share out of 100: with duration 10 the divisor
                            // is 100, and 7000 ms left yields 70.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The initial timer begins at view creation and ticks every 100 ms.
        countDownTimer = new CountDownTimer(total, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The "pito" preference gates the whistle and "voz" the speech; both are on when
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to zero, as the last tick may not have reached it.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a countdown paused in onPause waits for continue.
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
        // Interruptions such as opening DetailActCls pause the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity; uses getActivity(), so it
        // must be called while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS engine that each onCreateView call creates.
        ttsManager.shutDown();
    }

}
