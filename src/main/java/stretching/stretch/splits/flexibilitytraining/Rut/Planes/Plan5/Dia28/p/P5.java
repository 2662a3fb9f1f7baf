package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.Dia28;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M4;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Dia28.w.M5;

public class P5 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private CountDownTimer countDownTimer;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio tomados de Dia28
        ejercicio0Name = Dia28.ejercicio04;
        ejercicioName = Dia28.ejercicio05;
        ejercicioDesc = Dia28.desc05;
        ejercicioGif = Dia28.gif05;
        ejercicioVideo = Dia28.video05;

        TextView tituloTextView = root.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Only IOException is caught. If the asset cannot be read, the view stays without a GIF
        // and the rest of the screen still works.
        try {
            byte[] bytes = IOUtils.toByteArray(getContext().getAssets().open(ejercicioGif));
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException e) {
            // Si no se puede cargar el GIF, se continúa sin animación
        }

        ImageView ejer5ImageView = root.findViewById(R.id.ejer5);
        ejer5ImageView.setImageResource(R.drawable.ic_ejercicios);
        ejer5ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN); // Cambia el color de la imagen a rojo
        // The layout params height is in pixels. It is set here, before the first layout pass.
        ejer5ImageView.getLayoutParams().height = 100;


        // Local copies are captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // Boton del INFO
        LinearLayout infoLayout = root.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before opening the detail activity stops the countdown while that screen
                // covers this one.
                isPaused = true;
                // Inicia la nueva actividad
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView textoPausa = root.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Obteniendo las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Animacion progressBar
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // voltea el círculo 180 grados

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long. For example, 30 s becomes
        // 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView buttonPausa = root.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // boton de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ImageView buttonLeft = root.findViewById(R.id.left);

        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambiar el estado de la animación y del temporizador a cancelado
                isPaused = true;
                // Setting isCanceled makes the running countdown's next tick take the cancel
                // branch, so it does not also reach onFinish after M4 is loaded.
                isCanceled = true;

                // boton de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                // Comenzar la transición
                Fragment newFragment = new M4();
                loadFragment(newFragment);
            }
        });

        ImageView buttonRight = root.findViewById(R.id.right);

        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancels the running countdown the same way as the left button, so M5 is only
                // loaded from here.
                isCanceled = true;

                // boton de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Comenzar la transición
                Fragment newFragment = new M5();
                loadFragment(newFragment);
            }

        });

        ImageView buttonContinuar = root.findViewById(R.id.continuar);

        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaused) return;
                if (countDownTimer != null) countDownTimer.cancel();
                // boton de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }
                gifImageView.startAnimation();
                // Reanudar la animación y el temporizador
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo Timer a partir del valor restante
                countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Estas líneas de código se utilizan para verificar si la pausa está activada o no
                        if (isPaused || isCanceled) {
                            // Termina el temporizador
                            cancel();
                        } else {

                            // Pasa el número de segundos restantes al TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el porcentaje de progreso restante y asigna el valor correspondiente a la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    // Unlike the first countdown, finishing after a resume goes straight to M5
                    // without the whistle or the voice.
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Comenzar la transición
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Inicializar un nuevo CountDownTimer con la duración de la pausa y un intervalo de 100 ms
        countDownTimer = new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Pausing is polled. The countdown stops on the first tick after a flag is set,
                // which can be up to 100 ms later.
                if (isPaused || isCanceled) {
                    // Termina el temporizador
                    cancel();
                } else {

                    // Pasa el número de segundos restantes al TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el porcentaje de progreso restante y asigna el valor correspondiente a la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if (isPaused || isCanceled) return;
                // An absent "pito" or "voz" preference counts as enabled because the default is
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                // Comenzar la transición
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return root;
    }

    // Métodos del ciclo de vida del fragmento
    @Override
    public void onStart() {
        super.onStart();
        // Inicia o reanuda la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausa la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown too. onStart only restarts the GIF, so the timer
        // waits for continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = (getActivity()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplaza el fragmento actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirma la transacción del fragmento
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }

}
