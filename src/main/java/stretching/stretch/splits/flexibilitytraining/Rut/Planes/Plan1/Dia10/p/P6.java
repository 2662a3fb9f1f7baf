/*
 * Runs the rest countdown shown before the exercise stored as ejercicio06 on Dia10. It reads that
 * exercise's name, description, GIF and video from static fields on Dia10, plays the GIF from
 * assets, and counts down Dia10.timePause seconds on a 100 ms ticking timer. When the count runs
 * out it can whistle and speak the name, then swaps in M6 through loadFragment, while the left and
 * right arrows jump to M5 or M6 at once. Pause, info and onPause all set isPaused, which the
 * running timer checks on its next tick. Continue builds a fresh timer from timeRemaining, the
 * value the last tick stored.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.Dia10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia10.w.M6;

public class P6 extends Fragment {

    /**
     * ejercicio0Name is only spoken by the left arrow before it loads M5; the other four describe
     * the exercise this rest leads into and feed the title, the GIF and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds; both timers also divide by it to turn remaining milliseconds
     * into progress.
     */
    private int duration;
    /**
     * isPaused stops the count but keeps this screen; isCanceled is set only by the arrows that
     * navigate away. Each tick and each onFinish reads both, so a timer that fires after either is
     * set does nothing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which is where continue restarts; it stays 0
     * until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The timer currently counting; continue cancels it and stores its replacement here.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All five values are read once, so later changes to Dia10's static fields do not reach an
        // already built view.
        ejercicio0Name = Dia10.ejercicio05;
        ejercicioName = Dia10.ejercicio06;
        ejercicioDesc = Dia10.desc06;
        ejercicioGif = Dia10.gif06;
        ejercicioVideo = Dia10.video06;

        // título
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // A missing or unreadable asset lands in the empty catch, leaving the GIF view blank
            // while the countdown still runs.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {}

        // Tints the ejer6 icon red and sets its layout height to 100 pixels, marking this screen's
        // own icon.
        ImageView imagen = view.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100;

        // Local copies for the info listener to capture; they hold the values read at view
        // creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest, so the count stops on its next tick
                // and waits for continue after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Contador
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Text to Speech
        ttsManager = new TTSManager();
        // This one manager serves every spoken cue on the screen and is shut down in
        // onDestroyView.
        ttsManager.init(getContext());

        // millis
        long millisUntilFinished = duration * 1000;

        // Pausar
        ImageView clasePausada = view.findViewById(R.id.pausa);
        clasePausada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The voice cue plays unless the "voz" preference has been set to false; it
                // defaults to on.
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        // Detalle ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before replacing the fragment makes the old timer cancel
                // itself on its next tick instead of also loading M6 from onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        // Detalle ejercicio siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flags as the left arrow, so the abandoned timer cannot load M6 a second
                // time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        // Continuar
        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue acts only after a pause, so taps while the count runs start no extra
                // timer.
                if (!isPaused) return;
                // Cancels the paused timer directly in case it has not yet reached the tick that
                // would stop it.
                if (countDownTimer != null) countDownTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the stored remainder: paused with 12400 ms left, the new timer
                // counts those 12400 ms down in 100 ms steps.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long tiempo = millisUntilFinished / 1000;
                            String timeLeft = String.valueOf(tiempo);
                            textView.setText(timeLeft);
                            // Remaining share of the full rest in hundredths: with duration 20,
                            // 20000 ms gives 20000 / 200 = 100 and 5000 ms gives 25.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish goes straight to M6, without the whistle or voice cue the
                        // first timer plays.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first count starts as soon as the view is built and runs duration * 1000 ms, so a 20
        // s rest is 20000 ms.
        countDownTimer = new CountDownTimer(millisUntilFinished, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels this timer from outside. Each 100 ms tick checks the flags
                // and cancels itself, so a pause or a move to another screen takes effect by the
                // next tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long tiempo = millisUntilFinished / 1000;
                    String timeLeft = String.valueOf(tiempo);
                    textView.setText(timeLeft);
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Skipped after a pause or navigation; otherwise the "pito" and "voz" preferences,
                // both on by default, decide whether to whistle and speak the next name.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continue is
        // tapped.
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
        // Leaving the screen pauses the count, which cancels itself on its next tick.
        isPaused = true;
    }

    // Método que carga un fragment
    public void loadFragment(Fragment fragment) {
        // Crear la transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el contenido princiapl por el fragmento
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap rather than running it at once; getActivity() above must be
        // non-null, so this only works while the fragment is attached.
        transaction.commit(); // Guardar los cambios
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the speech engine created in onCreateView.
        ttsManager.shutDown();
    }
}
