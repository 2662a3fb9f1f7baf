/*
 * Runs a timed rest screen that shows the upcoming exercise's title and loops its GIF from assets.
 * onCreateView copies the exercise data from static fields of Dia24, wires five buttons, and
 * starts a countdown of Dia24.timePause seconds that ticks every 100 ms. If that countdown ends
 * while neither paused nor canceled, it whistles and speaks the exercise name according to
 * preferences, then swaps in M12. Pausing only sets isPaused, so the running timer cancels itself
 * on its next tick; continuar then starts a fresh timer from timeRemaining. The TTS engine made in
 * onCreateView is shut down in onDestroyView.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.p;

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
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.Dia24;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M12;

public class P12 extends Fragment {

    /**
     * ejercicio0Name is spoken only by the left button before it loads M11; the other four fields
     * describe the exercise shown here and are passed to DetailActCls.
     */
    String ejercicioName;String ejercicioGif; String ejercicio0Name; String ejercicioDesc; String ejercicioVideo;
    private GifImageView gifImageView;  private ProgressBar progressBar; private TextView textView; private int duration;
    /**
     * The timers read isPaused and isCanceled only in onTick and onFinish, so setting either flag
     * takes effect at the next tick, at most 100 ms later. timeRemaining keeps the last ticked
     * value so continuar can resume from it.
     */
    private SharedPreferences sharedPref; private TTSManager ttsManager = null; private boolean isPaused = false; private boolean isCanceled = false; private long timeRemaining = 0;
    /**
     * Holds the timer most recently started, whether the initial one or a resumed one, so
     * continuar can cancel it before starting another and only one timer counts at a time.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia24.ejercicio11;
        ejercicioName = Dia24.ejercicio12; ejercicioDesc = Dia24.desc12; ejercicioGif = Dia24.gif12; ejercicioVideo = Dia24.video12;
        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be opened or read, the IOException is ignored and the view is
            // left without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif); byte[] bytes = IOUtils.toByteArray(inputStream); gifImageView.setBytes(bytes); gifImageView.startAnimation();
        } catch (IOException ex) {}
        ImageView ejercicio = (ImageView) root.findViewById(R.id.ejer12); ejercicio.setImageResource(R.drawable.ic_ejercicios); ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The height is written into the existing params object in pixels.
        params.height = 100;
        // Final copies let the anonymous listener below read the values.
        final String titu = ejercicioName; final String des = ejercicioDesc; final String g = ejercicioGif; final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout)root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown at its next tick; onStart later
                // restarts only the GIF, so the user must press continuar to resume counting.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // AGREGAR CONTROL Y FUNCIONALIDAD VISUAL A PAUSE
        textView = (TextView) root.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read as whole seconds; a non-numeric string throws NumberFormatException here, before
        // any timer exists.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar); progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager(); ttsManager.init(getContext());
        // For example, a pause of 30 gives 30000 ms.
        final long totalDuration = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador
                // Speech is on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well keeps either timer's onFinish from loading a fragment
                // after this one has already been replaced.
                isPaused = true; isCanceled = true; // Detenermos el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String descripcion = ejercicio0Name; ttsManager.initQueue(descripcion);
                }
                loadFragment(new M11());
            }
        });
        ImageView r = (ImageView) root.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true; // Detenermos el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String descripcion = ejercicioName; ttsManager.initQueue(descripcion);
                }
                loadFragment(new M12());
            }
        });
        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check, a press while the countdown is running would start a second
                // timer over the first.
                if (!isPaused) return;
                // The previous timer may still be waiting for its next tick, which is when it
                // would check the flags and stop.
                if (activeTimer != null) activeTimer.cancel();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;
                // Obtener el tiempo restante
                // Crear el contador con el nuevo tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by a hundredth of the total milliseconds, so with a duration
                            // of 30, 15000 ms left gives 15000 / 300 = 50, half of the full pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // This self-cancel is the only way a pause or cancel stops the timer.
                            cancel(); // Detenermos el temporizador
                        }
                    }
                    @Override
                    public void onFinish() {
                            if (isPaused || isCanceled) return;
                            // Unlike the initial timer, a resumed one goes straight to M12 without
                            // the whistle, speech, or progress reset.
                            loadFragment(new M12());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });
        // Crear y configurar el temporizador (CountDownTimer)
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Detenermos el temporizador
                }
            }

            @Override
            public void onFinish() {
                // A paused or canceled timer reaching its end leaves the screen in place.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the fragment is swapped out.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        activeTimer = countDownTimer.start();
        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen stops the countdown at the next tick, and it stays stopped after
        // returning until continuar is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; the replacement is committed asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); // REPLACE FRAGMENT
        transaction.replace(R.id.content_main, fragment); transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the engine created in onCreateView, so each view creation pairs one init with
        // one shutDown.
        ttsManager.shutDown();
    }
}
