/*
 * Counts down a rest period before the next exercise, showing that exercise's title and looping
 * its GIF from assets. onCreateView copies the exercise data from static fields of Dia24, wires
 * five buttons, and starts a countdown of Dia24.timePause seconds with 100 ms ticks. When that
 * countdown finishes without a pause or cancel, it whistles and speaks according to preferences,
 * then replaces itself with M13. The isPaused and isCanceled flags are the only link between the
 * buttons and the timers, which check them on each tick. continuar restarts counting from
 * timeRemaining, and onDestroyView shuts down the TTS engine made in onCreateView.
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia24.w.M13;

public class P13 extends Fragment {

    /**
     * ejercicio0Name is spoken only when the left button goes back to M12; the other four fields
     * describe the exercise of this screen and are handed to DetailActCls.
     */
    String ejercicioName;String ejercicioGif; String ejercicio0Name; String ejercicioDesc; String ejercicioVideo;
    private GifImageView gifImageView;  private ProgressBar progressBar; private TextView textView; private int duration;
    /**
     * The flags are only read in the timers' onTick and onFinish, so a pause or cancel takes effect
     * at the next tick, at most 100 ms later. timeRemaining is the last ticked value, used by
     * continuar.
     */
    private SharedPreferences sharedPref; private TTSManager ttsManager = null; private boolean isPaused = false; private boolean isCanceled = false; private long timeRemaining = 0;
    /**
     * The latest timer started, initial or resumed, kept so continuar can cancel it before
     * creating a new one.
     */
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia24.ejercicio12;
        ejercicioName = Dia24.ejercicio13; ejercicioDesc = Dia24.desc13; ejercicioGif = Dia24.gif13; ejercicioVideo = Dia24.video13;
        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        try {
            // An IOException while reading the asset is swallowed, leaving the view with no
            // animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif); byte[] bytes = IOUtils.toByteArray(inputStream); gifImageView.setBytes(bytes); gifImageView.startAnimation();
        } catch (IOException ex) {}
        ImageView ejercicio = (ImageView) root.findViewById(R.id.ejer13); ejercicio.setImageResource(R.drawable.ic_ejercicios); ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The height is written into the existing params object in pixels.
        params.height = 100;
        // Final copies for use inside the anonymous listener.
        final String titu = ejercicioName; final String des = ejercicioDesc; final String g = ejercicioGif; final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout)root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is open; coming
                // back restarts only the GIF, not the timer.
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
        // Whole seconds; a non-numeric string throws NumberFormatException here.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar); progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager(); ttsManager.init(getContext());
        // A pause of 20 gives 20000 ms.
        final long totalDuration = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador
                // Speech is on unless the "voz" preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that no timer's onFinish loads another fragment after this
                // navigation.
                isPaused = true; isCanceled = true; // Detenermos el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String descripcion = ejercicio0Name; ttsManager.initQueue(descripcion);
                }
                loadFragment(new M12());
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
                loadFragment(new M13());
            }
        });
        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing during a running countdown does nothing, so a second timer is never
                // stacked on the first.
                if (!isPaused) return;
                // The old timer might not yet have reached the tick where it checks the flags.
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
                            // of 20, 5000 ms left gives 5000 / 200 = 25, a quarter of the pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // The flags only stop a timer through this cancel call.
                            cancel(); // Detenermos el temporizador
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // A resumed timer skips the whistle, speech, and progress reset that the
                        // initial one performs.
                        loadFragment(new M13());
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
                // A paused or canceled timer that reaches its end leaves the screen unchanged.
                if (isPaused || isCanceled) return;
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar before the fragment is swapped out.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
        activeTimer = countDownTimer.start();
        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused stays set, so counting waits for continuar.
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
        // The countdown stops at the next tick whenever the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; the transaction commits asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction(); // REPLACE FRAGMENT
        transaction.replace(R.id.content_main, fragment); transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the init call in onCreateView, so each created view has its engine shut down.
        ttsManager.shutDown();
    }
}
