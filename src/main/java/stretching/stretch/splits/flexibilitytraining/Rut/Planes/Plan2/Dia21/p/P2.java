/*
 * Shows a rest countdown before the second exercise of Dia21, taking the previous and upcoming
 * exercise names, description, GIF and video path from static fields of Dia21. onCreateView loads
 * the upcoming GIF from assets, wires the buttons and starts a countdown of Dia21.timePause
 * seconds that writes the seconds left and a progress value into the view. The listeners, the
 * timers and onPause share isPaused, isCanceled and timeRemaining: a set flag makes the running
 * timer cancel itself on its next tick, and continue starts a new timer from timeRemaining. An
 * unpaused finish or an arrow press replaces the fragment in content_main with M1 or M2.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.Dia21;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia21.w.M2;

public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, both arrows and onPause, and cleared only by continue. While
     * it is true, every timer tick cancels that timer and onFinish returns without navigating.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, just before the fragment is replaced, so a timer still alive
     * afterwards stops on its next tick instead of loading another fragment; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value,
     * which is still 0 if no such tick has happened.
     */
    private long timeRemaining = 0;
    /**
     * The most recently started timer, kept so continue can cancel it before creating a new one.
     */
    private CountDownTimer activeTimer;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    public P2() {
        // Required empty public constructor
    }

    /**
     * Rest length in seconds; it must be positive, because each tick divides by duration * 10.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Obtener TextView y establecer el texto
        ejercicio0Name = Dia21.ejercicio01;
        ejercicioName = Dia21.ejercicio02;
        ejercicioDesc = Dia21.desc02;
        ejercicioGif = Dia21.gif02;
        ejercicioVideo = Dia21.video02;
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);
        // Obtener referencia al objeto GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF desde la carpeta de assets
        AssetManager assets = getContext().getAssets();
        try {
            // If the asset cannot be opened or read, the IOException is swallowed and the screen
            // runs without an animation while the countdown still runs.
            InputStream gifInputStream = assets.open(ejercicioGif);
            // Convertir el InputStream a un byte array
            byte[] gifBytes = IOUtils.toByteArray(gifInputStream);
            gifImageView.setBytes(gifBytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Error al cargar el GIF desde la carpeta de assets
        }
        // Obtener referencia a las ImageView
        ImageView ejer2ImageView = view.findViewById(R.id.ejer2);

        // Marcar el ejercicio actual
        ejer2ImageView.setImageResource(R.drawable.ic_ejercicios);
        // Only ejer2 is tinted red to mark the upcoming exercise; the height of 100 is in pixels,
        // the unit layout params use.
        ejer2ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ejer2ImageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout cv = view.findViewById(R.id.info);
        cv.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // The countdown halts here and stays halted after the detail screen closes, until
                // continue is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        TextView textView1 = view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);
        // Inicializa SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtiene el tiempo de la pausa (en segundos)
        duration = Integer.parseInt(Dia21.timePause);
        // Inicializa el progressBar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // Inicializa el textView
        textView = view.findViewById(R.id.timer);
        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timeInMillis = duration * 1000;
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference, true when unset, gates every spoken prompt in this fragment.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left= view.findViewById(R.id.left);
        left.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks ejercicio0Name, the previous exercise, before the fragment is
                    // replaced with M1.
                    ttsManager.initQueue(ejercicio0Name);
                }
                M1 exercise = new M1();
                loadFragment(exercise);
            }
        });
        ImageView right= view.findViewById(R.id.right);
        right.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // The right arrow announces the upcoming exercise and skips what remains of
                    // the rest.
                    ttsManager.initQueue(ejercicioName);
                }
                M2 exercise = new M2();
                loadFragment(exercise);
            }
        });
        ImageView cont= view.findViewById(R.id.continuar);
        cont.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue acts only after something paused the countdown, which keeps it from
                // stacking a second timer onto a running one.
                if (!isPaused) return;
                // The paused timer stops only on its next tick; if continue came first, the flags
                // reset below would let it keep running beside the new timer, so it is cancelled
                // here.
                if (activeTimer != null) activeTimer.cancel();
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused with 12400 ms left and a duration of 30, the new timer runs
                // 12400 ms, and a tick near its start shows 12 and progress 41.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    // Actualiza cada 100 ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el textView y el progressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));   // Multiplicar duration por 10
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            // Apart from continue cancelling the stored timer, this self-cancel is
                            // the only way a countdown stops early. A pause takes effect within one
                            // 100 ms tick.
                            cancel(); // Cancela si isPaused o isCanceled son true
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, a resumed one ends without whistle, spoken
                        // name or progress reset and goes straight to M2.
                        if (isPaused || isCanceled) return;
                        M2 exercise = new M2();
                        loadFragment(exercise);
                    }
                };
                activeTimer = timer.start();
            }
        });
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
            // Actualiza cada 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el textView y el progressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress runs from 100 down to 0 for any positive duration: with 30, 30000 /
                    // 300 gives 100 and 15000 / 300 gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));   // Multiplicar duration por 10
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel(); // Cancela si isPaused o isCanceled son true
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // The pito preference, true when unset, controls the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                M2 exercise = new M2();
                loadFragment(exercise);
            }
        };
            activeTimer = countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        // The GIF restarts even while isPaused is true, so after returning from the detail screen
        // it animates while the countdown waits for continue.
        super.onStart();
        // Iniciar la animación del GIF cuando se inicie el Fragment
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando se detenga el Fragment
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF cuando se pause el Fragment
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; only continue clears the flag again.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this may only run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each created view makes its own TTSManager in onCreateView and shuts it down here.
        ttsManager.shutDown();
    }
}
