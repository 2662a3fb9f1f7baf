package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.Dia12;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Dia12.w.M15;

/**
 * Descripción:
 *      Carga el tiempo de pausa antes del ejercicio 15 en el Dia 12 del plan 2
 *      Carga los datos del ejercicio 15 y el nombre del ejercicio 14
 *      Carga el gif, el ejercicio, las preferencias del usuario, etc.
 *      Implementa Listeners para controlar los botones
 *      Y se lanza un CountDownTimer para controlar el tiempo de pausa
 */

public class P15 extends Fragment {
    // Elementos para el GIF
    private GifImageView gifImageView;
    // Elemento para el progressbar
    private ProgressBar progressBar;
    // Elemento para el TextView
    private TextView textView;
    // Para controlar el estado de la actividad
    private boolean isPaused = false;
    /**
     * Only continue cancels a timer from outside. Each running timer checks these two flags on
     * every tick and cancels itself. isPaused alone still allows a resume through continuar.
     * isCanceled is also set when leaving by left or right.
     */
    private boolean isCanceled = false; // variable para indicar si se cancela el temporizador
    // Guardar el tiempo restante
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;
    // Para definir el nombre de los ejercicios
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    // Objeto que definira el tiempo de pausa del ejercicio
    private int duration;
    // Objeto para controlar los textos que se escucharan
    private TTSManager ttsManager = null;
    // Controlar las preferencias del usuario
    private SharedPreferences sharedPref;

    /**
     * Each new view starts a full-length pause countdown from Dia12.timePause. A partly used
     * countdown is resumed only by the continuar button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Se carga el nombre del ejercicio
        ejercicio0Name = Dia12.ejercicio14;
        ejercicioName = Dia12.ejercicio15;
        ejercicioDesc = Dia12.desc15;
        ejercicioGif = Dia12.gif15;
        ejercicioVideo = Dia12.video15;

        // Cargar los nombres
        TextView tv = (TextView) root.findViewById(R.id.titulo);
        tv.setText(ejercicioName);
        // Carga los datos del gif
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // If the gif asset cannot be read, the exception is swallowed and the view stays empty.
        // The countdown still runs.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }
        // Marcar el ícono del ejercicio actual
        ImageView iconEjer = (ImageView) root.findViewById(R.id.ejer15);
        iconEjer.setImageResource(R.drawable.ic_ejercicios);
        iconEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height is in pixels, not dp.
        iconEjer.getLayoutParams().height = 100;

        // Final local copies so the click handler can capture the values loaded above.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;

        // Funcionalidad para Ir al Info del Ejercicio
        LinearLayout infoEjer = root.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail screen is open. Returning
                // does not resume it; only continuar does.
                isPaused = true;
                Intent goDetail = new Intent(getContext(), DetailActCls.class);
                goDetail.putExtra("titulo", titu);
                goDetail.putExtra("desc", des);
                goDetail.putExtra("gif", g);
                goDetail.putExtra("video", v);
                startActivity(goDetail);
            }
        });

        // Cambiar los textos
        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Tiempo de pausa definido en Dia12
        duration = Integer.parseInt(Dia12.timePause);

        // Iniciar en valor y controlar el progressbar y el text view
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Invertir el progressbar
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration must parse as an integer above zero. parseInt above throws on non-numeric text,
        // and the progress divisor duration * 10 would otherwise be zero. Example: timePause "10"
        // gives 10000 ms.
        long duration_millis = duration * 1000; // Se define el tiempo en milisegundos, ya que el countdowntimer usa ese formato

        // se crea los listener para los botones correspondientes

        ImageView pp = (ImageView) root.findViewById(R.id.pausa);
        pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                String text;

                // This only sets a flag. The timer cancels itself on its next tick, and
                // timeRemaining keeps the last shown value so continuar resumes from there.
                isPaused = true; // se pausa el temporizador actual

                if (sharedPref.getBoolean("voz", true)) {
                    // Text a speech
                    text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before loadFragment so this fragment's timer cancels on its
                // next tick. Otherwise its onFinish could later load M15 over M14.
                isPaused = true; // Poner en pausa el temporizador actual
                isCanceled = true; // variable para indicar si se cancela el temporizador

                // Anunciar por voz si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Tomar el nombre del ejercicio anterior
                    // Se lanza el texto
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Cargar el ejercicio anterior
                loadFragment(new M14());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Poner en pausa el temporizador actual
                isPaused = true;
                // As with left, this stops the timer so its onFinish cannot replace the fragment
                // again. Exercise 15 is announced and opened at once, skipping the rest of the
                // pause.
                isCanceled = true; // variable para indicar si se cancela el temporizador

                // Anunciar por voz si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Tomar el nombre del ejercicio siguiente
                    // Se lanza el texto
                    ttsManager.initQueue(ejercicioName);
                }

                // Cargar un nuevo ejercicio
                loadFragment(new M15());
            }
        });

        // Control para el boton de continuar (play)
        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                String text;

                if (sharedPref.getBoolean("voz", true)) {
                    // Text a speech
                    text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Reanudar el temporizador actual
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the last saved timeRemaining instead of restarting the
                // old one. Its onFinish loads M15 without the whistle or voice that the first
                // timer plays.
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // si el temporizador no está en pausa
                            // Mostrar los segundos restantes en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso actual y actualizar el ProgressBar
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            // This gives the share of the full pause still left. Example: duration
                            // 10 gives divisor 100, so 7500 ms left sets 75.
                            progressBar.setProgress(progressPercentage);
                            // Guardar el tiempo restante en la variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // cancelar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Cargar el siguiente ejercicio
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Crea un objeto CountDownTimer que cuenta hacia atrás desde el tiempo especificado y se actualiza cada 100 milisegundos
        countDownTimer = new CountDownTimer(duration_millis, 100) {
            public void onTick(long millisUntilFinished) {
                // Verifica si el temporizador está en pausa o cancelado
                if (isPaused || isCanceled) {
                    cancel(); // cancelar el temporizador
                } else {
                    // Calcular los segundos restantes y mostrarlos en el TextView
                    long segundosRestantes = millisUntilFinished / 1000;
                    // Integer division truncates. 2950 ms left shows 2, so the text reads 0 during
                    // the last second.
                    textView.setText(String.valueOf(segundosRestantes));
                    // Calcular el progreso actual y actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Same percentage as in the resumed timer: 7500 ms left of a 10 s pause gives
                    // 75.
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable
                    timeRemaining = millisUntilFinished;
                }
            }

            // The "pito" and "voz" preferences default to true, so the whistle and voice play
            // unless turned off.
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Sonar el silbato si está activado
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Text a speech
                    ttsManager.initQueue(ejercicioName);
                }

                // Ticks come every 100 ms, so the last value set may be above zero. The bar is
                // emptied here.
                progressBar.setProgress(0);

                // Cargar el siguiente ejercicio
                loadFragment(new M15());
            }
        }.start();

        return root;
    }

    // Funciones para controlar el cambio de fragments
    @Override
    public void onStart() {
        // Only the gif restarts here. A countdown stopped by onPause stays stopped until continuar
        // is pressed.
        super.onStart();
        // Reanudar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
    }

    // Se repite en caso de ocultación automática de la activity
    @Override
    public void onPause() {
        // Leaving the screen stops the countdown on its next tick, so it does not go on to load
        // M15 while hidden.
        super.onPause();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
        // Poner en pausa el temporizador actual
        isPaused = true;
    }

    // Función para el cambio de Fragments en la misma Actividad
    public void loadFragment(Fragment fra) {
        // Uses replace without addToBackStack, so Back does not return to this pause screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fra);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
