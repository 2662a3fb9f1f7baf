/*
 * Runs a get-ready countdown for the exercise held in Dia13's 09 fields and moves on to M9 when it
 * reaches zero. onCreateView reads the exercise data, loads its gif, hooks up the info, pause,
 * previous, next and continue controls, and starts a timer of Dia13.timePause seconds ticking
 * every 100 ms. The timers and click listeners coordinate through isPaused, isCanceled and
 * timeRemaining: a set flag makes the running timer cancel itself on its next tick and suppresses
 * its finish. Resuming builds a fresh timer from timeRemaining, and leaving the fragment through a
 * navigation button sets both flags first.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.Dia13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia13.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ImageView pause, continuar, ejercicio;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private CountDownTimer cTimer;
    private int duration;
    /**
     * The pause and navigation listeners set these flags and the timer callbacks read them; only
     * continuar resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick and used as the length of the resume timer; it is still 0 if a
     * pause happens before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Spoken when the left button replaces this fragment with M8; it holds the preceding
     * exercise's name, ejercicio08.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The exercise fields are copied from Dia13's statics once per view creation.
        ejercicio0Name = Dia13.ejercicio08;
        ejercicioName = Dia13.ejercicio09;
        ejercicioDesc = Dia13.desc09;
        ejercicioGif = Dia13.gif09;
        ejercicioVideo = Dia13.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // A missing or unreadable gif asset is ignored, leaving the image view without animation.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }


        ejercicio = view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is set in raw pixels through the layout params, not in density-independent
        // units.
        ejercicio.getLayoutParams().height = 100;

        // ir a la informacion del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opens DetailActCls with the exercise's title, description, gif and video as extras. Only
        // isPaused is set, so the countdown halts at its next tick until continuar is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView pre = view.findViewById(R.id.textPausa);
        pre.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //recuperar el parametro de tiempo
        // The rest length comes from Dia13.timePause in whole seconds. A non-numeric value throws
        // NumberFormatException. Zero would make each tick divide by zero in the progress
        // calculation.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so its fill shrinks from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created per view and released in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened, so durations over 2,147,483 seconds would wrap
        // around.
        long time = duration * 1000;

        //fragmento de pausa
        pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only raises the flag; the timer stops itself on the following tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //fragmento de ejercicios
        ImageView ejer = view.findViewById(R.id.left);
        ejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so neither the current timer's ticks nor its finish act
                // after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        //fragmento de ejercicios
        ImageView lista = view.findViewById(R.id.right);
        lista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        //fragmento de continuar ejercicio
        continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused; any existing timer is cancelled first so only one
                // countdown drives the views.
                if (!isPaused) return;
                if (cTimer != null) cTimer.cancel();

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer goes straight to M9 on finish, without the whistle or spoken
                // name that the first timer gives.
                cTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timeR) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeR / 1000));
                            // Progress starts near 100 and falls to 0: for duration 20 the timer
                            // starts at 20000 ms, and at 5000 ms the progress is 5000 / 200 = 25.
                            int progress = (int) (timeR / (duration * 10));
                            // animar el progressbar
                            progressBar.setProgress(progress);
                            timeRemaining = timeR;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                };
                cTimer.start();
            }

        });

        // Starts the initial countdown immediately, over the full time in milliseconds with a 100
        // ms tick.
        cTimer = new CountDownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // animar el progressbar
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // After a pause or navigation the finish does nothing, so the next fragment is
                // loaded at most once.
                if (isPaused || isCanceled) return;
                // Both sound preferences default to true when they have never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to visibility, restarting the animation even while the countdown
        // remains paused.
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
        // Going to the background pauses the countdown, which then waits for continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this is only valid while attached; the given fragment
        // takes over content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
