/*
 * Runs the rest countdown shown before exercise 9 of day 11. It loads that exercise's title and
 * asset GIF, counts down Dia11.timePause seconds on a label and a flipped progress bar, and at
 * zero it whistles, speaks the name and swaps in M9. The shared flags isPaused and isCanceled are
 * set by the buttons and onPause and checked on every tick, which cancels the timer once either is
 * true. Continue restarts counting from timeRemaining with a new timer. Left goes back to M8, and
 * right skips ahead to M9.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.Dia11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia11.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name of the exercise before this one, spoken only when the user goes
     * back.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioVideo, ejercicioDesc;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Either flag being true makes the active timer cancel itself on its next tick and turns its
     * onFinish into a no-op.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each unpaused tick; this is the start value for the timer that continue creates.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    private int duration;

    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 08 provides only the name announced on going back; title, description, GIF and
        // video belong to exercise 09.
        ejercicio0Name = Dia11.ejercicio08;
        ejercicioName = Dia11.ejercicio09;
        ejercicioDesc = Dia11.desc09;
        ejercicioGif = Dia11.gif09;
        ejercicioVideo = Dia11.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the GIF asset cannot be opened, the IOException is swallowed and the fragment
            // shows no animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {

        }

        ImageView ejercicio = view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // The height set on the layout params is in pixels.
        ejercicio.getLayoutParams().height = 100;

        // Final locals captured by the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag stops the countdown before the detail activity opens; only
                // continue starts it again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; a value that is not an integer string makes parseInt throw.
        duration = Integer.parseInt(Dia11.timePause);

        // Inicializar ProgressBar y TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains from the opposite end as progress
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Almacenar el tiempo inicial
        final long millisPause = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        //Poner en pausa la clase
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick, within about 100 ms,
                // sees the flag and cancels it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the abandoned timer from writing to the view or loading
                // another fragment after this replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Back leads to M8 and speaks the previous exercise's name.
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves before the count ends, reaching the same M9 the timer would, but without
                // the whistle.
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue does nothing while counting, which prevents two timers from running
                // together.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();

                //Continuar ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The replacement timer runs only the stored remainder, and its onFinish loads M9
                // with no whistle or speech.
                countDownTimer = new CountDownTimer(timeRemaining, 100) { // Usar el tiempo restante
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives percent of the full rest: with duration 20, 10000 ms left
                            // gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // This timer instance ends here; resuming always creates a new one.
                            cancel();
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

        // Starts immediately when the view is created.
        countDownTimer = new CountDownTimer(millisPause, 100) { // Intervalo de 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Calcular el tiempo restante y actualizar el texto y el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after pause or navigation is ignored. Otherwise the
                // whistle sounds unless "pito" is stored as false.
                if (isPaused || isCanceled) return;

                // Reproducir sonido de silbato
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                // Leer el título del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only if "voz" is on, which is the default.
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
        // Resumes the GIF whenever the fragment is visible again, while the countdown itself stays
        // paused.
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
        // Backgrounding the screen, for example by opening the detail activity, pauses the rest,
        // and only continue resumes it.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment){
        // Needs the fragment to be attached to its activity; the given fragment replaces this one
        // in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTSManager that onCreateView created for this view.
        ttsManager.shutDown();
    }
}
