package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M5;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Dia05.w.M6;

/**
 * Pause screen shown before exercise six of Dia05. It counts down Dia05.timePause seconds and then
 * replaces itself with M6. Each timer reads isPaused and isCanceled on its own ticks and stops
 * itself, and continuar cancels the previous timer before starting a new one.
 */
public class P6 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicioName,ejercicioDesc,ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    String ejercicioGif;
    String ejercicioVideo;

    // Agregar variables de seguimiento de estado
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer pauseTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        // The exercise before this one. Only the left arrow announces it.
        ejercicio0Name=Dia05.ejercicio05;
        ejercicioName=Dia05.ejercicio06;
        ejercicioDesc=Dia05.desc06;
        ejercicioGif=Dia05.gif06;
        ejercicioVideo=Dia05.video06;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        try {
            // If the asset can't be opened or read, the exception is dropped and the view stays
            // without an animation.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        ImageView ejer6=view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);

        ejer6.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Obtén el LayoutParams del ImageView
        ViewGroup.LayoutParams params = ejer6.getLayoutParams();

// Establece la nueva altura (100 px)
        int newSizeInDp = 100;
        // The value is in raw pixels, not dp. It is set before the first layout pass, so no
        // requestLayout is needed.
        params.height = newSizeInDp;

        final String titu=ejercicioName;

        final String des=ejercicioDesc;

        final String g=ejercicioGif;

        final String v=ejercicioVideo;

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown. Only the continuar button starts
                // it again.
                isPaused = true; // Indicar que está en pausa
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the value of descanso
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned over so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Dia05.timePause must hold a whole number of seconds, or parseInt above throws
        // NumberFormatException. For example, 15 gives a 15000 ms countdown.

        int countdownTime = duration * 1000; // duration está en segundos

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //vamos a detener el gif durante la pausa:
                gifImageView.stopAnimation();
                // Only the flag changes here. The running timer cancels itself on its next tick,
                // at most about 100 ms later, and timeRemaining keeps the last ticked value for
                // continuar.
                isPaused = true; // Indicar que está en pausa
                //aqui agrega el sonido no del tiempo:
                if (sharedPref.getBoolean("voz", true) == true) {
                    String spokenText = getResources().getString(R.string.sn_pause); // Obtener el texto
                    ttsManager.initQueue(spokenText);
                }
            }
        });
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el temporizador
                // Both flags are set so the running timer stops on its next tick instead of
                // reaching onFinish and loading M6 over the fragment shown now.
                isCanceled = true; // Indica que el temporizador ha sido cancelado
                //aqui agrega el sonido no del tiempo:
                if (sharedPref.getBoolean("voz", true) == true) {
                    // The left arrow names the previous exercise, and the right arrow names the
                    // upcoming one.
                    String spokenText = ejercicio0Name; // Obtener el texto
                    ttsManager.initQueue(spokenText);
                }
                loadFragment(new M5());
            }
        });
        // ··························································right flechita
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el temporizador
                isCanceled = true; // Indica que el temporizador ha sido cancelado
                //aqui agrega el sonido no del tiempo:
                if (sharedPref.getBoolean("voz", true) == true) {
                    String spokenText = ejercicioName; // Obtener el texto
                    ttsManager.initQueue(spokenText);
                }
                loadFragment(new M6());

            }
        });
        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                //aqui agrega el sonido del tiempo de pausa:
                if (sharedPref.getBoolean("voz", true) == true) {
                    String spokenText = getResources().getString(R.string.sn_weiter); // Obtener el texto
                    ttsManager.initQueue(spokenText);
                }

                // reanudar el gif al salir de la pausa:
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or it would cancel
                // itself on its first tick. The new timer starts from the last ticked
                // timeRemaining.
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Reanudar el temporizador

                // Inicia el nuevo temporizador con el tiempo restante
                if (pauseTimer != null) {
                    pauseTimer.cancel();
                }
                pauseTimer = new CountDownTimer(timeRemaining, 10 * 10) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Si está en pausa, detener el temporizador
                            this.cancel();
                            return;
                        }
                        long segundos = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(segundos));
                        // Remaining time on a 0–100 scale of the whole pause. With duration 30,
                        // 15000 ms left gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                    }

                    public void onFinish() {
                       if (isPaused || isCanceled) return;
                       // This onFinish loads M6 without the whistle, without the announcement and
                       // without emptying the bar, unlike the first timer.
                       loadFragment(new M6());
                    }
                };
                pauseTimer.start();
            }
        });

        // Inicia el temporizador
        pauseTimer = new CountDownTimer(countdownTime, 10 * 10) {
            // Called every 100 ms (10 * 10). The flag check must come first so a stopped timer
            // writes nothing to the views.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Si está en pausa, detener el temporizador
                    this.cancel();
                    return;
                }

                // Calcula segundos restantes
                long segundos = (millisUntilFinished / 1000); // Convertir milisegundos a segundos

                textView.setText(String.valueOf(segundos));
                // Starts at 100 and falls to 0. With a 20 s pause, the first tick at 20000 ms
                // gives 20000 / 200 = 100.
                int progress = (int) (millisUntilFinished / (duration * 10));

                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Guarda el tiempo restante
            }

            // The steps run in order: whistle, then the coming exercise's name, then the bar is
            // emptied, then the fragment is swapped. The "pito" and "voz" preferences both count
            // as on when never stored.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                //aqui agrega el pito
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                //aqui agrega el sonido no del tiempo:
                if (sharedPref.getBoolean("voz", true) == true) {
                    String spokenText = ejercicioName; // Obtener el texto
                    ttsManager.initQueue(spokenText);
                }
                progressBar.setProgress(0);

                // Carga el siguiente fragmento al terminar el temporizador de pausa
                loadFragment( new M6());

            }
        };
        pauseTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown stays stopped until continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }    // Al pausar el contador de progreso
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown the same way the pause button does, and it does
        // not restart on return.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(stretching.stretch.splits.flexibilitytraining.R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
