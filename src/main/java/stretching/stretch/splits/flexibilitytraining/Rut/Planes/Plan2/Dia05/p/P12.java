package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.Dia05;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M11;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia05.w.M12;

/**
 * Rest screen shown before exercise 12 of Dia05. It counts down the pause, shows that exercise's
 * title and GIF, and then moves on to M12. Back goes to M11.
 */
public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para controlar el estado de pausa
    private boolean isCanceled = false; // Variable para controlar el estado de Cancelación
    /**
     * Holds the last value saved by a running tick. It stays 0 until the first tick, and the
     * continuar timer starts from it.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private CountDownTimer activeTimer;

    private GifImageView gifImageView;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // TITULOS Y EJERCICIOS
        ejercicio0Name = Dia05.ejercicio11;
        // ejercicio0Name, set just above, is only spoken when going back to M11. The fields below
        // are shown, spoken and passed to the detail screen.
        ejercicioName = Dia05.ejercicio12;
        ejercicioDesc = Dia05.desc12;
        ejercicioGif = Dia05.gif12;
        ejercicioVideo = Dia05.video12;

        // Referenciar el título
        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Referencia al GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);
        // ejercicioGif must be a path inside assets. If it is missing or unreadable, the
        // IOException is swallowed and the view stays without animation.
        try {

            // Cargar el GIF directamente desde la carpeta assets
            InputStream gifStream = getContext().getAssets().open(ejercicioGif);
            byte[] gifBytes = IOUtils.toByteArray(gifStream);
            gifImageView.setBytes(gifBytes);

            // Iniciar la animación
            gifImageView.startAnimation();

        } catch (IOException e) {
            // Sin GIF se continúa sin animación
        }

        ImageView ejer = root.findViewById(R.id.ejer12);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);

        // Establece la altura de la vista
        ejer.getLayoutParams().height = 100;

        // Usar 'final' para las variables que se utilizan en el click listener
        final String finalEjercicioName = ejercicioName;
        final String finalEjercicioDesc = ejercicioDesc;
        final String finalEjercicioGif = ejercicioGif;
        final String finalEjercicioVideo = ejercicioVideo;

        // info
         LinearLayout info = root.findViewById(R.id.info);
         // Opening the details also sets isPaused, so the running timer cancels itself on its next
         // tick. Coming back does not resume it; only continuar does.
         info.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 gifImageView.stopAnimation();
                 isPaused = true;

                 Intent intent = new Intent(
                         getContext(),
                         DetailActCls.class
                 );

                 intent.putExtra("titulo", finalEjercicioName);
                 intent.putExtra("desc", finalEjercicioDesc);
                 intent.putExtra("gif", finalEjercicioGif);
                 intent.putExtra("video", finalEjercicioVideo);

                 startActivity(intent);
             }
         });

        TextView textViewDesc = root.findViewById(R.id.textPausa);
        textViewDesc.setText(R.string.preparate);

        // duration, parsed just below from Dia05.timePause, must be a whole number of seconds
        // above zero. parseInt throws on anything else, and zero would divide by zero in the
        // progress formula.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // asigamos el tiempo en segundos
        duration = Integer.parseInt(Dia05.timePause);
        // The bar is rotated 180 degrees so that, filled in proportion to the time left, it
        // empties from the other end.
        progressBar = root.findViewById(R.id.progressBar);

        // Gira el ProgressBar
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Crear una instancia de la clase TTSManager
        ttsManager = new TTSManager();
        // Every listener below shares this TTSManager, so it is initialised before any of them can
        // queue speech.
        ttsManager.init(getContext());

        // Convertir la duración a milisegundos
        long durationInMillis = duration * 1000;

        // Pausar
        ImageView pausa = root.findViewById(R.id.pausa);
        // Pausing does not stop the timer directly. The next tick, within 100 ms, sees the flag
        // and cancels it, leaving timeRemaining at the last saved value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                isPaused = true; // Cambia el estado de pausa a verdadero

                // Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }

            }
        });

        // atras
        ImageView atras = root.findViewById(R.id.left);
        // Both flags are set so that this fragment's timer cancels itself on its next tick instead
        // of later running onFinish and loading M12 over M11.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Cambia el estado de pausa a verdadero
                isCanceled = true; // Cambia el estado de Cancelación a verdadero

                if (sharedPref.getBoolean("voz", true)) {

                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M11());

            }
        });

        // siguiente
        ImageView next = root.findViewById(R.id.right);
        // Same as back: the timer is stopped through the flags before M12 replaces this screen.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Cambia el estado de pausa a verdadero
                isCanceled = true; // Cambia el estado de Cancelación a verdadero

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());

            }
        });

        // continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        // Resuming builds a new timer from timeRemaining, because a canceled timer is not
        // restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                // Sonido
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();

                isPaused = false; // Cambia el estado de pausa a falso
                isCanceled = false; // Cambia el estado de Cancelación a falso

                // Temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // progress = ms left / (duration * 10), the percentage of the pause still
                        // left. With duration 10, 7000 ms gives 70. The seconds shown are
                        // truncated, so 4999 ms shows 4.
                        if (!isPaused && !isCanceled) { // Verificar si no está en pausa ni cancelado
                            // Actualizar el texto del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso de la barra mientras la cuenta regresiva está en curso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar la cuenta atrás si está en pausa o cancelada
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;

                        // A resumed pause goes straight to M12, with no whistle, no voice and no
                        // bar reset.
                        loadFragment(new M12());
                    }
                };

                activeTimer = countDownTimer.start();

            }
        });

        // Contador
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Same formula as the resumed timer. With duration 20, 15000 ms shows 15 and sets
                // the bar to 75.
                if (!isPaused && !isCanceled) { // Verificar si no está en pausa ni cancelado
                    // Actualizar el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso de la barra mientras la cuenta regresiva está en curso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar la cuenta atrás si está en pausa o cancelada
                    cancel();
                }

            }

            // Whistle and voice both default to on when the preference was never saved. The bar is
            // reset before the fragment is replaced.
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;

                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext()); // Al finalizar
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                // El tiempo ha terminado, seteamos a la barra su medida de inicio
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        };
        // The countdown starts as soon as the view is built, before onStart.
        activeTimer = countDownTimer.start();

        return root;
    }

    // OnStart
    @Override
    public void onStart() {
        super.onStart();
        // This only restarts the GIF. A timer stopped by onPause stays stopped until continuar.
        gifImageView.startAnimation();
    }

    // onStop
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // OnPause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag. The running timer cancels
        // itself on its next tick.
        isPaused = true;
    }

    // voy al Fragment
    public void loadFragment(Fragment fragment) {
        // creamos la transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // This needs the fragment to be attached, since it goes through getActivity(). commit()
        // schedules the swap rather than applying it at once.
        transaction.replace(R.id.content_main, fragment);
        // confirmamos los cambios
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
