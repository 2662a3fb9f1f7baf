package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.p;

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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.Dia01;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M14;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia01.w.M15;

/**
 * Rest screen shown before exercise 15 of Dia01. It shows that exercise's name and GIF, counts
 * down Dia01.timePause seconds, then replaces itself with M15. Back and forward end the rest early
 * and load M14 or M15.
 */
public class P15 extends Fragment {
    //MUSICA Y AUDIO
    private TTSManager ttsManager = null;
    /**
     * Pause, info, back, forward and onPause all set this. A running timer only checks it on its
     * next tick, so the countdown stops within about 100 ms rather than at once.
     */
    private boolean isPaused = false; // Variable to track if the CountDownTimer is paused
    /**
     * Only back and forward set this; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last remaining time seen by a running tick, in milliseconds. Continue restarts
     * from this value.
     */
    private long timeRemaining = 0; // Variable to store the remaining time
    private CountDownTimer countDownTimer;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cargo vista
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise, spoken when going back.
        ejercicio0Name = Dia01.ejercicio14;
        ejercicioName = Dia01.ejercicio15;
        ejercicioDesc = Dia01.desc15;
        ejercicioGif = Dia01.gif15;
        ejercicioVideo = Dia01.video15;

        // Titulo del ejercicio
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GIF image
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        InputStream inputStream;
        try {
            // If the asset cannot be opened or read, the view stays without an animation and the
            // countdown still runs.
            inputStream = getContext().getAssets().open(ejercicioGif);  // Obtiene el flujo de entrada del archivo GIF desde la carpeta assets
            byte[] bytes = IOUtils.toByteArray(inputStream);  // Convierte el flujo de entrada en un array de bytes utilizando Apache Commons IO
            gifImageView.setBytes(bytes);  // Establece los bytes en la vista GifImageView
            gifImageView.startAnimation();  // Inicia la animación del GIF
        } catch (IOException e) {
            // Se ignora el error al abrir el archivo GIF
        }

        // Icono Cambia color dependiendo id
        ImageView icon = root.findViewById(R.id.ejer15);
        // Marks this exercise's slot in red; the height set below is in pixels.
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params_icon = icon.getLayoutParams();
        // Set before the view is attached, so the new height applies on first layout without
        // requestLayout.
        params_icon.height = 100;

        // Al hacer clic en el boton info, muestra información del ejercicio
        // Crear constantes locales
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout boton_info = root.findViewById(R.id.info);
        boton_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GifImageView
                gifImageView.stopAnimation();
                // Halts the countdown while the detail screen is open. It only goes on again when
                // continue is pressed.
                isPaused = true;

                // Al hacer clic en el info, pasar a la nueva página llamada DetailActCls
                // Intent para la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar parametros para que los reciba la actividad nueva
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Titulo difernete
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Todo los valores en segundos
        // Obtener el tiempo de pausa desde Dia01
        String time_pause;
        time_pause = Dia01.timePause;
        // Throws NumberFormatException if timePause is not a whole number of seconds.
        duration = Integer.parseInt(time_pause);

        this.progressBar = root.findViewById(R.id.progressBar);
        // Flips the bar so it drains towards the other side.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // MUY IMPORTANTE INICIAR MANAGER
        ttsManager = new TTSManager();
        // Must run before any listener or timer callback queues speech.
        ttsManager.init(getContext());

        // Convertir a milisegundos
        long totalTimeMillis = duration * 1000;

        // Boton de pausa
        ImageView bt_pause = root.findViewById(R.id.pausa);
        // Configurar OnClickListener para el ImageView
        bt_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GifImageView
                gifImageView.stopAnimation();
                isPaused = true;
                String text_playing;
                // "voz" defaults to true, so speech is on unless it was turned off.
                if (sharedPref.getBoolean("voz", true)) {

                    // VOICES
                    // Obtén el texto de la cadena desde el archivo de recursos strings
                    text_playing = getResources().getString(R.string.sn_pause);
                    // Reproduce el texto de voz
                    ttsManager.initQueue(text_playing);
                }
            }
        });

        // VOLVER AL EJERCICIO ANTERIOR
        ImageView back = (ImageView) root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detiene la cuenta atras
                isPaused = true;
                // Marks the timer as canceled so it stops on its next tick, whatever happens to
                // the replaced fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproduce el texto de voz con el nombre del ejercicio anterior
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Mover de fragmento
                loadFragment(new M14());
            }
        });

        // IR AL SIGUIENTE EJERCICIO
        ImageView forward = (ImageView) root.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detiene la cuenta atras en este caso
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproduce el texto de voz con el nombre del siguiente ejercicio
                    ttsManager.initQueue(ejercicioName);
                }

                // mueve de fragmento
                loadFragment(new M15());
            }
        });

        // Boton para continuar
        ImageView bt_continuar = root.findViewById(R.id.continuar);
        // Configurar OnClickListener para el ImageView
        bt_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // sonido cuando vuelve a jugar
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtén el texto de la cadena desde el archivo de recursos strings
                    String connotations;
                    connotations = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(connotations);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts so its ticks can run. The old
                // timer is canceled above.
                isPaused = false;
                isCanceled = false;

                // Inicia un nuevo CountDownTimer con el valor restante previamente guardado
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Same 0..100 mapping as the first timer.
                            progressBar.setProgress((int) (l / (duration * 10)));
                            timeRemaining = l; // Guardar el tiempo restante en la propiedad
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer, finishing after a resume moves on to M15 without
                        // whistle, voice or resetting the bar.
                        loadFragment(new M15());
                    }
                };
                countDownTimer = timer.start();
            }

        });

        // Inicia el CountDownTimer con el valor inicial
        CountDownTimer timer = new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // Maps the remaining time onto 0..100 of the pause. With a 30 s pause and
                    // 15000 ms left, 15000 / (30 * 10) = 50. A duration of 0 would divide by zero
                    // here.
                    progressBar.setProgress((int) (l / (duration * 10)));
                    timeRemaining = l; // Guardar el tiempo restante en la propiedad
                } else {
                    cancel(); // Cancelar el CountDownTimer si está pausado
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // "pito" defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    // on below line we are calling a method to play sound.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproduce el texto de voz con el nombre del siguiente ejercicio
                    ttsManager.initQueue(ejercicioName);
                }
                // establezco la posicion del dial al inicio
                progressBar.setProgress(0);
                // The next exercise's name is queued before the fragment is replaced.
                loadFragment(new M15());
            }
        };
        countDownTimer = timer.start();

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
        // This stops the countdown as well. onStart only restarts the GIF, so the countdown waits
        // until continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main. getActivity() is null once the fragment is
     * detached, so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
