/*
 * Runs one timed exercise screen. It reads the exercise's title, description, GIF asset and video
 * from the WEnt09 fields ending in 06, animates the GIF, and counts down WEnt09.timeSerie seconds
 * on a text label and a progress bar. The flags isPaused and isCanceled, the saved timeRemaining
 * and activeTimer are shared by the button listeners, the lifecycle callbacks and the timer
 * callbacks, which check the flags on every 100 ms tick. When the countdown ends, or the right
 * button is pressed, it may whistle and speak the next exercise's title, then replaces itself with
 * P7 in the host's content_main container.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.w;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.WEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.p.P7;

public class M6 extends Fragment {
    String desc;
    String ejercicio;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * isPaused stops the display and makes the running timer cancel itself on its next tick; it is
     * set by pause, left, info, right and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button, together with isPaused, so that the old timer neither ticks
     * nor advances the screen after P7 has been requested.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; continue restarts from this
     * value. It stays 0 until the first such tick, so a pause before any tick gives a new timer of
     * 0 ms that finishes at once and moves on.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting, held so that continue can cancel it before starting a
     * replacement.
     */
    private CountDownTimer activeTimer;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
// Parte librerias estatica
        ejercicio = WEnt09.ejercicio06;
        // These static WEnt09 fields must already hold values when the view is created; the 07
        // title is kept only to be spoken when moving on.
        desc = WEnt09.desc06;
        gif = WEnt09.gif06;
        video = WEnt09.video06;
        ejercicioNext = WEnt09.ejercicio07;
// Mostrar el titulo
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        //Cargar gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // The gif value is an asset path; on IOException the GIF stays empty and the rest of
            // the screen still works.
            InputStream inputStream = getContext().getAssets().open(gif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

// Obtener los datos finales y pasarlos para info
        final String titu = ejercicio;
        // Final copies let the anonymous click listener below capture these values.
        final String des = desc;
        final String g = gif;
        final String v = video;

//cargar iconos
        ImageView ejer1 =  view.findViewById(R.id.ejer6);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        //Ver info detallada
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown; because onPause also sets isPaused, the
        // user must press continue after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });
        //setting on shared pref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

//Iniciar el contador
        duration = Integer.parseInt(WEnt09.timeSerie);
        ImageView buttonStart = view.findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only acts after a pause, so a press while running never restarts from
                // an older timeRemaining.
                if (!isPaused) return;
                // Cancelling the previous timer first keeps two timers from both writing
                // timeRemaining and both reaching onCountdownFinish.
                if (activeTimer != null) activeTimer.cancel();
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press after a pause creates a new timer that starts from the saved
                // timeRemaining.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause is noticed on the next tick, within about 100 ms; that tick
                        // cancels the timer without touching timeRemaining, so a resume uses the
                        // value saved by the tick before.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // progress is the percentage of the full duration still left: with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50, and 30000 ms
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A timer that was paused or skipped must not advance the screen.
                        if (isPaused || isCanceled) return;
                        onCountdownFinish();
                    }
                };
                activeTimer = countDownTimer.start();
                // The voz preference counts as true when unset, so speech is on unless switched
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String txtToSpeech01 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtToSpeech01);
                }
            }
        });

//Boton pausa
        ImageView buttonStop = view.findViewById(R.id.pausa);
        // Pausing only sets the flag and stops the GIF; the running timer cancels itself on its
        // next tick.
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
//Boton izquierdo
        ImageView buttonLeft = view.findViewById(R.id.left);
        // The left button does exactly what the pause button does.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }
        });
//Boton Derecho
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before P7 is loaded, so the running timer cancels on its next
                // tick and its onFinish returns early, leaving this press as the only move to P7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new P7());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Inicializar TTS
        ttsManager = new TTSManager();
        // TTS is ready before any listener can run, because clicks are handled only after
        // onCreateView returns.
        ttsManager.init(getContext());
        // Establecer la duración de la cuenta regresiva en milisegundos
        long durationInMilliseconds = duration * 1000;
        // duration, parsed from WEnt09.timeSerie as whole seconds, becomes milliseconds here, e.g.
        // 30 gives 30000. The timer is created last because its ticks write textView and
        // progressBar, and it starts at once, so counting begins when the view is created.
        activeTimer = new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                onCountdownFinish();
            }
        }.start();
        return view;
    }
//Reproducir gif cuando inicie y pause
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown itself is
        // not resumed here.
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
        // Leaving the screen pauses the countdown; only the continue button restarts it.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Clears the bar, since the last tick can leave a small nonzero value.
        progressBar.setProgress(0);
        // The pito preference also counts as true when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        // Replacing this fragment with P7 later leads to onDestroyView, which shuts down TTS.
        loadFragment(new P7());
    }
    //Ir pausa
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager;
        // commit schedules the replace instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the TTS engine set up in onCreateView; a recreated view builds a new
        // TTSManager.
        ttsManager.shutDown();
    }
}
