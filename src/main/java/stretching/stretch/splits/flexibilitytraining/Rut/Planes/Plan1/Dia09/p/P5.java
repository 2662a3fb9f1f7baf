/*
 * Runs the pause countdown that comes before the fifth exercise of Dia09. It shows that exercise's
 * title and gif, tints the fifth icon red, and after Dia09.timePause seconds whistles, speaks the
 * name and swaps in M5. The timers, buttons and onPause share the isPaused and isCanceled flags. A
 * timer that sees either flag set cancels itself at its next tick and does not navigate. Resuming
 * builds a new timer from timeRemaining. The back and forward buttons go to M4 or M5.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia09.w.M5;

/**
 * Each call to onCreateView rebuilds the view, the timers and the speech manager, and
 * onDestroyView releases the speech manager.
 */
public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia09.timePause; the progress divisor is built from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, the info row, the navigation buttons and onPause; lowered only when resume
     * is tapped.
     */
    private boolean isPaused = false;
    /**
     * Raised only when the user navigates away, so a leftover timer finishes silently.
     */
    private boolean isCanceled = false;
    /**
     * Remainder recorded by the last tick that ran unpaused; it starts at 0, and resume uses it as
     * the new timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Holds whichever timer is counting so resume can cancel it first.
     */
    private CountDownTimer activeTimer;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //PARA TRAER LOS DATOS
        ejercicio0Name = Dia09.ejercicio04;
        // Upcoming exercise data uses index 05, while ejercicio0Name above is the exercise before
        // it (index 04).
        ejercicioName = Dia09.ejercicio05;
        ejercicioDesc = Dia09.desc05;
        ejercicioGif = Dia09.gif05;
        ejercicioVideo = Dia09.video05;

        //TITULO
        final TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the gif asset is missing or unreadable, the exception is ignored and no animation
            // plays.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        //COLOR ur
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This sets a pixel height before the view is laid out.
        ejer5.getLayoutParams().height = 100;

        //LINEARLISTENER
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the gif and sets the pause flag, so the countdown halts at its next tick
                // while the detail activity is open.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titu);
                myIntent.putExtra("desc",des);
                myIntent.putExtra("gif",g);
                myIntent.putExtra("video",v);
                startActivity(myIntent);
            }
        });

        //TITULO PAUSA
        TextView titulo = view.findViewById(R.id.textPausa);
        titulo.setText(R.string.preparate);

        //SONIDO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //PROGRESSBAR
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        //TIMER
        textView = view.findViewById(R.id.timer);

        //VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20-second pause gives 20000 ms.
        long totalDuration = duration * 1000;

        //BOTON PAUSA
        ImageView bpausa = view.findViewById(R.id.pausa);
        bpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // This preference reads as true when it was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        //BOTON IZQ
        ImageView bLeft = view.findViewById(R.id.left);
        bLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags together make any pending timer cancel itself and skip onFinish, so
                // M5 is not loaded on top of M4.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textName = ejercicio0Name;
                    ttsManager.initQueue(textName);
                }
                loadFragment(new M4());
            }
        });

        //BOTON DER
        ImageView bRight = view.findViewById(R.id.right);
        bRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise being skipped to, then goes straight to M5.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        //BOTON REANUDAR
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume acts only after a pause.
                if (!isPaused) return;
                // A timer paused less than one tick ago has not cancelled itself yet, so it is
                // cancelled explicitly to avoid two timers running at once.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs only for the saved remainder, for example 8400 ms if the
                // pause came at 8.4 s.
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked every 100 ms, so a pause lands within one interval
                        // and keeps the last ticked remainder.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto y el progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El temporizador está pausado, no se actualiza el estado de la aplicación
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // After a resume, finishing goes to M5 without the whistle, the spoken
                        // name or the progress reset of the first timer.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });


        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto y el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 the divisor is 200, so 10000 ms left gives 50 and 20000 ms
                    // gives 100; the text shows 19 at 19900 ms.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador está pausado, no se actualiza el estado de la aplicación
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" controls the whistle and "voz" the spoken name; both count as on when
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the exercise fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

        // Inicia el countdown
        activeTimer = countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for resume.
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
        // The timer is not cancelled directly but stops itself at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps this fragment out of content_main; the fragment has to be attached for
        // getActivity() to return an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the speech manager created for this view.
        ttsManager.shutDown();
    }
}
