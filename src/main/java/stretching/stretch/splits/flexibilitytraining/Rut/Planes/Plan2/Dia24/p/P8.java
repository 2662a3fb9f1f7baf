/*
 * Runs the rest countdown shown before the ninth exercise of Dia24, taking names, description, GIF
 * asset and pause length from static fields of Dia24. onCreateView fills the views, starts a
 * countdown of timePause seconds and wires the info, pause, previous, next and continue buttons.
 * Every tick checks the shared isPaused and isCanceled flags before it touches the countdown text
 * or progress bar. A pause only halts the timer at its next tick, and continue builds a new timer
 * from the time saved in timeRemaining. When the countdown finishes unpaused, M8 replaces this
 * fragment. The previous button goes to M7 instead.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M7;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise that follows this pause.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, parsed from Dia24.timePause; it sets both the timer length
     * and the progress divisor.
     */
    private int duration;
    /**
     * Set by pause, info, the arrow buttons and onPause; a tick that sees it cancels its own
     * timer, and continue acts only while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so that a pending tick or finish cannot also navigate after
     * the user has left; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer that continue
     * creates.
     */
    private long timeRemaining = 0;
    /**
     * Most recently started timer, cancelled by continue before it starts a new one so two timers
     * never drive the same views.
     */
    private CountDownTimer activeTimer;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio07;
        ejercicioName = Dia24.ejercicio08;
        ejercicioDesc = Dia24.desc08;
        ejercicioGif = Dia24.gif08;
        ejercicioVideo = Dia24.video08;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // The asset is opened by the file name in Dia24.gif08; on an IOException the view
            // stays without an image and the rest of the screen still works.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Highlights the ejer8 indicator by tinting it red and setting its layout height to 100
        // pixels.
        ImageView ejer = v.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout linearinfo = v.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first, so the timer stops at its next
        // tick while that activity is on top; the user resumes with continue.
        linearinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);
                startActivity(i);
            }
        });

        TextView cuanta = v.findViewById(R.id.textPausa);
        cuanta.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole-number string.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains in the opposite direction as time runs out.
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);
        // This TTS instance is shut down in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //guardar valor de cuenta tiempo
        long mTimeLeftInMillis = duration;
        // mTimeLeftInMillis holds seconds, and this product is the timer length in milliseconds:
        // timePause "20" gives 20 * 1000 = 20000.
        long mTimeLeftInSeconds = mTimeLeftInMillis * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        // Pause sets only isPaused and not isCanceled, so continue can later resume from
        // timeRemaining; the running timer cancels itself on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // click en ejercicio anterior
        ImageView prev = v.findViewById(R.id.left);
        // Going back marks the countdown cancelled and speaks the previous exercise's name when
        // the "voz" preference (default true) is on. It then replaces this fragment with M7.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar como cancelado para que no continue con el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        // click en ejercicio siguiente
        ImageView next2 = v.findViewById(R.id.right);
        // Skipping ahead cancels the countdown the same way, announces this exercise's name and
        // goes straight to M8.
        next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar como cancelado para que no continue con el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        //click en boton continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored unless paused, so pressing continue during a running countdown cannot
                // start a second timer.
                if (!isPaused) return;
                // Cancelled explicitly in case no tick has run since the pause.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Marcar como no pausado
                isCanceled = false; // Marcar como no cancelado
                // Continuar con el temporizador
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same guard as the first timer: a pause or cancel seen on any tick stops
                        // this timer too.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown that ends just moves on to M8, without the whistle,
                        // the speech or the progress reset of the first timer.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M8());
                    }
                };
                // Stored so that a later continue can cancel it.
                activeTimer = countDownTimer.start();
            }
        });

        //temporizador o contador para el ejercicio de abajo
        CountDownTimer countDownTimer = new CountDownTimer(mTimeLeftInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only unpaused ticks update the views and timeRemaining, so after a pause
                // timeRemaining keeps the value from the last tick before it.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives a value from 100 down to 0 in proportion to the time left: with
                    // duration 20, 15000 ms left gives 15000 / 200 = 75.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A paused or cancelled countdown ends silently; moving on is then left to
                // continue or the arrow buttons.
                if (isPaused || isCanceled) return;
                // The whistle and the speech each follow their own preference, and both are on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };

        // Counting starts as soon as the view is created.
        activeTimer = countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, pairing with the stop in
        // onStop.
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
        // Leaving the foreground pauses the countdown at its next tick; it does not resume on
        // return until continue is pressed.
        isPaused = true; // Marcar como pausado
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity; the new fragment takes the
        // content_main container in place of this one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS instance created in onCreateView.
        ttsManager.shutDown();
    }

}
