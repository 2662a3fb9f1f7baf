package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.Dia15;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M8;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia15.w.M9;

/**
 * Pause screen shown before exercise 09 of Dia15. It counts down Dia15.timePause seconds, then
 * replaces itself with M9; the arrows jump to M8 or M9 at once.
 */
public class P9 extends Fragment {

    private int duration; // Duración de la pausa en segundos
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio0Name holds the previous exercise (08) and is read only by the "anterior"
        // button; the other fields describe the upcoming exercise 09.
        ejercicio0Name = Dia15.ejercicio08;
        ejercicioName = Dia15.ejercicio09;
        ejercicioDesc = Dia15.desc09;
        ejercicioGif = Dia15.gif09;
        ejercicioVideo = Dia15.video09;

        // Configurar el nombre del ejercicio
        TextView tituloClase = view.findViewById(R.id.titulo);
        tituloClase.setText(ejercicioName);

        // Configurar el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // A missing or unreadable GIF asset leaves the image empty; the rest of the screen and the
        // countdown still run.
        try {
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ignored) {
        }

        // Only this screen's marker, ejer9, is tinted red. The height is set in raw pixels, not
        // dp, by changing the existing layout params before the first layout.
        ImageView imageView1 = view.findViewById(R.id.ejer9);
        imageView1.setImageResource(R.drawable.ic_ejercicios);
        imageView1.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
        int heightInPixels = 100; // Altura en píxeles
        layoutParams.height = heightInPixels;

        // Variables para asegurarte de que están accesibles en onClick
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Opening the details sets isPaused, so the next tick cancels the countdown; it restarts
        // only through the continue button.
        LinearLayout btnTerminar = (LinearLayout) view.findViewById(R.id.info);
        btnTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Añadir el título al Intent
                intent.putExtra("desc", des); // Añadir la descripción al Intent
                intent.putExtra("gif", g); // Añadir el recurso de imagen al Intent
                intent.putExtra("video", v); // Añadir el video al Intent
                startActivity(intent);
            }
        });

        // Configurar el texto
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de pausa
        duration = Integer.parseInt(Dia15.timePause);

        // Configurar la barra de progreso y el temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int MILLIS_IN_SEC = 1000;
        // duration comes from Integer.parseInt above, so a non-numeric timePause throws before any
        // timer starts.
        long durationMillis = duration * MILLIS_IN_SEC;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        // The timer cannot be suspended. Pausing only sets isPaused, and the running timer cancels
        // itself on its next tick.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        // Configurar el botón "anterior"
        ImageView btnAnterior = view.findViewById(R.id.left);
        btnAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so a running countdown stops on its next tick instead of also
                // calling loadFragment.
                isPaused = true;
                isCanceled = true;
                // Anunciar por voz el ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Cargar el fragmento correspondiente al ejercicio anterior
                loadFragment(new M8());
            }
        });

        // Configurar el botón "siguiente"
        ImageView btnSiguiente = view.findViewById(R.id.right);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Anunciar por voz el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cargar el fragmento correspondiente al siguiente ejercicio
                loadFragment(new M9());
            }
        });

        // Configurar el botón "seguir"
        ImageView btnSeguir = view.findViewById(R.id.continuar);
        btnSeguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // Anunciar por voz la reanudación
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / MILLIS_IN_SEC));
                            // Percent left on a 0–100 scale, at duration * 10 ms per percent.
                            // Example: duration 30 with 12000 ms left gives 12000 / 300 = 40. A
                            // duration of 0 would make this a division by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el porcentaje de progreso
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para mostrarlo cuando se reanude
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador está en pausa o cancelado, cancelar la ejecución del temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this plays no whistle, makes no
                        // announcement and leaves the bar as it is.
                        loadFragment(new M9());
                    }
                };
                // Reanudar el temporizador
                countDownTimer = timer.start();
            }
        });

        // Iniciar el temporizador
        countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Any pause or cancel flag stops this timer for good; resuming always creates a
                // new one.
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del temporizador y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / MILLIS_IN_SEC));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el porcentaje de progreso
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para mostrarlo cuando se reanude
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador está en pausa o cancelado, cancelar la ejecución del temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" and "voz" default to true when the user never set them.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Anunciar por voz el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Poner la barra de progreso a cero
                progressBar.setProgress(0);
                // Cargar el fragmento correspondiente al siguiente ejercicio
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the animation; the countdown stays stopped until the continue button is
        // pressed.
        super.onStart();
        // Iniciar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // This covers leaving the app or opening the details screen; the flag makes the next tick
        // cancel the timer.
        super.onPause();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    // Método para cargar un fragmento
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento actual con el indicado
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // No back stack entry is added, so Back does not return to this pause screen. The fragment
        // must still be attached, since getActivity() is used.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
