/*
 * Shows a rest countdown before the second exercise of Dia15, with its name, animated GIF and a
 * progress bar, then replaces itself with M2. The exercise data and rest length come from static
 * fields of Dia15, read in onCreateView. Button listeners and lifecycle callbacks control the
 * running CountDownTimer only through the shared isPaused and isCanceled flags, which make its
 * next tick cancel it. The continue button uses timeRemaining to start a fresh timer for the time
 * left. The left and right buttons jump to M1 or M2, speaking an exercise name when the "voz"
 * preference is on.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia15.w.M2;

/**
 * A simple {@link Fragment} subclass.
 */

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the exercise before this rest, spoken when going back to M1; the other
     * four describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in seconds, parsed from Dia15.timePause, which must hold a decimal integer or
     * parseInt throws; it is also the divisor that turns milliseconds left into the progress
     * value.
     */
    private int duration;
    /**
     * Set by the pause, info, left and right buttons and by onPause; a tick that sees it true
     * cancels the timer, and onFinish then does nothing.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons before they load another fragment, so a late tick or
     * onFinish cannot load a second one; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by continue as the new timer's length; it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 01 field names the previous exercise, the 02 fields the one this rest leads into.
        ejercicio0Name = Dia15.ejercicio01;
        ejercicioName = Dia15.ejercicio02;
        ejercicioDesc = Dia15.desc02;
        ejercicioGif = Dia15.gif02;
        ejercicioVideo = Dia15.video02;
        TextView ejer = rootView.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        byte[] bytes;
        try {
            // Reads the whole GIF asset into memory for the view; if the asset cannot be opened
            // the IOException is dropped and the screen runs without animation.
            bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
        }

        // Colores
        ImageView ejercicio = rootView.findViewById(R.id.ejer2);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with colorRojo, marking ejer2 as the current
        // step; the height of 100 is in pixels and takes effect at the first layout.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo),
                PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final copies for the info listener, fixed to the values this view was built with.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifPath = ejercicioGif;
        final String videoPath = ejercicioVideo;

        // info
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while the detail screen is open, so the rest cannot run out
                // behind it; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duracion
        duration = Integer.parseInt(Dia15.timePause);

        // Barra progreso
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction in which it fills and drains.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Must run before any initQueue call in the listeners and timers; onDestroyView shuts it
        // down.
        ttsManager.init(getContext());

        // temporizador
        long millisInFuture = duration * 1000;

        // Enlace de controles Pausa
        ImageView controlPausa = rootView.findViewById(R.id.pausa);
        // Definir el evento para pausar ventana
        controlPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausa el temporizador
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Enlace de controles Izquierdo
        ImageView controlLeft = rootView.findViewById(R.id.left);
        controlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Both flags are needed: isPaused makes the next tick cancel the timer, and
                // isCanceled keeps onFinish from loading M2 after M1 has taken the container.
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        // Enlace de controles Derecho
        ImageView controlRight = rootView.findViewById(R.id.right);
        controlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        // Enlace de controles Continuar
        ImageView controlContinuar = rootView.findViewById(R.id.continuar);
        // Definir el evento para continuar ventana
        controlContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only after a pause, so a second timer never runs alongside one that is
                // still counting.
                if (!isPaused) return;
                // Cancels the old timer in case it has not ticked since the pause and so has not
                // yet stopped itself.
                if (countDownTimer != null) countDownTimer.cancel();
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                // Reanudar el temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved time left; for example, paused with 7400 ms left, it
                // counts 7400 ms and the display resumes at 7.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the rest still left: with duration 30
                            // and 15000 ms to go, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or jump that lands after the last tick still stops the switch to
                        // M2.
                        if (isPaused || isCanceled) return;
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Initial timer over duration * 1000 ms, started as soon as the view exists; a duration of
        // 10 gives 10000 ms, asked to tick every 100 ms.
        countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Integer division shows whole seconds, so 9950 ms displays as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once either flag is set the timer stops itself here, leaving timeRemaining
                    // at the last unpaused tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the spoken exercise name each default to on when their
                    // preference has never been saved.
                    SoundPool.playWhistle(getContext());
                }
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        // Regresar la vista raíz...
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Makes the next tick cancel the timer, so the rest cannot run out and switch fragments
        // while the screen is not visible.
        isPaused = true; // Pausa el temporizador
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() supplies the manager, so this needs the fragment to be attached; replace
        // drops this fragment from content_main and adds no back stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the content_main container with this fragment
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine made in onCreateView; a recreated view makes a new one.
        ttsManager.shutDown();
    }
}
