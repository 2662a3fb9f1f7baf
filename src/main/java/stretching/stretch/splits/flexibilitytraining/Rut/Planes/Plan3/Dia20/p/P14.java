package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.Dia20;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M13;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia20.w.M14;

/**
 * Rest screen shown before exercise 14 of Dia20. It counts down Dia20.timePause seconds, then
 * replaces itself with M14. Dia20.timePause must parse as an integer, or onCreateView throws
 * NumberFormatException. Pausing, opening the info screen or leaving the fragment stops the
 * countdown, and only the continuar button restarts it.
 */
public class P14 extends Fragment{
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioName;
    String ejercicio0Name;

    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Indica si el temporizador está en pausa
    private boolean isCanceled = false; // Indica si el temporizador fue cancelado

    /**
     * Holds the remaining milliseconds from the last unpaused tick. Continuar restarts from this
     * value, so a resume can repeat up to one 100 ms tick.
     */
    private long timeRemaining = 0; // Guarda el tiempo restante
    private CountDownTimer activeTimer;

    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name, spoken when the user goes back with the
        // left arrow.
        ejercicio0Name = Dia20.ejercicio13;
        ejercicioName = Dia20.ejercicio14;
        ejercicioDesc = Dia20.desc14;
        ejercicioGif = Dia20.gif14;
        ejercicioVideo = Dia20.video14;


        TextView nEjercicio = (TextView) v.findViewById(R.id.titulo);
        nEjercicio.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        try {
            // If the asset is missing or unreadable, the GIF stays empty and the rest of the
            // screen still works.
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // The GIF is not shown if the asset cannot be read
        }


        ImageView image14 = v.findViewById(R.id.ejer14);
        image14.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer14 indicator with colorRojo to mark the current position in the day's
        // sequence.
        image14.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        int pixels = 100;
        // This height is in raw pixels, not dp.
        image14.getLayoutParams().height = pixels;

        // These are copies for the anonymous listener below, which can only capture effectively
        // final locals.
        String titu= ejercicioName;
        String des= ejercicioDesc;
        String gifName=ejercicioGif;
        String videoName=ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown. onPause sets the same flag
                // when this fragment leaves the foreground.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar los datos como extras al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Cargar las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Leer el tiempo de pausa de Dia20.timePause
        duration = Integer.parseInt(Dia20.timePause);  // Duración en segundos

        // Inicializar la barra de progreso y el texto
        progressBar = v.findViewById(R.id.progressBar);
        // Voltear la barra de progreso de izquierda a derecha
        progressBar.setRotation(180);  // Voltea la barra de progreso

        textView = v.findViewById(R.id.timer);

        // Init TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear el temporizador de cuenta regresiva
        long totalDuration = duration * 1000;  // Convertir la duración a milisegundos

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running timer is a local that the click handlers cannot reach. Setting
                // isPaused makes it cancel itself on its next tick, within about 100 ms.
                gifImageView.stopAnimation();
                isPaused = true; // Establece isPaused en true cuando se hace clic en el botón de pausa
                // Verificar si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Detiene el temporizador
                // Setting isCanceled as well makes the old timer cancel on its next tick instead
                // of running on behind the replaced fragment.
                isCanceled = true; // Establece isCanceled en true para indicar la cancelación
                // Verificar si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks ejercicio0Name, matching the move back to M13.
                    String ejer13 = ejercicio0Name;
                    ttsManager.initQueue(ejer13);
                }
                // Replace the current fragment with the previous exercise
                loadFragment(new M13());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Detiene el temporizador
                isCanceled = true; // Establece isCanceled en true para indicar la cancelación
                // Verificar si la voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this screen's own exercise name before moving on to M14.
                    ttsManager.initQueue(ejercicioName);
                }
                // Replace the current fragment with the next exercise
                loadFragment(new M14());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();
                // Both preference keys default to true, so voice and whistle stay on until the
                // user turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer el flag de cancelación
                // Reanudar el temporizador desde el tiempo restante
                long remainingTime = timeRemaining; // Obtener el tiempo restante guardado
                // Builds a fresh timer from the saved remainder. When this timer finishes, it
                // plays no whistle and speaks no name before loading M14.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Progress is millisUntilFinished / (duration * 10), a 0–100 share of the
                        // whole pause, so it stays relative to the full duration after a resume.
                        // Example: with duration 30 and 15000 ms left, 15000 / 300 = 50.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso como un valor entre 0 y 100
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If paused, do nothing and cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Load the next fragment
                        loadFragment(new M14());
                    }
                };
                activeTimer = countDownTimer.start();
            }
        });

        // Runs for duration * 1000 ms and ticks every 100 ms. For example, a timePause of "30"
        // gives 30000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds, truncated, so 2950 ms displays as "2". The bar is
                // rotated 180 degrees, so it empties in the mirrored direction.
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso como un valor entre 0 y 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // If paused, do nothing and cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Verificar si el pito está activado y reproducirlo
                if (sharedPref.getBoolean("pito", true)) {
                    // At the end of the rest, the whistle and the spoken name of exercise 14 each
                    // play only if their preference is on.
                    SoundPool.playWhistle(getContext());
                }
                // Verificar si voz está activada y leer el nombre del siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Restablecer el progress bar a 0
                progressBar.setProgress(0);

                // Load the next exercise fragment
                loadFragment(new M14());
            }
        };

        // Iniciar el temporizador de cuenta regresiva
        activeTimer = countDownTimer.start();

        return v;
    }
    /**
     * Restarts the GIF even when the countdown is still paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation when the fragment is no longer visible
        gifImageView.stopAnimation();
        // The countdown is not resumed when the fragment comes back, so the user has to press
        // continuar.
        isPaused = true; // Set isPaused to true to stop the timer
    }
    // Method to load the next fragment
    public void loadFragment(Fragment fragment) {
        // The replace is not added to the back stack, so Back does not return to this pause
        // screen. The commit is applied asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);  // Reemplaza el fragmento en el contenedor
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
