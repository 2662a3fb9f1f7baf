/*
 * Shows the pause screen before the exercise stored in Dia24.ejercicio02, using that exercise's
 * name, description, GIF and video from Dia24's static fields. It plays the GIF and counts down
 * Dia24.timePause seconds on a ProgressBar and a TextView. When the countdown runs out it may
 * whistle and speak the exercise name, per the "pito" and "voz" preferences, then replaces itself
 * with M2 in content_main. The buttons, lifecycle callbacks and timers share the isPaused and
 * isCanceled flags: pausing or navigating sets them, each timer checks them on every tick and
 * cancels itself, and continuar starts a fresh timer from timeRemaining.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.w.M1;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Dia24.w.M2;

public class P2 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from Dia24.timePause; both timers also divide by it to
     * compute progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only by continuar; every timer tick
     * reads it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before the fragment is replaced, so the old timer cannot
     * load M2 afterwards; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continuar builds its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    private GifImageView gifImageView;
    /**
     * Name of the exercise before this one, spoken when left goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioName,ejercicioGif,ejercicioVideo,ejercicioDesc;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio01;
        ejercicioName = Dia24.ejercicio02;
        ejercicioDesc = Dia24.desc02;
        ejercicioGif = Dia24.gif02;
        ejercicioVideo = Dia24.video02;

        TextView ejer1 = v.findViewById(R.id.titulo);
        ejer1.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // The whole GIF asset is read into a byte array before the view gets it; if opening or
        // reading throws IOException, nothing is done and the view is left without frames.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        // Marks the ejer2 indicator with the exercise icon tinted colorRojo; SRC_IN keeps the
        // icon's shape but replaces its colours, and the height of 100 is in pixels.
        ImageView img2 = v.findViewById(R.id.ejer2);
        img2.setImageResource(R.drawable.ic_ejercicios);
        img2.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        img2.getLayoutParams().height = 100;

        // These copies, fixed at view creation, are what the info click sends as the titulo, desc,
        // gif and video extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout verEjercicio = v.findViewById(R.id.info);
        verEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detener la animación del GifImageView
                gifImageView.stopAnimation();
                // Opening the detail screen counts as a pause: the countdown stops at its next
                // tick and, back here, waits for continuar.
                isPaused = true;
                // navegar hacia otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
/**
 * Timer
 */
        //colocar preparate en el textPausa
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Each "voz" and "pito" lookup defaults to true, so voice and whistle are on until the
        // preference is saved as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración de la cuenta regresiva
        // Dia24.timePause must be a whole number of seconds written as text, or parseInt throws.
        // For example, "10" gives a 10000 ms countdown.
        duration = Integer.parseInt(Dia24.timePause);

        // Girar la ProgressBar 180 grados
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        // Inicializar la lectura por voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta regresiva en milisegundos
        long  totalTimeInMillis = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                //anuncia la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled before the replace makes the running timer cancel on its next
                // tick and its onFinish return early, so it cannot load M2 over M1.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // right skips the rest of the pause and loads M2, the same fragment the countdown
                // would reach, but without the whistle.
                loadFragment(new M2());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping continuar while the countdown runs changes nothing; only a prior pausa,
                // info tap, onPause, left or right sets isPaused.
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A resume creates a new timer from timeRemaining; the earlier one is cancelled
                // above.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            String secondsLeft = String.valueOf(millisUntilFinished / 1000);
                            // The divisor is still the full duration, so the bar continues from
                            // where it stopped; with 10 seconds and 4300 ms left the progress is
                            // 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el texto del TextView con los segundos restantes
                            textView.setText(secondsLeft);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This onFinish loads M2 directly, with no whistle, no spoken name and no
                        // reset of the bar to 0.
                        if (isPaused || isCanceled) return;
                        // La cuenta regresiva ha terminado, realizar acciones si es necesario
                        loadFragment(new M2());




                    }
                }.start();
            }
        });

        // Crear un nuevo CountDownTimer con la duración y la cantidad de tiempo entre los ticks
        countDownTimer = new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every 100 ms tick. Apart from continuar, which cancels
                // the stored timer, setting isPaused or isCanceled is the only way to stop it, and
                // it stops at its next tick.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    String secondsLeft = String.valueOf(millisUntilFinished / 1000);
                    // With duration 10 the divisor is 100: at 7650 ms left the text shows 7
                    // through integer division and progress is 76, so the bar runs from about 100
                    // at start down toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el texto del TextView con los segundos restantes
                    textView.setText(secondsLeft);
                    // Only ticks that pass the flag check write this, so a resume restarts from
                    // roughly one 100 ms tick before the pause.
                    timeRemaining = millisUntilFinished;

                }
            }
            @Override
            public void onFinish() {
                // Covers flags set after the last tick: pausing or leaving just before zero keeps
                // the screen from moving on by itself.
                if (isPaused || isCanceled) return;
                // La cuenta regresiva ha terminado, realizar acciones si es necesario
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the foreground, including right after onCreateView, so the GIF
        // plays again while the countdown stays stopped until continuar.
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
        // Leaving the screen, for DetailActCls or the background, stops the countdown at its next
        // tick; onStart restarts only the GIF.
        isPaused = true;
    }
    /**
     * Replaces whatever sits in content_main with f; getActivity() is used directly, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment f) {
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, f);
        trans.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView makes a new TTSManager each time, so each view's speech engine is shut down
        // with that view.
        ttsManager.shutDown();
    }
}
