/*
 * Shows the pause before the second exercise of the Dia06 day: the exercise name, its GIF read
 * from assets, and a countdown of Dia06.timePause seconds. When the countdown ends it optionally
 * whistles, speaks the name and replaces itself with M2 in the host's content_main container. The
 * countdown is a CountDownTimer ticking every 100 ms that checks the shared isPaused and
 * isCanceled flags on each tick and cancels itself once either is set. Pause, the info panel and
 * onPause set isPaused, and the arrows set both flags before swapping to M1 or M2. Continuar
 * starts a fresh timer from timeRemaining, the last value a tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.Dia06;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia06.w.M2;

public class P2 extends Fragment {
    /**
     * Filled from static fields of Dia06 in onCreateView; ejercicio0Name is the first exercise's
     * name, spoken when the back arrow leads to M1.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    /**
     * Set by pause, the info panel, onPause and both arrows, and cleared only by continuar; while
     * true, a running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows; it blocks ticks and onFinish just as isPaused does, and continuar
     * clears it.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Tiempo restante actual
    /**
     * Keeps the latest timer so continuar can cancel it before starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //declarar nombre
        ejercicio0Name = Dia06.ejercicio01;
        // The name is both the title and the spoken cue, the GIF path is opened from assets, and
        // all four values go to the detail screen.
        ejercicioName = Dia06.ejercicio02;
        ejercicioDesc = Dia06.desc02;
        ejercicioGif = Dia06.gif02;
        ejercicioVideo = Dia06.video02;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // leer datos de los assets
        try {
            // A missing or unreadable asset falls into the empty catch, so the screen shows
            // without an animation instead of failing.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            // poner gif
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();

        } catch (IOException ex) {
        }
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in colorRojo; the height of 100 is
        // in pixels and applies at the next layout pass.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can capture them.
        final String titleValue = ejercicioName;
        final String descValue = ejercicioDesc;
        final String gifValue = ejercicioGif;
        final String videoValue = ejercicioVideo;

        /* Ir al detalle del ejercicio */
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        // Halts the countdown at its next tick; returning from the detail screen
                        // restarts the GIF in onStart but leaves the timer waiting for continuar.
                        isPaused = true;
                        Intent irdetalleact = new Intent(getContext(), DetailActCls.class);
                        irdetalleact.putExtra("titulo",titleValue);
                        irdetalleact.putExtra("desc",descValue);
                        irdetalleact.putExtra("gif",gifValue);
                        irdetalleact.putExtra("video",videoValue);
                        startActivity(irdetalleact);
                    }
                });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds; a non-numeric Dia06.timePause throws NumberFormatException
        // while the view is built.
        duration = Integer.parseInt(Dia06.timePause);
        // Turned 180 degrees below, so the bar drains toward the opposite end as the progress
        // value falls.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la barra de progreso 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //iniciacion de pronuncia
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 15 becomes 15000.
        long mili = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //pause
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //listener flecha izquierda(atras)
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Establecer isPaused en true para detener el temporizador actual
                isPaused = true;
                // With both flags set, the running timer stops and any pending onFinish returns
                // early, so it cannot load M2 after this swap to M1.
                isCanceled = true;

                //iniciar fragment
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment myFragment = new M1();
                loadFragment(myFragment);

            }
        });

        //listener flecha derecha(siguiente)
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Establecer isPaused en true para detener el temporizador actual
                isPaused = true;
                isCanceled = true;

                //iniciar fragment
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise this pause leads into before skipping ahead to M2.
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment myFragment = new M2();
                loadFragment(myFragment);
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps while the countdown runs are ignored, keeping a single live timer.
                if (!isPaused) return;
                // The paused timer may not have ticked since the flag was set, so it is stopped
                // explicitly before being replaced.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // continuar
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value rather than the full pause, so time already
                // elapsed is kept.
                // The stopped timer is never restarted. Each continuar tap starts a new timer that
                // checks the same flags.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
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

                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed countdown only swaps to M2 when it ends; the whistle, speech
                        // and progress reset happen only in the first timer.
                        Fragment myFragment = new M2();
                        loadFragment(myFragment);
                    }
                }.start();
            }
        });

        countDownTimer = new CountDownTimer(mili, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths of the full pause: with duration 10 the divisor
                    // is 100, so 7500 ms left gives 75 and 0 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Almacenar el tiempo restante
                } else {
                    // Reached once a flag is set; timeRemaining keeps the last value shown for
                    // continuar to resume from.
                    cancel();
                }
            }

            public void onFinish() {
                // Even if the timer ends without being cancelled, a set flag keeps it from
                // whistling or loading M2.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment myFragment = new M2();
                loadFragment(myFragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown is not
        // resumed here.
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

        // Leaving the screen stops the countdown at its next tick, and it stays stopped until
        // continuar is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Without a back stack entry, the replaced fragment is torn down, so its onDestroyView
        // shuts down speech.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with init in onCreateView, which gives every new view its own TTSManager.
        ttsManager.shutDown();
    }

}
