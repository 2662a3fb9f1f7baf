/*
 * Shows the rest countdown that comes before Dia24's ninth exercise, with its texts, GIF asset
 * name and pause length read from static Dia24 fields. onCreateView sets up the views, starts a
 * timePause-second countdown and attaches the info, pause, previous, next and continue handlers.
 * These handlers and the timers share the isPaused and isCanceled flags, and a tick stops its
 * timer as soon as either flag is set. Continue resumes through a fresh timer started from
 * timeRemaining. An unpaused countdown that finishes loads M9, while the previous button returns
 * to M8.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M9;

public class P9 extends Fragment {

    /**
     * ejercicio0Name names the exercise before this pause and is spoken on going back; the rest
     * describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest from Dia24.timePause, used for the timer length and as the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the info, pause and arrow buttons and by onPause; while true, ticks cancel their
     * timer and continue is allowed to run.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the arrow buttons, so a late tick or finish does nothing;
     * continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick, the starting length for a resumed
     * timer.
     */
    private long timeRemaining = 0;
    /**
     * Timer started last; continue cancels it before starting its own, so only one timer updates
     * the views.
     */
    private CountDownTimer activeTimer;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio08;
        ejercicioName = Dia24.ejercicio09;
        ejercicioDesc = Dia24.desc09;
        ejercicioGif = Dia24.gif09;
        ejercicioVideo = Dia24.video09;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // Reads the asset named by Dia24.gif09 into memory; if it cannot be read, the catch
            // leaves the view blank and setup carries on.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Tints the ejer9 indicator red and sets its layout height to 100 pixels.
        ImageView ejer = v.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout linearinfo = v.findViewById(R.id.info);
        // Showing the detail activity sets isPaused first, so the countdown halts on its next tick
        // and waits for continue.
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
        // parseInt throws NumberFormatException when timePause is not a whole number.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar empty from the other side as time runs down.
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);
        // Shut down again in onDestroyView.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //guardar valor de cuenta tiempo
        long mTimeLeftInMillis = duration;
        // mTimeLeftInMillis carries the seconds, and this is the length in milliseconds: a pause
        // of 30 gives 30000.
        long mTimeLeftInSeconds = mTimeLeftInMillis * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        // Only isPaused is set, leaving isCanceled false so continue can pick up from
        // timeRemaining; the timer stops itself at its next tick.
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
        // Marks the countdown cancelled, announces the previous exercise when the "voz" preference
        // (default true) allows it, and swaps in M8.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar como cancelado para que no continue con el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        // click en ejercicio siguiente
        ImageView next2 = v.findViewById(R.id.right);
        // Cancels the countdown, announces this exercise and jumps to M9 without waiting.
        next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar como cancelado para que no continue con el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        //click en boton continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the countdown runs, which prevents two timers from running at
                // once.
                if (!isPaused) return;
                // Stops the old timer in case it has not reached a tick since the pause.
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
                        // A pause or cancel noticed on any tick ends this resumed timer as well.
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
                        // A resumed countdown goes straight to M9 on finishing, with no whistle,
                        // speech or progress reset.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M9());
                    }
                };
                // Kept so that a further continue can cancel it.
                activeTimer = countDownTimer.start();
            }
        });

        //temporizador o contador para el ejercicio de abajo
        CountDownTimer countDownTimer = new CountDownTimer(mTimeLeftInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Views and timeRemaining change only on unpaused ticks, so a pause freezes
                // timeRemaining at its last value.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the time left to the range 100 down to 0: with duration 30, 12000 ms
                    // left gives 12000 / 300 = 40.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish after a pause or cancel is ignored, leaving navigation to continue or
                // the arrows.
                if (isPaused || isCanceled) return;
                // The "pito" and "voz" preferences, both true by default, separately control the
                // whistle and the spoken name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };

        // The countdown begins as soon as the view is built.
        activeTimer = countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF whenever the fragment becomes visible, balancing the stop in onStop.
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
        // Going to the background pauses the countdown at its next tick; it does not restart by
        // itself, only through continue.
        isPaused = true; // Marcar como pausado
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; the new fragment replaces this one inside content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the TTS instance made in onCreateView.
        ttsManager.shutDown();
    }

}
